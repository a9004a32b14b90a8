package com.soltafen.fuli.app.utils;

import android.content.Context;
import android.graphics.Bitmap;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Singleton that fills the fields ImageLoader needs and moves bitmap callbacks onto the UI
 * thread.
 */
public final class MainThreadImageLoader extends ImageLoader {
    /**
     * This field shadows ImageLoader.context. init() copies it into super.context, which the load
     * methods read.
     */
    private Context context;

    private MainThreadImageLoader(Context context) {
        this.context = context;
    }
    private static MainThreadImageLoader instance;
    public static MainThreadImageLoader getInstance(Context context) {
        if (instance==null){
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance = new MainThreadImageLoader(context.getApplicationContext());
            instance.init();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    private void init() {
        deviceUtils = ScreenUtilInstance.getInstance(context);
        // Without this line, the base class load methods would pass a null context to Glide.
        super.context = context;

    }

    /**
     * The null-bitmap check still runs after the hop to the UI thread.
     */
    @Override
    public void notifyBitmap(String url, Bitmap bitmap, ImageLoader.BitmapCallback callback) {
        //回调在UI线程执行
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainThreadImageLoader.super.notifyBitmap(url, bitmap, callback);
            }
        }, 0L);
    }
}
