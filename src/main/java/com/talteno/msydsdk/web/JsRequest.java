/*
 * Parses a JSON protocol string into a callMethod name and a parameters string, and routes it to a
 * handler. Only toAppPage, matched case-insensitively, has a handler. That handler is an
 * AppPageHandler whose onResult loads a JavaScript call in the activity.
 */
package com.talteno.msydsdk.web;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import org.json.JSONException;
import org.json.JSONObject;

public class JsRequest {
    private WebActivity activity = null;

    private String parameters;
    private String callMethod;

    public static String appPageMethod = "toAppPage";

    /**
     * Malformed JSON or a missing key leaves the matching field null. A null callMethod makes
     * execute return "{}".
     */
    public JsRequest(WebActivity webActivity, String protocol) {
        activity = webActivity;
        try {
            JSONObject jsonObject = new JSONObject(protocol);
            if (jsonObject.has("callMethod")) {
                callMethod = jsonObject.getString("callMethod");
            }

            if (jsonObject.has("parameters")) {
                parameters = jsonObject.getString("parameters");
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public String getParameters() {
        return parameters;
    }

    public String execute() throws JSONException {
        JsHandler handler = null;
        if (appPageMethod.equalsIgnoreCase(callMethod)) {
            handler = new AppPageHandler() {
                @Override
                public void onResult(String callbackName, JSONObject result) {
                    // The result JSON is wrapped in single quotes, so the callback receives it as
                    // a string argument.
                    activity.reload("javascript:" + callbackName + "('" + result + "')");
                }
            };
        }

        if (handler != null) {
            // Returns whatever handle returns, which for AppPageHandler is always null.
            return handler.handle(activity, this);
        }

        return "{}";
    }

    public interface JsHandler {
        String handle(WebActivity webActivity, JsRequest jsRequest) throws JSONException;
    }

}
