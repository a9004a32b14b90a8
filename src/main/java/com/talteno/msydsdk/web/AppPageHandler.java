/*
 * Turns page requests from the web page into native actions. handle parses the request's
 * parameters JSON into a page name and a flat string map. It then runs dispatch and, on the UI
 * thread, records a GoBackAction when the page name is goBackType. dispatch stores the activity
 * that handle later posts to, so dispatch must run first. Subclasses supply onResult, which
 * dispatch calls with a callback name and a JSON result.
 */
package com.talteno.msydsdk.web;

import android.app.Activity;
import android.util.Log;
import android.webkit.WebView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.talteno.msydsdk.MsydApplication;
import com.talteno.msydsdk.feature.PermissionFeatures;
import com.talteno.msydsdk.util.PreferenceHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AppPageHandler implements JsRequest.JsHandler {
    private String callbackName;
    private Activity activity;

    @Override
    public String handle(final WebActivity webActivity, JsRequest jsRequest) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsRequest.getParameters());
        final String pageName = jsonObject.getString("pageName");

        final Map<String, String> params = new HashMap<>();

        // Without pageParams the map stays empty, and every params.get in dispatch yields null.
        if (jsonObject.has("pageParams")) {
            JSONObject pageParams = jsonObject.getJSONObject("pageParams");
            Iterator<String> iterator = pageParams.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                params.put(key, pageParams.getString(key));
            }
        }

        if (params.containsKey("callback")) {
            this.callbackName = params.get("callback");
        }

        // dispatch assigns this.activity. The runOnUiThread call below depends on that, and would
        // throw NullPointerException if the two steps were swapped.
        dispatch(webActivity, pageName, params);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This is an exact, case-sensitive match, unlike the case-insensitive names in
                // dispatch, which itself does nothing for goBackType.
                if (pageName.equals("goBackType")) {

                    GoBackAction action = new GoBackAction();
                    if (params.containsKey("backType")) {
                        action.backType = params.get("backType");
                    }

                    if (params.containsKey("callback")) {
                        action.callback = params.get("callback");
                    }

                    if (params.containsKey("backNum")) {
                        action.backNum = params.get("backNum");
                    }

                    if (activity instanceof WebActivity) {
                        // Records the page shown now, so apply can tell whether back is later
                        // pressed on that same page.
                        action.url = webActivity.getUrl();
                        ((WebActivity) activity).setBackAction(action);
                    }
                }
            }
        });


        return null;
    }

    /**
     * Matches pageName case-insensitively, and unknown names do nothing. Location and token
     * requests are posted to the UI thread, because JavaScript interface calls arrive on a
     * background thread. The other requests call PermissionFeatures directly on the calling
     * thread.
     */
    public void dispatch(final Activity activity, String pageName, final Map<String, String> params) {
        this.activity = activity;
        Log.i("MSYD", "params:" + params.toString());
        if ("faceAliveCheck".equalsIgnoreCase(pageName)) {

            PermissionFeatures.getInstance().requestPaymentAccess(activity, params.get("callback"), params.get("appId"), params.get("tradeType"));
        } else if ("getLatitudeAndLongitude".equalsIgnoreCase(pageName)) {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PermissionFeatures.getInstance().requestLocation(activity, params.get("callback"));
                }
            });
        } else if ("getContacts".equalsIgnoreCase(pageName)) {
            PermissionFeatures.getInstance().requestContacts(activity);
        } else if ("updateAllAddressBook".equalsIgnoreCase(pageName)) {
            PermissionFeatures.getInstance().openSavedContacts(activity, params.get("callback"));
        } else if ("pushBusinessResult".equalsIgnoreCase(pageName)) {
            PermissionFeatures.getInstance().finishWithResult(activity, params.get("code"), params.get("msg"));
        } else if ("getBQSTokenKey".equalsIgnoreCase(
                pageName)) {
            Log.i("MSYD", "currentThread:" + Thread.currentThread().getName());
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // An unset preference yields an empty bqsToken rather than an error.
                        onResult(params.get("callback"), new JSONObject().put("bqsToken", (String) PreferenceHelper.getPreference(MsydApplication.getContext(), "key_bqs_token_key", "")));
                    } catch (JSONException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            });
        }
    }

    /**
     * Receives results produced by this handler; within dispatch only getBQSTokenKey calls it.
     */
    public abstract void onResult(String callback, JSONObject result);


    /**
     * Back-navigation rule requested by the page. WebActivity keeps it and calls apply on each
     * back press while there is history to go back through.
     */
    class GoBackAction {
        String backType;
        String callback;
        String backNum;
        String url;

        /**
         * On the recorded page, backType 1 runs the named JavaScript callback and stays put.
         * backType 0 with backNum 3 goes back three times, and backType 0 without backNum goes
         * back once. Any other or null backType stays put. On any other page it goes back once. A
         * non-numeric backNum throws NumberFormatException.
         */
        public void apply(WebView webView) {
            Log.i("MSYD", "webview url:" + webView.getUrl() + "url:" + url);
            if (webView.getUrl().equals(url)) {
                Log.i("MSYD", "webview url :" + webView.getUrl() + "url:" + url);

                if ("1".equals(backType)) {
                    webView.loadUrl("javascript:" + callback + "()");
                }

                if (!"0".equals(backType)) {
                    return;
                }

                if (backNum != null) {
                    count = Integer.parseInt(backNum);
                    for (int i = 0; i < count; i++) {
                        webView.goBack();
                    }
                    return;
                }

            }
            webView.goBack();
        }

        private int count;
    }
}
