/*
 * create keeps only the application context of what it is given. init starts push with its own
 * argument but starts the loan SDK with that stored context.
 */
package com.soltafen.fuli.app.external.init;

import android.content.Context;

import com.talteno.msydsdk.MsydApplication;

import cn.jpush.android.api.JPushInterface;

/**
 * 应用启动时的全局初始化：极光推送和借款SDK使用的全局Context
 */
public class AppInitializer {
    private final Context context;

    private AppInitializer(Context context) {
        this.context = context.getApplicationContext();
    }

    public static AppInitializer create(Context context) {
        return new AppInitializer(context);
    }

    public void init(Context app) {
        // 极光推送
        JPushInterface.init(app);
        // 借款SDK
        MsydApplication.init(context);
    }
}
