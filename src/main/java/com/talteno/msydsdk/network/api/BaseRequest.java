/*
 * Base for request parameter sets: the constructor seeds every request with terminal, timestamp,
 * device and version fields, subclasses append their own, and getRequestParams hands the list to
 * the sender.
 */
package com.talteno.msydsdk.network.api;

import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 网络请求基类
 */
public abstract class BaseRequest<T extends ApiResponse> {

    protected String baseUrl = null;
    /** 参数列表. */
    protected List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
    private BasicNameValuePair pendingParam = null;

    public BaseRequest() {
        // Taken once at construction, so a request object sent later still carries its creation
        // time.
        String timestamp = String.valueOf(System.currentTimeMillis());

        params.add(new BasicNameValuePair("terminal", "2"));
        params.add(new BasicNameValuePair("timestamp", timestamp));

        params.add(new BasicNameValuePair("sourceName", Build.MODEL));
        params.add(new BasicNameValuePair("version", "1.0"));

        String phoneType = Build.MANUFACTURER + " " // 制造商，如：HUAWEI
                + Build.MODEL + ":" // 品牌型号，如：HUAWEI EVA-AL10
                + Build.VERSION.RELEASE; // 手机平台，如：6.0

        params.add(new BasicNameValuePair("phoneType", phoneType));
    }

    /**
     * Returns the live list, not a copy, and logs only the names.
     */
    public List<BasicNameValuePair> getRequestParams() {
        Log.i("MSYDHTTP", "getRequestParams:" + "  ===== " + paramNames(params));
        return params;
    }

    // 只输出参数名，避免token等参数值写入日志
    static String paramNames(List<BasicNameValuePair> list) {
        List<String> names = new ArrayList<String>();
        for (BasicNameValuePair pair : list) {
            names.add(pair.getName());
        }
        return names.toString();
    }

}
