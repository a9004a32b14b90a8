/*
 * Describes a row of three featured images (left, middle and right), each with its own target URL,
 * as a Serializable bean that Jackson can read, with a getter and setter per field.
 */
package com.soltafen.fuli.app.entities.home;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Extra JSON properties are dropped during deserialization rather than raising an error.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HomeFeaturedTopModel implements Serializable {
    /**
     * Images use HomeFeaturedImage, a type from the same package, and each image field is followed
     * by the URL for the same position.
     */
    private HomeFeaturedImage imageLeft;
    private String urlLeft;
    private HomeFeaturedImage imageMiddle;
    private String urlMiddle;
    private HomeFeaturedImage imageRight;
    private String urlRight;

    public HomeFeaturedImage getImageLeft() {
        return imageLeft;
    }

    public void setImageLeft(HomeFeaturedImage imageLeft) {
        this.imageLeft = imageLeft;
    }

    public String getUrlLeft() {
        return urlLeft;
    }

    public void setUrlLeft(String urlLeft) {
        this.urlLeft = urlLeft;
    }

    public HomeFeaturedImage getImageMiddle() {
        return imageMiddle;
    }

    public void setImageMiddle(HomeFeaturedImage imageMiddle) {
        this.imageMiddle = imageMiddle;
    }

    public String getUrlMiddle() {
        return urlMiddle;
    }

    public void setUrlMiddle(String urlMiddle) {
        this.urlMiddle = urlMiddle;
    }

    public HomeFeaturedImage getImageRight() {
        return imageRight;
    }

    public void setImageRight(HomeFeaturedImage imageRight) {
        this.imageRight = imageRight;
    }

    public String getUrlRight() {
        return urlRight;
    }

    public void setUrlRight(String urlRight) {
        this.urlRight = urlRight;
    }
}
