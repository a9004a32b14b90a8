/*
 * Subclass that wires WebViewFragment to its views and services. Before the base onCreate it
 * registers itself with a view notifier and injects the router and session cache. It inflates
 * frag_webview unless the superclass returns a view. It binds the view fields in onViewChanged
 * after onViewCreated and clears them in onDestroyView. Builder creates instances carrying the
 * arguments that initViews reads.
 */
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

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WebViewFragment_
    extends WebViewFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects the listeners registered while onCreate runs and notifies them once the view
     * exists.
     */
    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier for the whole of onCreate, so the registration in
        // injectDependencies lands here, then restores the previous notifier.
        OnViewChangedNotifier previousViewInjector = OnViewChangedNotifier.replaceNotifier(viewInjector);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewInjector);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null until onCreateView has produced the root view.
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
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view references; onViewChanged binds them again the next time a view is
        // created.
        rootView = null;
        webView = null;
        headerLayout = null;
        leftImage = null;
        titleView = null;
        backLayout = null;
        errorLayout = null;
    }

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        actionDispatcher = AsyncAppRouter.getInstance(getActivity());
        initSessionCache();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which fills the view fields from the new root.
        viewInjector.notifyViewChanged(((HasViews) this));
    }

    public static WebViewFragment_.Builder builder() {
        return new WebViewFragment_.Builder();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        webView = ((WebView) hasViews.internalFindViewById(R.id.wv_web));
        headerLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.header));
        leftImage = ((ImageView) hasViews.internalFindViewById(R.id.image_left));
        titleView = ((TextView) hasViews.internalFindViewById(R.id.tv_maintitle));
        backLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_back));
        errorLayout = ((FrameLayout) hasViews.internalFindViewById(R.id.layout_networkerror));
    }

    public static class Builder
        extends FragmentBuilder<WebViewFragment_.Builder, WebViewFragment>
    {


        @Override
        public WebViewFragment build() {
            // Attaches the arguments collected by the builder, which initViews later reads.
            WebViewFragment_ fragment_ = new WebViewFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }
}
