/*
 * Six private strings exposed only through getter/setter pairs, which Jackson uses to read and
 * write them. JSON keys follow the accessor names, so getImageLLink gives imageLLink; renaming an
 * accessor changes the key. Each image field has a matching Link field.
 */
package com.soltafen.fuli.app.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.soltafen.fuli.app.external.base.BaseModel;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HomeImageL1R2 extends BaseModel implements Serializable {
    private String imageL;
    private String imageR0;
    private String imageR1;
    private String imageLLink;
    private String imageR0Link;
    private String imageR1Link;

    /**
     * Returns null until set, including when the JSON lacks the key.
     */
    public String getImageL() {
        return imageL;
    }

    public void setImageL(String imageL) {
        this.imageL = imageL;
    }

    public String getImageR0() {
        return imageR0;
    }

    public void setImageR0(String imageR0) {
        this.imageR0 = imageR0;
    }

    public String getImageR1() {
        return imageR1;
    }

    public void setImageR1(String imageR1) {
        this.imageR1 = imageR1;
    }

    public String getImageLLink() {
        return imageLLink;
    }

    public void setImageLLink(String imageLLink) {
        this.imageLLink = imageLLink;
    }

    public String getImageR0Link() {
        return imageR0Link;
    }

    public void setImageR0Link(String imageR0Link) {
        this.imageR0Link = imageR0Link;
    }

    public String getImageR1Link() {
        return imageR1Link;
    }

    public void setImageR1Link(String imageR1Link) {
        this.imageR1Link = imageR1Link;
    }
}
