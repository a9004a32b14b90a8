/*
 * Unlike the other entities it has setters for name and api, so code can fill in or rename a tab
 * after parsing. api has no getter, and fullPath has no setter.
 */
package com.soltafen.fuli.app.entities.pojo.home;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 首页的一个页签：名称、接口名和页面 JSON 的完整地址。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HomeItem implements Serializable {

    private String name;
    private String api;
    private String fullPath;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public String getFullPath() {
        return fullPath;
    }
}
