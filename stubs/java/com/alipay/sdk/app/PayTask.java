// Stand-in for Alipay's PayTask (Alipay's own SDK, not on Maven Central): it takes no payment; every
// order writes to the log and comes back unpaid (resultStatus 4000, 订单支付失败).
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        // Always returns status 4000 without showing a payment page, unlike Alipay's PayTask.
        Log.i("PayTask", "payV2 " + orderInfo);
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("memo", "Alipay is not available");
        result.put("result", "");
        return result;
    }
}
