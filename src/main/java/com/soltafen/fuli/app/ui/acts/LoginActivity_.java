/*
 * Subclass that wires LoginActivity into its runtime. Before the parent onCreate runs it injects
 * the navigator and the intent extras, loads prefs, and registers itself for view-change notices.
 * Setting the layout then fires onViewChanged, which builds and shows the login fragment. Events
 * are re-posted to the UI thread before the parent handles them. LoginIntentBuilder writes the
 * same extra keys that injectExtras reads back.
 */
package com.soltafen.fuli.app.ui.acts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.soltafen.fuli.app.R;
import com.soltafen.fuli.app.entities.WebViewLogin;
import com.soltafen.fuli.app.event.EventHolder;
import com.soltafen.fuli.app.utils.ContextSingleton;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginActivity_
    extends LoginActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listener registered during init_ and fires it after each setContentView.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current while init_ runs, so
        // registerOnViewChangedListener attaches to it. The previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after super.onCreate. This call triggers onViewChanged, so the
        // login fragment exists only from here on.
        setContentView(R.layout.act_login);
    }

    /**
     * Order matters: extras are injected before initPrefs, and all of it runs before
     * LoginActivity.onCreate.
     */
    private void init_(Bundle savedInstanceState) {
        navigator = ContextSingleton.getInstance(this);
        injectExtras();
        // Registers with whichever notifier is current, which is onViewChangedNotifier_ because of
        // the swap in onCreate.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        initPrefs();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies listeners, so every layout change calls
        // initLoginFragment and builds a new login fragment.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static LoginActivity_.LoginIntentBuilder intentBuilder(Context context) {
        return new LoginActivity_.LoginIntentBuilder(context);
    }

    private void injectExtras() {
        // A missing bundle leaves both fields untouched, and so does a missing key. A new intent
        // without "mLoginParams" therefore keeps the earlier value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("mOpenMode")) {
                openMode = ((LoginActivity.OpenMode) extras_.getSerializable("mOpenMode"));
            }
            if (extras_.containsKey("mLoginParams")) {
                loginParams = ((WebViewLogin) extras_.getSerializable("mLoginParams"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // onNewIntent calls setIntent, so the new intent's extras overwrite the injected fields
        // here.
        super.setIntent(newIntent);
        injectExtras();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        initLoginFragment();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked. Asking for the wrong view type fails with ClassCastException at
        // the caller, not here.
        return ((T) findViewById(id));
    }

    @Override
    protected void handleEvent(final EventHolder eventHolder) {
        // Hands the parent handler to UiThreadExecutor with an empty id and zero delay, so events
        // posted from any thread touch fragments and views on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                LoginActivity_.super.handleEvent(eventHolder);
            }
        }, 0L);
    }

    public static class LoginIntentBuilder
        extends ActivityIntentBuilder<LoginIntentBuilder>
    {

        private android.support.v4.app.Fragment supportFragment;
        private android.app.Fragment fragment;

        public LoginIntentBuilder(Context context) {
            super(context, LoginActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The request goes to the support fragment first, then the platform fragment, then an
            // activity context.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof android.app.Activity) {
                        ActivityCompat.startActivityForResult(((android.app.Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // A non-activity context cannot receive results, so a plain start is used
                        // and requestCode is dropped.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * The key must match the one injectExtras reads, "mOpenMode".
         */
        public LoginActivity_.LoginIntentBuilder setOpenMode(OpenMode openMode) {
            return super.extra("mOpenMode", openMode);
        }

        /**
         * The key must match "mLoginParams" in injectExtras.
         */
        public LoginActivity_.LoginIntentBuilder setLoginParams(WebViewLogin loginParams) {
            return super.extra("mLoginParams", loginParams);
        }

    }

}
