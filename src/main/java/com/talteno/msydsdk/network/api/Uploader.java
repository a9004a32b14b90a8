/*
 * Sends an UploadRequest as one multipart POST on a TaskExecutor thread: encrypted parameters
 * become text parts, the five image files from PayInfo become JPEG parts, and the reply is parsed
 * into an UploadResponse. Once the network check passes, the callback gets onStart, a result hook
 * (onSuccess, onFailure or onEmpty), then onFinish.
 */
package com.talteno.msydsdk.network.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.talteno.msydsdk.TaskExecutor;
import com.talteno.msydsdk.bean.PayInfo;
import com.talteno.msydsdk.util.DeviceUtils;
import com.talteno.msydsdk.util.RequestParams;
import com.talteno.msydsdk.util.SslHttpClients;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;

public class Uploader {

    public static void upload(final Context context, final UploadRequest request, final PayInfo payInfo, final UploadCallback callback) {
        TaskExecutor.getInstance().execute(new Runnable() {
            public void run() {
                // With no network the toast is shown and the method returns before onStart, so the
                // callback gets no events at all.
                if (!DeviceUtils.isNetworkAvailable()) {
                    Toast.makeText(context, "网络状况不好，请稍后重试！", Toast.LENGTH_SHORT).show();
                    return;
                }
                callback.onStart();

                String uploadUrl = request.getUploadUrl();
                List<BasicNameValuePair> nvps = request.getRequestParams();
                // 请求参数加密
                nvps = RequestParams.encryptParams(nvps);
                // 请求参数(GET方法)
                StringBuilder requestParams = new StringBuilder();
                requestParams.append("?");
                for (BasicNameValuePair param : nvps) {
                    requestParams.append(param.getName());
                    requestParams.append("=");
                    requestParams.append(param.getValue());
                    requestParams.append("&");
                }

                // Everything from building the client to parsing the reply is guarded, so any
                // failure ends in onEmpty and then onFinish.
                try {
                    //设置上传擦参数
                    HttpClient httpClient = SslHttpClients.createHttpClient();
                    HttpPost httpPost = new HttpPost();
                    httpPost.setHeader("user-agent", "android");
                    httpPost.setURI(new URI(uploadUrl));
                    MultipartEntity multipartEntity = new MultipartEntity();
                    // Each parameter, after encryption, goes into the body as a UTF-8 text part
                    // under its own name.
                    for (BasicNameValuePair nvp : nvps) {
                        StringBody body = new StringBody(nvp.getValue(), Charset.forName("UTF-8"));
                        multipartEntity.addPart(nvp.getName(), body);
                    }

                    // keys and filePaths are paired by index, so both arrays must list the images
                    // in the same order; a null path makes new File throw, which the catch below
                    // turns into onEmpty.
                    String[] keys = new String[]{UploadRequest.bestImageKey, UploadRequest.envImageKey,
                            UploadRequest.action1ImageKey, UploadRequest.action2ImageKey,
                            UploadRequest.action3ImageKey};
                    String[] filePaths = new String[]{payInfo.image_best, payInfo.image_env, payInfo.image_action1, payInfo.image_action2, payInfo.image_action3};

                    for (int i = 0; i < keys.length; i++) {
                        FileBody body = new FileBody(new File(filePaths[i]), "image/jpeg");
                        multipartEntity.addPart(keys[i], body);
                    }
                    httpPost.setEntity(multipartEntity);

                    // Calls getRequestParams again, which logs the names once more.
                    Log.i("MSYDHTTP:UploadUtil", BaseRequest.paramNames(request.getRequestParams()));

                    HttpResponse response = httpClient.execute(httpPost);
                    BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                    StringBuffer sb = new StringBuffer("");
                    String line = "";
                    String content = "";
                    // readLine drops line breaks, so the body is joined into one line before
                    // parsing.
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }

                    content = sb.toString();

                    // A non-empty body is parsed even if it is not JSON; ApiResponse then falls
                    // back to its error text, so isSuccess is false either way and onFailure runs.
                    if (!TextUtils.isEmpty(content)) {
                        UploadResponse uploadResponse = new UploadResponse(content);
                        if (uploadResponse.isSuccess()) {
                            callback.onSuccess();
                        } else {
                            callback.onFailure(uploadResponse);
                        }
                    } else {
                        callback.onEmpty();
                    }
                    Log.i("MSYDHTTP:UploadUtil", "result length:" + content.length());
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                    Log.e("MSYDError:", String.valueOf(e.getMessage()));
                    callback.onEmpty();
                } finally {
                    // Runs after every path past onStart, including exceptions.
                    callback.onFinish();
                }
            }
        });
    }
}
