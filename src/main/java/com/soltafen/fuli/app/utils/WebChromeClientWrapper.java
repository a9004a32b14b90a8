package com.soltafen.fuli.app.utils;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * WebChromeClient that passes progress and title on to the client it wraps.
 */
public class WebChromeClientWrapper extends WebChromeClient {
    private final WebChromeClient delegate;

    public WebChromeClientWrapper(WebChromeClient delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        delegate.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        delegate.onReceivedTitle(view, title);
    }
}
