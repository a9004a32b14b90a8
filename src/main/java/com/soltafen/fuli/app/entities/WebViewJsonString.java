/*
 * A WebViewJson message whose data part is a single string.
 */
package com.soltafen.fuli.app.entities;

import java.io.Serializable;

public class WebViewJsonString extends WebViewJson implements Serializable {

    /**
     * 数据部分
     */
    public String data;
}
