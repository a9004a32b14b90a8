// Stand-in for Baidu Mobile Stat's StatService (Baidu's own jar, not on Maven Central): writes each
// call to the log instead of sending it.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {
    private static final String TAG = "StatService";

    public static void setAuthorizedState(Context context, boolean authorized) {
        Log.d(TAG, "setAuthorizedState " + authorized);
    }

    public static void autoTrace(Context context, boolean autoTrace, boolean autoTraceWebView) {
        Log.d(TAG, "autoTrace " + autoTrace + " " + autoTraceWebView);
    }

    public static void start(Context context) {
        Log.d(TAG, "start " + context.getClass().getName());
    }

    public static void onResume(Context context) {
        Log.d(TAG, "onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause " + context.getClass().getName());
    }

    public static void onPageStart(Context context, String pageName) {
        Log.d(TAG, "onPageStart " + pageName);
    }

    public static void onPageEnd(Context context, String pageName) {
        Log.d(TAG, "onPageEnd " + pageName);
    }

    public static void onEvent(Context context, String eventId, String label, int acc) {
        Log.d(TAG, "onEvent " + eventId + " " + label + " " + acc);
    }
}
