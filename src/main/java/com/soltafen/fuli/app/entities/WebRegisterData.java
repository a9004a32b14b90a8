/*
 * Lacking the ignoreUnknown annotation that the other entities carry, it fails under
 * JsonHelper.readJson on an unknown key, while fromJson skips such keys.
 */
package com.soltafen.fuli.app.entities;

import java.io.Serializable;

/**
 * 邀请码注册数据
 */
public class WebRegisterData implements Serializable {
    /**
     * 1 注册后回到 url
     */
    private Integer callbacktype;

    private String url;

    /**
     * 参数对象
     */
    private WebRegisterDataParam param;

    public Integer getCallbacktype() {
        return callbacktype;
    }

    public String getUrl() {
        return url;
    }

    public WebRegisterDataParam getParam() {
        return param;
    }
}
