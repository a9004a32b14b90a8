// Stand-in for the QQ SDK's Tencent (com.tencent.tauth; not on Maven Central): it reaches no QQ app;
// a share writes what it is handed to the log and reports an error, as nothing was shared.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class Tencent {
    private static final String TAG = "Tencent";
    private final String mAppId;

    private Tencent(String appId) {
        mAppId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        Log.i(TAG, "shareToQzone " + mAppId + " " + params);
        listener.onError(new UiError(-1, "QQ is not available", "nothing was shared"));
    }

    /** No QQ screen was started, so no result is ever handled here. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
