package com.soltafen.fuli.app.utils;

import android.content.Context;

/**
 * Singleton ScreenUtil holding the application context.
 */
public final class ScreenUtilInstance extends ScreenUtil {
    private static ScreenUtilInstance instance;

    private ScreenUtilInstance(Context context) {
        this.context = context;
    }

    public static ScreenUtilInstance getInstance(Context context) {
        if (instance == null) {
            instance = new ScreenUtilInstance(context.getApplicationContext());
        }
        return instance;
    }
}
