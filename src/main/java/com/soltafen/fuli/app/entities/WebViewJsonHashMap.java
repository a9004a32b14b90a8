package com.soltafen.fuli.app.entities;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 分享信息
 */
public class WebViewJsonHashMap extends WebViewJson implements Serializable {


    /**
     * iconurl
     * appicon
     * describe
     * title
     * url
     */
    public HashMap<String, String> data;
}
