package com.soltafen.fuli.app.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class PlayerHelper {
    /**
     * 把播放器从原来的父控件中移除，之后才能加到新的容器里
     */
    public static void removeViewFromParent(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }
}
