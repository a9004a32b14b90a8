/*
 * Provides one shared MultipartUploader, created on the first request and holding the application
 * context.
 */
package com.soltafen.fuli.app.utils;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class UploadClient extends MultipartUploader {
    private Context context;

    private UploadClient(Context context) {
        this.context = context;
    }
    private static UploadClient instance;
    public static UploadClient getInstance(Context context) {
        // Later calls return the first instance and ignore their context. The
        // OnViewChangedNotifier is set to null while the instance is built and is then restored.
        if (instance==null){
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance = new UploadClient(context.getApplicationContext());
            instance.init();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    private void init() {
    }
}
