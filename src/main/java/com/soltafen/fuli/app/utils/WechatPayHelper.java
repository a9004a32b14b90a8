package com.soltafen.fuli.app.utils;

import android.content.Context;

public final class WechatPayHelper extends WechatPayUtil {

    private WechatPayHelper() {
    }

    public static WechatPayHelper create(Context context) {
        return new WechatPayHelper();
    }
}
