/*
 * Two-image channel that HomeModule exposes as channelR2. Each side's HomeImageInfo brings its
 * url, width and height, while the tap target is a plain string. A missing key leaves that side
 * null.
 */
package com.soltafen.fuli.app.entities.home;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.soltafen.fuli.app.entities.pojo.home.HomeModule;

import java.io.Serializable;

/**
 * 左右两张图的频道，图片和链接按位置配对
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HomeChannel2 implements Serializable {

    private HomeModule.HomeImageInfo imageLeft;
    private HomeModule.HomeImageInfo imageRight;
    private String urlLeft;
    private String urlRight;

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
