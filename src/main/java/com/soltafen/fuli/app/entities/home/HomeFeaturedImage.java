/*
 * A bare image address used by HomeFeaturedBottomModel. Unlike HomeModule.HomeImageInfo, it has no
 * width or height.
 */
package com.soltafen.fuli.app.entities.home;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 精选频道的图片
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HomeFeaturedImage implements Serializable {

    private String url;

    public String getUrl() {
        return url;
    }
}
