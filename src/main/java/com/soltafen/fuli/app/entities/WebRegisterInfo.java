/*
 * A WebViewJson message whose data part is a WebRegisterData object, reached through a getter and
 * setter.
 */
package com.soltafen.fuli.app.entities;

import java.io.Serializable;

/**
 * 邀请码注册返回类
 */
public class WebRegisterInfo extends WebViewJson implements Serializable {
    /**
     * 参数对象
     */
    private WebRegisterData data;

    public WebRegisterData getData() {
        return data;
    }

    public void setData(WebRegisterData data) {
        this.data = data;
    }
}
