/*
 * A WebViewJson message whose data part carries the values for a share, read from JSON with
 * unknown keys ignored.
 */
package com.soltafen.fuli.app.entities;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 步骤：<p>1. 根据HTML5传入的type来返回对应的数据类型（data）;</p>
 * <p>2. 根据data类型下的type来确定出现哪个分享提交窗口.</p>
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShareInfo extends WebViewJson implements Serializable {


    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Value implements Serializable {
        public String title;

        public String content;

        /**
         * With Jackson's default case-sensitive name matching, imageUrl and imageurl bind to two
         * separate JSON keys.
         */
        public String imageUrl;
        /**
         * 分享连接
         */
        public String url;

        public String imageurl;
    }

    /**
     * 分享数据
     */
    public Value data;
}
