/*
 * Six private strings exposed only through getter/setter pairs, which Jackson uses to read and
 * write them. JSON keys follow the accessor names, so getImageRLink gives imageRLink; renaming an
 * accessor changes the key. Each image field has a matching Link field.
 */
package com.soltafen.fuli.app.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.soltafen.fuli.app.external.base.BaseModel;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HomeImageL2R1 extends BaseModel implements Serializable {
    private String imageL0;
    private String imageL1;
    private String imageR;
    private String imageL0Link;
    private String imageL1Link;
    private String imageRLink;

    /**
     * Returns null until set, including when the JSON lacks the key.
     */
    public String getImageL0() {
        return imageL0;
    }

    public void setImageL0(String imageL0) {
        this.imageL0 = imageL0;
    }

    public String getImageL1() {
        return imageL1;
    }

    public void setImageL1(String imageL1) {
        this.imageL1 = imageL1;
    }

    public String getImageR() {
        return imageR;
    }

    public void setImageR(String imageR) {
        this.imageR = imageR;
    }

    public String getImageL0Link() {
        return imageL0Link;
    }

    public void setImageL0Link(String imageL0Link) {
        this.imageL0Link = imageL0Link;
    }

    public String getImageL1Link() {
        return imageL1Link;
    }

    public void setImageL1Link(String imageL1Link) {
        this.imageL1Link = imageL1Link;
    }

    public String getImageRLink() {
        return imageRLink;
    }

    public void setImageRLink(String imageRLink) {
        this.imageRLink = imageRLink;
    }
}
