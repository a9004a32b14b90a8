/*
 * Reads and writes SharedPreferences entries in private mode: getPreference uses the SDK's own
 * file, and the In methods take any file name.
 */
package com.talteno.msydsdk.util;

import android.content.Context;

/**
 * SDK 的 SharedPreferences 读写
 */
public class PreferenceHelper {

    private static final String PREFS_NAME = "qiandaiSp";

    public static Object getPreference(Context context, String key, Object defValue) {
        return getPreferenceIn(context, PREFS_NAME, key, defValue);
    }

    public static Object getPreferenceIn(Context context, String prefsName, String key, Object defValue) {
        // getAll gives the value with the type it was written as, so callers cast; a missing key
        // or null value gives defValue.
        Object value = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getAll().get(key);
        return value != null ? value : defValue;
    }

    public static void setPreferenceIn(Context context, String prefsName, String key, String value) {
        // Only strings are written here; apply updates memory at once and writes to disk in the
        // background.
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
