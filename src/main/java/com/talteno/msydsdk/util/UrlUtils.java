package com.talteno.msydsdk.util;

public class UrlUtils {

    /**
     * 去掉首尾空白，没有协议时补上 http://
     */
    public static String format(String url) {
        url = url == null ? "" : url.trim();
        if (!url.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*")) {
            url = "http://" + url;
        }
        return url;
    }
}
