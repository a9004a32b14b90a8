/*
 * Exposes two JavaScript-callable entry points for the page. send hands a JSON protocol string to
 * JsRequest and returns its reply. toAppPage flattens a params JSON string and passes it straight
 * to an AppPageHandler's dispatch.
 */
package com.talteno.msydsdk.web;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge {
    private final WebActivity webActivity;

    public JsBridge(WebActivity webActivity) {
        this.webActivity = webActivity;
    }

    @JavascriptInterface
    public String send(String protocol) {
        Log.e("MSYD", "protocol:" + protocol);
        JsRequest jsRequest = new JsRequest(webActivity, protocol);
        // Any exception, including a missing pageName, is logged and answered with an empty JSON
        // object.
        try {
            return jsRequest.execute();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return "{}";
    }

    @JavascriptInterface
    public void toAppPage(String pageName, String params) {
        final Map<String, String> paramsMap = new HashMap<>();

        try {
            JSONObject jsonObject = new JSONObject(params);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                paramsMap.put(key, jsonObject.getString(key));
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        // This path skips handle, so goBackType has no effect here. onResult only logs, so
        // getBQSTokenKey results never reach the page.
        new AppPageHandler() {

            @Override
            public void onResult(String callbackName, JSONObject result) {
                Log.i("MSYD", "currentThread1：" + Thread.currentThread().getName());
            }
        }.dispatch(webActivity, pageName, paramsMap);

    }
}
