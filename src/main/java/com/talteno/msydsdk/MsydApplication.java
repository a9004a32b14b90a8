package com.talteno.msydsdk;

import android.content.Context;

/**
 * SDK 的全局 Context，由 XdSdkManager.init 设置
 */
public class MsydApplication {

    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
