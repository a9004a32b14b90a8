/*
 * Holds one home-page block as JSON-bound data: a title, a subtitle, a "more" link and two
 * HomeModule.HomeProduct entries, each exposed through a plain getter and setter.
 */
package com.soltafen.fuli.app.entities.home;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.soltafen.fuli.app.entities.pojo.home.HomeModule;

import java.io.Serializable;

/**
 * JSON properties with no matching setter are skipped instead of failing deserialization, and
 * Serializable lets the whole object be passed on as a serialized value.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Home1Take2Bottom implements Serializable {

    private String title;
    private String subTitle;
    private String urlMore;
    private HomeModule.HomeProduct item1;
    private HomeModule.HomeProduct item2;

    //region setter & getter
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getUrlMore() {
        return urlMore;
    }

    public void setUrlMore(String urlMore) {
        this.urlMore = urlMore;
    }

    public HomeModule.HomeProduct getItem1() {
        return item1;
    }

    public void setItem1(HomeModule.HomeProduct item1) {
        this.item1 = item1;
    }

    public HomeModule.HomeProduct getItem2() {
        return item2;
    }

    public void setItem2(HomeModule.HomeProduct item2) {
        this.item2 = item2;
    }


    //endregion
}
