/*
 * Hosts the SDK's web page in a WebView and bridges it to native features. onCreate binds the
 * views, reads the URL extra and calls initWebView. initWebView configures the WebView, registers
 * JsBridge under the name androidjs and loads the formatted URL. Native results flow back through
 * the static callJs, which injects a JavaScript call into the single shared WebView field, so they
 * reach whichever activity set that field last. Contact-picking and face-check activity results
 * are handled here, as are back presses guided by an optional GoBackAction.
 */
package com.talteno.msydsdk.web;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.soltafen.fuli.app.utils.JsonUtils;
import com.talteno.msydsdk.R;
import com.talteno.msydsdk.XdSdkManager;
import com.talteno.msydsdk.model.FaceCheckResult;
import com.talteno.msydsdk.util.ContactUtils;
import com.talteno.msydsdk.util.LiveVerifyManager;
import com.talteno.msydsdk.util.MessageUtils;
import com.talteno.msydsdk.util.PhoneUtils;
import com.talteno.msydsdk.util.UrlUtils;
import com.talteno.msydsdk.view.NavigationBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebActivity extends Activity {

    /**
     * Static so that callJs can reach it without an instance. onCreate sets it and onDestroy
     * clears it.
     */
    private static WebView webView;

    private static String urlExtraKey = "key_of_url";

    private String url;
    private String currentUrl;

    private NavigationBar navigationBar;

    private AppPageHandler.GoBackAction backAction;

    /**
     * Page titles keyed by URL, so a page reached again shows its stored title when loading
     * finishes.
     */
    private Map<String, String> titles = new HashMap<>();

    private ProgressBar progressBar = null;
    /**
     * Set to -1 by showLoading, so the next progress callback starts filling from 0.
     */
    private int progress = -1;

    /**
     * 返回结果
     */
    public static JSONObject buildResult(String isCheckSuccess, int status, String message) {
        // Builds the face-check result sent to callbackFun_faceAliveCheck. A JSONException is
        // logged, and the partly filled object is still returned.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("isCheckSuccess",isCheckSuccess);
            jsonObject.put("status",status);
            jsonObject.put("message",message);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return jsonObject;
    }


    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        // The URL travels in this intent extra and is read back in onCreate.
        intent.putExtra(urlExtraKey, url);
        context.startActivity(intent);
    }

    /**
     * Reads the picked contact's name and numbers. An empty name or no numbers shows a failure
     * message and sends nothing, and any exception shows another message.
     */
    private void loadContact(Uri data) {
        try {
            final String realName = ContactUtils.getName(WebActivity.this, data);
            final ArrayList<String> phoneNumbers = ContactUtils.getPhoneNumbers(WebActivity.this, data);

            if (TextUtils.isEmpty(realName) || phoneNumbers == null || phoneNumbers.size() == 0) {
                MessageUtils.show(this, "获取联系人失败,请确认通讯录填写正确或者通讯录权限已打开");
                return;
            }

            // A single number is sent at once. Several numbers are offered in a dialog with the
            // first preselected, and the tapped one is sent.
            if (phoneNumbers.size() == 1) {
                // 返回单个的联系人
                JSONObject result = new JSONObject();
                try {
                    result.put("realName", realName);
                    // Spaces are stripped before formatting, e.g. "138 0000 0000" becomes
                    // "13800000000".
                    result.put("mobile", PhoneUtils.format(phoneNumbers.get(0).replace(" ", "")));
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                }
                WebActivity.callJs("getRalNameAndTel", result);
                return;
            }

            // 多个号码
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(null);
            builder.setTitle(realName);
            final String[] numbers = phoneNumbers.toArray(new String[phoneNumbers.size()]);
            builder.setSingleChoiceItems(numbers, 0, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    JSONObject result = new JSONObject();
                    try {
                        result.put("realName", realName);
                        result.put("mobile", PhoneUtils.format(numbers[which].replace(" ", "")));
                    } catch (JSONException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                    WebActivity.callJs("getRalNameAndTel", result);
                    dialog.dismiss();
                }
            });
            builder.show();
        } catch (Exception e) {
            MessageUtils.show(this, "联系人获取失败，请确认是否开通获取联系人权限");
        }
    }

    /**
     * Does nothing when no WebView is live. The JSON is spliced in unquoted, so the function
     * receives an object literal: methodName f with result {"a":1} loads javascript:f({"a":1}).
     */
    public static void callJs(String methodName, JSONObject result) {
        Log.i("MSYD", "currentThread2:" + Thread.currentThread().getName());
        if (webView == null) {
            return;
        }
        webView.loadUrl("javascript:" + methodName + "(" + result + ")");
        Log.i("MSYD", "methordName:" + methodName + "====result:" + result);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initWebView() {
        // File access is turned off and JavaScript is turned on, since the page drives native
        // features through JsBridge.
        WebSettings settings = webView.getSettings();
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setJavaScriptEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            webView.getSettings().setLoadsImagesAutomatically(false);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Restores any title stored for this URL by onReceivedTitle.
                String title = titles.get(url);
                if (!TextUtils.isEmpty(title)) {
                    navigationBar.setTitle(title);
                }
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showLoading();
                // Remembered so that onReceivedTitle files the title under the page that started
                // last.
                currentUrl = url;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                if ("release".equalsIgnoreCase("release")) {
                    super.onReceivedSslError(webView, handler, error);
                } else {
                    handler.proceed();
                }
            }

        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Steps the bar one unit at a time from the last value up to newProgress+1, never
                // backwards. After showLoading (progress -1), a call with 30 sets 0 through 31 and
                // leaves progress at 31. A later call with 20 changes nothing, and values above
                // 100 are never set.
                while (progress <= newProgress) {
                    progress++;
                    if (progress >= 0 && progress <= 100) {
                        progressBar.setProgress(progress);
                    }

                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (TextUtils.isEmpty(title)) {
                    // A missing title is stored and shown as empty, so the previous page's title
                    // does not linger.
                    title = "";
                }
                titles.put(currentUrl, title);
                navigationBar.setTitle(title);
            }
        });

        // Pages reach the bridge as androidjs.send and androidjs.toAppPage.
        webView.addJavascriptInterface(new JsBridge(WebActivity.this), "androidjs");
        webView.getSettings().setDomStorageEnabled(true);
        // Appends msydSDK directly, with no separating space, to the default user agent.
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + "msydSDK");

        // The raw extra is passed through UrlUtils.format before loading.
        url = UrlUtils.format(url);
        Log.e("MSYD", "url:" + url);
        webView.loadUrl(url);
    }

    private void showLoading() {
        progress = -1;
        progressBar.setVisibility(View.VISIBLE);
    }

    public String getUrl() {
        // Returns the shared WebView's current URL, which GoBackAction records and later compares.
        return webView.getUrl();
    }

    public void setBackAction(AppPageHandler.GoBackAction backAction) {
        this.backAction = backAction;
    }

    public void reload(String url) {
        // Loads the given URL in the WebView; JsRequest callbacks use it to run javascript: calls.
        webView.loadUrl(url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 导入通讯录
        if (requestCode == 1000) {
            // Request code 1000 carries a picked contact. A cancelled pick or a null intent does
            // nothing.
            if (resultCode == Activity.RESULT_OK) {
                if (intent == null)
                    return;
                Uri data = intent.getData();
                loadContact(data);
            }
        }
        // 人脸+活体回调
        else if (requestCode == 1001) {
            // Request code 1001 is the face check. Code 0 uploads through LiveVerifyManager, and
            // -6 only shows a camera message to the user. Other codes send status 5, and a non-OK
            // result sends status 1, both with isCheckSuccess N.
            if (resultCode == Activity.RESULT_OK) {
                Log.i("MSYD", "shangchuan1");
                if (intent == null) {
                    return;
                }
                String resultStr = intent.getStringExtra("result");
                // An empty result string ends handling without informing the page.
                if (TextUtils.isEmpty(resultStr)) {
                    return;
                }
                FaceCheckResult resultObj = JsonUtils.fromJson(resultStr, FaceCheckResult.class);
                if (resultObj.code == 0) {
                    Log.i("MSYD", "shangchuan2");
                    LiveVerifyManager.getInstance().uploadInfo(WebActivity.this, resultObj,"callbackFun_faceAliveCheck");
                    return;
                } else if (resultObj.code == -6) {
                    MessageUtils.show(this, "相机打开失败,请确认摄像头权限是否打开");
                    return;
                } else {
                    callJs("callbackFun_faceAliveCheck", buildResult("N", 5, ""));
                    return;
                }
            } else {
                callJs("callbackFun_faceAliveCheck", buildResult("N", 1, ""));
                return;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // backAction applies only while there is history to go back through. It is never cleared,
        // so it keeps applying until replaced. Without history, the SDK callback is told the user
        // exited with S00001 and the activity closes.
        if (webView.canGoBack()) {
            if (backAction != null) {
                backAction.apply(webView);
                Log.i("MSYD", "onbackpressed url:" + webView.getUrl());
            } else {
                // 后退网页
                webView.goBack();
            }
        } else {

            XdSdkManager.getInstance().getCallback().onBusinessEnd("S00001","用户主动退出");
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound and url read before initWebView, which uses progressBar,
        // navigationBar and url.
        setContentView(R.layout.activity_webview);
        webView = findViewById(R.id.webview);
        navigationBar = findViewById(R.id.nav_title);
        progressBar = findViewById(R.id.progress);
        progressBar.setMax(100);

        url = getIntent().getStringExtra(urlExtraKey);

        // action back button
        navigationBar.createBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation bar's back button follows the same path as the hardware back key.
                onBackPressed();
            }
        });

        initWebView();

        // 初始化活体和人脸
        LiveVerifyManager.getInstance().initLiveVerify(WebActivity.this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static field is cleared only if it still points at this activity's view, so a newer
        // WebActivity keeps its own.
        WebView destroyedView = findViewById(R.id.webview);
        destroyedView.destroy();
        if (webView == destroyedView) {
            webView = null;
        }
    }

}
