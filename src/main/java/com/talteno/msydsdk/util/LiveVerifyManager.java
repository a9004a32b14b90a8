/*
 * Bridges the liveness check and the web page: initLiveVerify hands authorization to the
 * MSLiveVerify library's own manager, and uploadInfo copies the check's images and delta into a
 * PayInfo, sends it through Uploader and reports the outcome to the page's JavaScript callback.
 * Each upload callback, whether success, server failure or empty response, ends in one callJs with
 * a result object built by WebActivity.buildResult.
 */
package com.talteno.msydsdk.util;

import android.app.Activity;

import com.talteno.msydsdk.bean.PayInfo;
import com.talteno.msydsdk.model.FaceCheckResult;
import com.talteno.msydsdk.network.api.ApiResponse;
import com.talteno.msydsdk.network.api.UploadCallback;
import com.talteno.msydsdk.network.api.UploadRequest;
import com.talteno.msydsdk.network.api.Uploader;
import com.talteno.msydsdk.web.WebActivity;

import org.json.JSONObject;

/**
 * SDK 侧的活体检测：初始化交给 MSLiveVerify，检测结果上传后回调页面
 */
public class LiveVerifyManager {

    /**
     * Created on the first getInstance call; the synchronized accessor keeps two threads from
     * creating two instances.
     */
    private static LiveVerifyManager instance;

    public static synchronized LiveVerifyManager getInstance() {
        if (instance == null) {
            instance = new LiveVerifyManager();
        }
        return instance;
    }

    /**
     * 申请权限并授权
     */
    public void initLiveVerify(Activity activity) {
        // The library class shares this class's simple name, so it is called by its full name; the
        // second argument is passed as null.
        com.zenlenix.MSLiveVerify.LiveVerifyManager.getInstance().authorize(activity, null);
    }

    /**
     * 上传活体结果，上传结果回调页面的 callback
     */
    public void uploadInfo(final Activity activity, FaceCheckResult result, final String callback) {
        // Only delta and the five image fields are copied; code, result and the repeat counters
        // are not sent.
        PayInfo payInfo = new PayInfo();
        payInfo.delta = result.delta;
        payInfo.image_best = result.image_best;
        payInfo.image_env = result.image_env;
        payInfo.image_action1 = result.image_action1;
        payInfo.image_action2 = result.image_action2;
        payInfo.image_action3 = result.image_action3;
        Uploader.upload(activity, new UploadRequest(payInfo), payInfo, new UploadCallback() {
            @Override
            public void onSuccess() {
                // Status "Y" with code 0 marks success; both failure paths below use "N" with code
                // 5 and differ only in the message.
                callJs(activity, callback, WebActivity.buildResult("Y", 0, "认证成功"));
            }

            @Override
            public void onFailure(ApiResponse response) {
                // The page sees the server's own message here.
                callJs(activity, callback, WebActivity.buildResult("N", 5, response.getMessage()));
            }

            @Override
            public void onEmpty() {
                callJs(activity, callback, WebActivity.buildResult("N", 5, "网络异常，请稍后重试"));
            }
        });
    }

    /**
     * 在主线程回调页面
     */
    public static void callJs(Activity activity, final String callback, final JSONObject result) {
        // The page call is queued on the activity's UI thread, whichever thread the uploader
        // reports on.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebActivity.callJs(callback, result);
            }
        });
    }
}
