/*
 * Stores and reads strings in one private SharedPreferences file named by prefsName, opening it
 * through the stored Context on each call.
 */
package com.zenlenix.MSLiveVerify.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences保存数据
 */
public class SharedPrefsHelper {

    private String prefsName = "YueSuoPing";

    private static String pushPrefName = "PushSharePreference";

    private Context context;

    public SharedPrefsHelper(Context context) {
        this.context = context;
    }

    public void saveString(String key, String value){
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // commit writes synchronously, so the value is saved by the time saveString returns.
        editor.commit();
    }

    public String loadString(String key){
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // The null returned for a missing key tells getDeviceUuid that it must build a new ID.
        return prefs.getString(key,null);
    }

}
