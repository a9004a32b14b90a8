/*
 * Checks connectivity through the system ConnectivityManager, reached from the context
 * MsydApplication.getContext returns, so callers pass no context.
 */
package com.talteno.msydsdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talteno.msydsdk.MsydApplication;

public class DeviceUtils {

    /**
     * 网络是否可用
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) MsydApplication.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network the info is null and the result is false.
        return info != null && info.isConnected();
    }
}
