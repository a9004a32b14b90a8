/*
 * Extends the web view activity with setup that runs around its onCreate. The intent extras are
 * copied into the url, sessionRequired and title fields, preferences are initialised, and the
 * activity registers as a view-change listener. Every setContentView overload notifies that
 * listener after the content is set, and the listener calls addWebFragment, so the fragment is
 * added once a layout exists. A nested builder puts url and title extras on the launching intent
 * and starts the activity from a context or a support fragment.
 */
package com.soltafen.fuli.app.ui.acts;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.soltafen.fuli.app.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WebViewActivity_ extends WebViewActivity implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The current notifier is swapped for this instance's helper so that the registration in
        // initialize lands on it. The previous notifier is put back once the parent's onCreate
        // returns.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        // Extras are read before super.onCreate, so the parent class finds the url,
        // sessionRequired and title fields already filled.
        initialize(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
        setContentView(R.layout.act_webview);
    }

    @Override
    public <T extends View> T internalFindViewById(int resId) {
        return findViewById(resId);
    }

    private void initialize(Bundle savedInstanceState) {
        readIntentExtras();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        initPrefs();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        annotationHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        annotationHelper.notifyViewChanged(this);
    }

    public static WebViewActivityIntentBuilder intent(Context context) {
        return new WebViewActivityIntentBuilder(context);
    }

    public static WebViewActivityIntentBuilder intentFromSupport(android.support.v4.app.Fragment fragment) {
        return new WebViewActivityIntentBuilder(fragment);
    }

    private void readIntentExtras() {
        Bundle extras_ = getIntent().getExtras();
        // A key absent from the extras leaves its field at the value it already holds.
        if (extras_ != null) {
            if (extras_.containsKey("url")) {
                url = extras_.getString("url");
            }
            if (extras_.containsKey("sessionRequired")) {
                sessionRequired = extras_.getBoolean("sessionRequired");
            }
            if (extras_.containsKey("title")) {
                title = extras_.getString("title");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Replacing the intent rereads its extras, and fields whose keys the new intent lacks keep
        // their earlier values.
        readIntentExtras();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fires from each setContentView overload, so addWebFragment runs on every such call,
        // including the one onCreate makes after the parent's onCreate.
        addWebFragment();
    }

    public static class WebViewActivityIntentBuilder extends ActivityIntentBuilder<WebViewActivityIntentBuilder> {
        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public WebViewActivityIntentBuilder(Context context) {
            super(context, WebViewActivity_.class);
        }

        public WebViewActivityIntentBuilder(android.support.v4.app.Fragment supportFragment) {
            super(supportFragment.getActivity(), WebViewActivity_.class);
            this.supportFragment = supportFragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Starts from the most specific launcher available: a support fragment first, then a
            // framework fragment, then an activity context. From any other context the activity
            // starts without a request code, so no result comes back.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode, lastOptions);
            } else if ((context instanceof Activity)) {
                ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }
        public WebViewActivityIntentBuilder url(String url) {
            return super.extra("url", url);
        }

        public WebViewActivityIntentBuilder title(String title) {
            return super.extra("title", title);
        }
    }
}
