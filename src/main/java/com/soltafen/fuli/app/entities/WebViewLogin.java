/*
 * A WebViewJson message carrying login data: a callback type and a URL.
 */
package com.soltafen.fuli.app.entities;

import java.io.Serializable;

public class WebViewLogin extends WebViewJson implements Serializable {
    public LoginData data;

    public static class LoginData implements Serializable {
        /**
         * 0-后退
         * 1-刷新
         */
        public int callbacktype;
        public String url;
    }
}
