package com.soltafen.fuli.app.utils;

import android.content.Context;

import com.soltafen.fuli.app.external.util.AppUtils;

/**
 * Screen size, dp conversion and permission checks against the context it holds.
 */
public class ScreenUtil {
    Context context;

    public boolean checkPermission(String permission) {
        return AppUtils.hasPermission(context, permission);
    }

    public float dpToPx(float dp) {
        return dp * AppUtils.getScreenDensity(context);
    }

    public float getScreenWidth() {
        return AppUtils.getScreenWidth(context);
    }

    public float getScreenHeight() {
        return AppUtils.getScreenHeight(context);
    }
}
