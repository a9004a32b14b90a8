package com.soltafen.fuli.app.ui.frags;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltafen.fuli.app.R;
import com.soltafen.fuli.app.utils.AsyncAppRouter;

public final class WebViewFragment_
    extends WebViewFragment
    implements org.androidannotations.api.b.a_2, org.androidannotations.api.b.b_2
{

    private final org.androidannotations.api.b.c viewInjector = new org.androidannotations.api.b.c();
    private View rootView;

    @Override
    public void a(Bundle savedInstanceState) {
        org.androidannotations.api.b.c previousViewInjector = org.androidannotations.api.b.c.a(viewInjector);
        injectDependencies(savedInstanceState);
        super.a(savedInstanceState);
        org.androidannotations.api.b.c.a(previousViewInjector);
    }

    @Override
    public<T extends View> T h(int id) {
        return ((rootView == null)?null:((T) rootView.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_webview, container, false);
        }
        return rootView;
    }

    @Override
    public void h() {
        super.h();
        rootView = null;
        webView = null;
        headerLayout = null;
        leftImage = null;
        titleView = null;
        backLayout = null;
        errorLayout = null;
    }

    private void injectDependencies(Bundle savedInstanceState) {
        org.androidannotations.api.b.c.a(((org.androidannotations.api.b.b_2) this));
        actionDispatcher = AsyncAppRouter.getInstance(n());
        initSessionCache();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewInjector.a(((org.androidannotations.api.b.a_2) this));
    }

    public static WebViewFragment_.Builder builder() {
        return new WebViewFragment_.Builder();
    }

    @Override
    public void a(org.androidannotations.api.b.a_2 hasViews) {
        webView = ((WebView) hasViews.h(R.id.wv_web));
        headerLayout = ((RelativeLayout) hasViews.h(R.id.header));
        leftImage = ((ImageView) hasViews.h(R.id.image_left));
        titleView = ((TextView) hasViews.h(R.id.tv_maintitle));
        backLayout = ((LinearLayout) hasViews.h(R.id.layout_back));
        errorLayout = ((FrameLayout) hasViews.h(R.id.layout_networkerror));
    }

    public static class Builder
        extends org.androidannotations.api.a.c<WebViewFragment_.Builder, WebViewFragment>
    {


        public WebViewFragment a() {
            WebViewFragment_ fragment_ = new WebViewFragment_();
            fragment_.g(a);
            return fragment_;
        }

    }
}
