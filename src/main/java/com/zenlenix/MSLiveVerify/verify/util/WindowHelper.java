/*
 * Prepares the liveness window in one call: fullscreen and keep-screen-on flags, plus full
 * brightness for this window only. getAttributes returns the window's params, and setAttributes
 * applies the brightness change.
 */
package com.zenlenix.MSLiveVerify.verify.util;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 活体检测页面窗口设置：全屏、常亮、最高亮度
 */
public class WindowHelper {

    public static void setup(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        WindowManager.LayoutParams params = window.getAttributes();
        params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
        window.setAttributes(params);
    }
}
