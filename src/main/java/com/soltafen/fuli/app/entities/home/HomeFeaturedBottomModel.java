/*
 * Bottom half of the featured channel, which HomeModule exposes as channelBottom next to a
 * HomeFeaturedTopModel at channelTop. Slot n pairs imageN with urlN, for n from 1 to 4.
 */
package com.soltafen.fuli.app.entities.home;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 精选频道下方的四张图和各自的链接
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HomeFeaturedBottomModel implements Serializable {

    /**
     * HomeFeaturedImage carries only a url, so no size is known for these images. An absent key
     * leaves the slot null.
     */
    private HomeFeaturedImage image1;
    private HomeFeaturedImage image2;
    private HomeFeaturedImage image3;
    private HomeFeaturedImage image4;
    private String url1;
    private String url2;
    private String url3;
    private String url4;

    public HomeFeaturedImage getImage1() {
        return image1;
    }

    public HomeFeaturedImage getImage2() {
        return image2;
    }

    public HomeFeaturedImage getImage3() {
        return image3;
    }

    public HomeFeaturedImage getImage4() {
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
}
