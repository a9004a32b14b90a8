/*
 * A standalone holder for an int data part; it does not extend WebViewJson.
 */
package com.soltafen.fuli.app.entities;

import java.io.Serializable;

public class WebViewJsonInt implements Serializable {

    /**
     * 数据部分
     */
    public int data;
}
