package com.soltafen.fuli.app.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

/**
 * JS↔native bridge of a WebView. Pages send messages with AppBridge.postMessage(data) or
 * AppBridge.postMessage(data, callbackName); native code calls the page's global functions with
 * callJs(handlerName, data), data passed as one string argument.
 */
public class JsWebViewClient extends WebViewClient {

    public interface JsMessageHandler {
        void handleMessage(Object data, JsResponder responder);
    }

    /**
     * Answers a message; the answer goes to the callback the page named, if any.
     */
    public interface JsResponder {
        void respond(Object data);
    }

    public interface PageListener {
        void onPageStarted(WebView webView, String url, Bitmap favicon);

        void onPageFinished(WebView webView, String url);

        void onPageError(WebView webView);
    }

    private final Activity activity;
    private final WebView webView;
    private final JsMessageHandler messageHandler;
    private PageListener pageListener;

    public JsWebViewClient(Activity activity, WebView webView, JsMessageHandler messageHandler) {
        this.activity = activity;
        this.webView = webView;
        this.messageHandler = messageHandler;
    }

    public void init() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, "AppBridge");
    }

    public void setPageListener(PageListener pageListener) {
        this.pageListener = pageListener;
    }

    @JavascriptInterface
    public void postMessage(String data) {
        postMessage(data, null);
    }

    @JavascriptInterface
    public void postMessage(final String data, final String callbackName) {
        // JavascriptInterface calls arrive on a background thread; handlers touch the UI.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                messageHandler.handleMessage(data, new JsResponder() {
                    @Override
                    public void respond(Object response) {
                        if (callbackName != null && callbackName.length() > 0) {
                            callJs(callbackName, response);
                        }
                    }
                });
            }
        });
    }

    public void callJs(String handlerName, Object data) {
        final String script = handlerName + "(" + JSONObject.quote(data == null ? "" : data.toString()) + ")";
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(script, null);
            }
        });
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (pageListener != null) {
            pageListener.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (pageListener != null) {
            pageListener.onPageFinished(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (pageListener != null && request.isForMainFrame()) {
            pageListener.onPageError(view);
        }
    }
}
