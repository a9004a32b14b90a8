/*
 * The notice type that HomeModule lists in noticeList. It differs from the entities-package
 * HomeNotice, which has name and link in place of url.
 */
package com.soltafen.fuli.app.entities.home;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 首页公告：内容和链接
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HomeNotice implements Serializable {

    private String content;
    private String url;

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
