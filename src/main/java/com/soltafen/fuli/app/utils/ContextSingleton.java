package com.soltafen.fuli.app.utils;

import android.content.Context;

/**
 * The one ImageLoader3 of the app, holding the application context.
 */
public final class ContextSingleton extends ImageLoader3 {
    private static ContextSingleton instance;

    private ContextSingleton(Context context) {
        this.context = context;
    }

    public static ContextSingleton getInstance(Context context) {
        if (instance == null) {
            instance = new ContextSingleton(context.getApplicationContext());
        }
        return instance;
    }
}
