/*
 * Holds one notice parsed from JSON. Keys not declared here are skipped, and name, content or link
 * stays null when its key is missing.
 */
package com.soltafen.fuli.app.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 首页公告：标题、内容和点击链接
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HomeNotice implements Serializable {

    private String name;
    private String content;
    private String link;

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getLink() {
        return link;
    }
}
