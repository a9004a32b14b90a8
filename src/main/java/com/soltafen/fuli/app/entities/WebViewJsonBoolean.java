/*
 * A WebViewJson message whose data part is a single boolean.
 */
package com.soltafen.fuli.app.entities;

import java.io.Serializable;

public class WebViewJsonBoolean extends WebViewJson implements Serializable {

    /**
     * 数据部分
     */
    public boolean data;
}
