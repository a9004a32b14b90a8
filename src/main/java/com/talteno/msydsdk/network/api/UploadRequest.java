/*
 * Builds the parameters and target URL for the upload to /regist/aliveCheckCustodian: the
 * constructor adds the token, delta and stored app settings after the base fields, and Uploader
 * reads the image keys below to name the five file parts.
 */
package com.talteno.msydsdk.network.api;

import com.talteno.msydsdk.MsydApplication;
import com.talteno.msydsdk.bean.PayInfo;
import com.talteno.msydsdk.endpoint.ServerSelector;
import com.talteno.msydsdk.login.TokenManager;
import com.talteno.msydsdk.util.PreferenceHelper;

import org.apache.http.message.BasicNameValuePair;

public class UploadRequest extends BaseRequest<UploadResponse> {

    /**
     * Not final: Uploader reads these each time it builds a body, so a change applies to later
     * uploads.
     */
    public static String bestImageKey = "image_best";
    public static String envImageKey = "image_env";
    public static String action1ImageKey = "image_action1";
    public static String action2ImageKey = "image_action2";
    public static String action3ImageKey = "image_action3";

    public UploadRequest(PayInfo payInfo) {
        params.add(new BasicNameValuePair("token", TokenManager.getInstance().getToken()));
        params.add(new BasicNameValuePair("delta", payInfo.delta));
        // App id and trade type come from the "qiandaiSp" preferences, with "" when unset.
        params.add(new BasicNameValuePair("appId", (String) PreferenceHelper.getPreferenceIn(
                MsydApplication.getContext(),
                "qiandaiSp", "key_of_appid", "")));
        params.add(new BasicNameValuePair("tradeType", (String) PreferenceHelper.getPreferenceIn(
                MsydApplication.getContext(),
                "qiandaiSp", "key_of_trade_type", "")));
        params.add(new BasicNameValuePair("productCode", "YGD_001"));
    }

    public String getUploadUrl() {
        // Depends on ServerSelector, so a null server there makes this throw a
        // NullPointerException.
        return ServerSelector.getServer().getUrl() + "/regist/aliveCheckCustodian";
    }

}
