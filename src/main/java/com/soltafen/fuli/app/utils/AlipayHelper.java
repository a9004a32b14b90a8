package com.soltafen.fuli.app.utils;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 支付宝支付：用网页给出的订单串调起支付，结果 9000 为支付成功
 */
public class AlipayHelper {

    public void startPay(Activity activity, String orderInfo, PayCallback callback) {
        PayTask payTask = new PayTask(activity);
        // 同步调用，不能在主线程执行
        Map<String, String> result = payTask.payV2(orderInfo, true);
        callback.onResult(result != null && "9000".equals(result.get("resultStatus")));
    }

    public interface PayCallback {
        void onResult(boolean success);
    }
}
