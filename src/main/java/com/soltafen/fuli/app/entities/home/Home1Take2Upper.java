/*
 * Upper block of a one-plus-two home module: a title, two links and a featured card that reuses
 * HomeModule.HomeProduct. HomeModule pairs it with two Home1Take2Bottom blocks, bottomLeft and
 * bottomRight.
 */
package com.soltafen.fuli.app.entities.home;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.soltafen.fuli.app.entities.pojo.home.HomeModule;

import java.io.Serializable;

/**
 * “一拖二”上方的主商品
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Home1Take2Upper implements Serializable {

    private String title;
    private String urlMore;
    private String urlAction;
    private HomeModule.HomeProduct item;

    public String getTitle() {
        return title;
    }

    public String getUrlMore() {
        return urlMore;
    }

    public String getUrlAction() {
        return urlAction;
    }

    public HomeModule.HomeProduct getItem() {
        return item;
    }
}
