/*
 * Four-image channel that HomeModule exposes twice, as channelR3 and channelR4. The same class
 * also carries left and right fields, so one JSON shape can fill either the numbered grid or the
 * two-sided layout. Any group the server leaves out stays null.
 */
package com.soltafen.fuli.app.entities.home;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.soltafen.fuli.app.entities.pojo.home.HomeModule;

import java.io.Serializable;

/**
 * 四张图的频道，也可带左右两张图；图片和链接按位置配对
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HomeChannel4 implements Serializable {

    /**
     * Numbered from 1, unlike HomeBigBrands and HomeModule.HomeIcon, whose slots start at 0.
     */
    private HomeModule.HomeImageInfo image1;
    private HomeModule.HomeImageInfo image2;
    private HomeModule.HomeImageInfo image3;
    private HomeModule.HomeImageInfo image4;
    private String url1;
    private String url2;
    private String url3;
    private String url4;
    /**
     * The same left and right pairing as in HomeChannel2.
     */
    private HomeModule.HomeImageInfo imageLeft;
    private HomeModule.HomeImageInfo imageRight;
    private String urlLeft;
    private String urlRight;

    public HomeModule.HomeImageInfo getImage1() {
        return image1;
    }

    public HomeModule.HomeImageInfo getImage2() {
        return image2;
    }

    public HomeModule.HomeImageInfo getImage3() {
        return image3;
    }

    public HomeModule.HomeImageInfo getImage4() {
        return image4;
    }

    public String getUrl1() {
        return url1;
    }

    public String getUrl2() {
        return url2;
    }

    public String getUrl3() {
        return url3;
    }

    public String getUrl4() {
        return url4;
    }

    public HomeModule.HomeImageInfo getImageLeft() {
        return imageLeft;
    }

    public HomeModule.HomeImageInfo getImageRight() {
        return imageRight;
    }

    public String getUrlLeft() {
        return urlLeft;
    }

    public String getUrlRight() {
        return urlRight;
    }
}
