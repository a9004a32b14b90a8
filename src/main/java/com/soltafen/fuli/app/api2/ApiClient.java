/*
 * Sends a blocking HTTP GET through OkHttp and maps the JSON body of a 200 response onto the
 * caller's class via JsonHelper. Non-empty map entries become a URL-encoded query string appended
 * to uri. The version name and version code read from the context go out as headers. Any other
 * status, an absent body or any exception yields null, so callers cannot tell one kind of failure
 * from another.
 */
package com.soltafen.fuli.app.api2;

import android.content.Context;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.soltafen.fuli.app.external.json.JsonHelper;
import com.soltafen.fuli.app.external.util.AppUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ApiClient {

    public <T> T requestJson(Context context, String uri, HashMap<String, String> data, Class<T> clz) {
        if (data != null) {
            Set<String> params = data.keySet();
            List<String> pairList = new ArrayList<>();
            for (String key : params) {
                String value = data.get(key);
                // Null and empty values are dropped and keys are not encoded, so {q="a b", p=""}
                // becomes "q=a+b"; HashMap iteration fixes no parameter order.
                if (!TextUtils.isEmpty(value)) {
                    try {
                        pairList.add(key + "=" + URLEncoder.encode(value, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }
            if (pairList.size() > 0) {
                // Appends a fresh '?', so uri must not already hold a query; when no pair
                // survives, no '?' is added.
                uri += "?" + TextUtils.join("&", pairList);
            }
        }
        OkHttpClient httpClient = new OkHttpClient();
        Request request = new Request.Builder().url(uri).header("Content-Type", "application/json; charset=utf-8").header("platform", "android").header("versioncode", AppUtils.getVersionName(context)).header("versionnum", AppUtils.getVersionCode(context) + "").build();
        Call call = httpClient.newCall(request);
        try {
            Response response = call.execute();

            if (response != null && response.code() == 200) {
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    // string() reads the whole body into memory and closes it, which releases the
                    // connection.
                    String msg = responseBody.string();
                    return JsonHelper.readJson(msg, clz);
                }
            } else if (response != null) {
                response.close();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }

}
