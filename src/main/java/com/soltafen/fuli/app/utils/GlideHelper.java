/*
 * Returns Glide's request manager for a context, cast to ImageRequestManager so callers get its
 * ImageRequestBuilder methods.
 */
package com.soltafen.fuli.app.utils;

import android.content.Context;

import com.bumptech.glide.Glide;

public final class GlideHelper {
    public static ImageRequestManager getRequests(Context context) {
        return (ImageRequestManager) Glide.with(context);
    }
}
