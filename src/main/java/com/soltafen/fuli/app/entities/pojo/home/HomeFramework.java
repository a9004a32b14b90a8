/*
 * pages keeps the tabs in JSON order and stays null when the key is absent, so callers must check
 * it before iterating.
 */
package com.soltafen.fuli.app.entities.pojo.home;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * 首页框架：顶部背景图和各个页签。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HomeFramework implements Serializable {

    private String topImg;
    private List<HomeItem> pages;

    public String getTopImg() {
        return topImg;
    }

    public List<HomeItem> getPages() {
        return pages;
    }
}
