/*
 * Carries three image slots, named left, top right and bottom right, each paired with a link URL
 * string; Jackson fills it from JSON through the setters, and the getters return the values
 * unchanged.
 */
package com.soltafen.fuli.app.entities.home;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.soltafen.fuli.app.entities.pojo.home.HomeModule;

import java.io.Serializable;

/**
 * Unknown JSON keys are ignored, so extra fields sent by the server do not break parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HomeChannel3 implements Serializable {

    /**
     * Each image field holds a HomeModule.HomeImageInfo and matches the url field of the same
     * position below, which is a separate string and can be null on its own.
     */
    private HomeModule.HomeImageInfo imageLeft;
    private HomeModule.HomeImageInfo imageTopRight;
    private HomeModule.HomeImageInfo imageBottomRight;

    private String urlLeft;
    private String urlTopRight;
    private String urlBottomRight;


    //region setter & getter


    public HomeModule.HomeImageInfo getImageLeft() {
        return imageLeft;
    }

    public void setImageLeft(HomeModule.HomeImageInfo imageLeft) {
        this.imageLeft = imageLeft;
    }

    public HomeModule.HomeImageInfo getImageTopRight() {
        return imageTopRight;
    }

    public void setImageTopRight(HomeModule.HomeImageInfo imageTopRight) {
        this.imageTopRight = imageTopRight;
    }

    public HomeModule.HomeImageInfo getImageBottomRight() {
        return imageBottomRight;
    }

    public void setImageBottomRight(HomeModule.HomeImageInfo imageBottomRight) {
        this.imageBottomRight = imageBottomRight;
    }

    public String getUrlLeft() {
        return urlLeft;
    }

    public void setUrlLeft(String urlLeft) {
        this.urlLeft = urlLeft;
    }

    public String getUrlTopRight() {
        return urlTopRight;
    }

    public void setUrlTopRight(String urlTopRight) {
        this.urlTopRight = urlTopRight;
    }

    public String getUrlBottomRight() {
        return urlBottomRight;
    }

    public void setUrlBottomRight(String urlBottomRight) {
        this.urlBottomRight = urlBottomRight;
    }


    //endregion
}
