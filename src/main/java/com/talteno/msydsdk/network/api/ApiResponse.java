/*
 * Turns a JSON reply into a code from "ec", a message from "em" and a payload from "cd", filling a
 * missing error message from string resources. Subclasses pass the raw body to the constructor;
 * callers then check isSuccess and read getMessage or getData.
 */
package com.talteno.msydsdk.network.api;

import android.text.TextUtils;
import android.util.Log;

import com.talteno.msydsdk.R;
import com.talteno.msydsdk.util.StringUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiResponse {

    protected String statusText = null;
    protected JSONObject data = null;

    protected String code = null;
    protected String message = null;
    protected String dataText = null;
    private String rawBody;

    public ApiResponse() {
    }

    public ApiResponse(final String contentFromServer) {
        rawBody = contentFromServer;
        Log.i("MSYDHTTP", "response empty:" + StringUtils.isNullOrEmpty(contentFromServer));
        // A null or empty body is swapped for a resource string and parsed as if the server had
        // sent it.
        String content = StringUtils.isNullOrEmpty(contentFromServer) ? StringUtils
                .getStringById(R.string.lj_response_is_null) : contentFromServer;
        try {
            parse(content);
        } catch (JSONException e) {
            // On a parse failure a second resource string is parsed instead; if that is not JSON
            // either, code stays null, isSuccess returns false and getMessage gives its fixed
            // text.
            String errorMsg = StringUtils.getStringById(R.string.lj_json_parse_error);
            if (errorMsg != null) {

                try {
                    parse(errorMsg);
                } catch (JSONException e1) {
                    ThrowableExtension.printStackTrace(e1);
                }
            }
            ThrowableExtension.printStackTrace(e);
        }

    }

    private void parse(String content) throws JSONException {
        JSONObject response = new JSONObject(content);
        Log.e("MSYDHTTP", "ec:" + response.optString("ec"));
        if (response.has("ec")) {

            code = response.getString("ec");
        }

        // A missing or empty "ec" becomes "L100", which is neither a success code nor mapped in
        // resolveMessage, so it ends in onError.
        if (StringUtils.isNullOrEmpty(code)) {
            code = "L100";
        }

        if (response.has("em")) {

            message = response.getString("em");
        }

        // Success codes keep whatever "em" held, without any lookup.
        if (StringUtils.isNullOrEmpty(code) || (!code.equals("M00000") && !code.equals("N00000"))) {

            resolveMessage();
        }

        if (response.has("cd")) {
            dataText = response.getString("cd");
            // data is set only when "cd" holds a JSON object; otherwise it stays null while
            // dataText keeps the text.
            if (!StringUtils.isNullOrEmpty(dataText)) {
                data = response.optJSONObject("cd");
            }
        }
    }

    /**
     * A non-empty server message always wins; otherwise the known codes map to resource strings,
     * e.g. {"ec":"M00003"} without "em" gets server_comm_unlogined, and any other code calls
     * onError and leaves message null.
     */
    private void resolveMessage() {
        if (StringUtils.isNullOrEmpty(code) || (!code.equals("M00000") && !code.equals("N00000"))) {
            if (!StringUtils.isNullOrEmpty(message)) {
                return;
            }

            int errorStringId;
            if (code.equals("MW0000")) {
                errorStringId = R.string.server_comm_unknown;
            } else if (code.equals("M00001")) {
                errorStringId = R.string.server_comm_invalid_request_msg;
            } else if (code.equals("M00002")) {
                errorStringId = R.string.server_comm_miss_param;
            } else if (code.equals("M00003")) {
                errorStringId = R.string.server_comm_unlogined;
            } else if (code.equals("M00004")) {
                errorStringId = R.string.server_comm_verify_failed;
            } else if (code.equals("M00005")) {
                errorStringId = R.string.server_comm_not_json;
            } else if (code.equals("M00006")) {
                errorStringId = R.string.server_comm_pic_code_error;
            } else if (code.equals("M00007")) {
                errorStringId = R.string.server_comm_phone_code_error;
            } else if (code.equals("M00008")) {
                errorStringId = R.string.SERVER_COMM_NEED_TO_RENZHENG;
            } else if (code.equals("M00009")) {
                errorStringId = R.string.SERVER_COMM_PAY_PWD_ERROR;
            } else if (code.equals("M00010")) {
                errorStringId = R.string.SERVER_COMM_PAY_PWD_LOCKED;
            } else if (code.equals("M00011")) {
                errorStringId = R.string.SERVER_COMM_PHONE_TAKEN;
            } else {
                onError();

                return;
            }
            message = StringUtils.getStringById(errorStringId);
        }
    }

    public boolean isSuccess() {
        return !StringUtils.isNullOrEmpty(code) && (code.equals("M00000") || code.equals("N00000"));
    }

    public String getMessage() {
        // Covers a null message, such as after an unmapped failure code.
        if (TextUtils.isEmpty(message)) {
            return "未知错误";
        }
        return message;
    }

    public String getCode() {
        return code;
    }

    /**
     * Runs from the superclass constructor, so an override sees subclass fields not yet
     * initialized.
     */
    protected void onError() {

    }

    public JSONObject getData() {
        return data;
    }
}
