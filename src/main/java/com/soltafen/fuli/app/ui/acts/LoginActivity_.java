package com.soltafen.fuli.app.ui.acts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.e;
import android.view.View;
import android.view.ViewGroup;

import com.soltafen.fuli.app.R;
import com.soltafen.fuli.app.entities.WebViewLogin;
import com.soltafen.fuli.app.event.EventHolder;
import com.soltafen.fuli.app.utils.ContextSingleton;

import org.androidannotations.api.b.c;

public final class LoginActivity_
    extends LoginActivity
    implements org.androidannotations.api.b.a_2, org.androidannotations.api.b.b_2
{

    private final c onViewChangedNotifier_ = new c();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_ and super.onCreate, then the previous one
        // is restored. setContentView comes afterwards and fires the view-changed callback that
        // builds the login fragment.
        c previousNotifier = c.a(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        c.a(previousNotifier);
        setContentView(R.layout.act_login);
    }

    /**
     * Order matters: extras are injected before checkPermissions, and all of it runs before
     * LoginActivity.onCreate.
     */
    private void init_(Bundle savedInstanceState) {
        navigator = ContextSingleton.getInstance(this);
        injectExtras();
        c.a((org.androidannotations.api.b.b_2) this);
        checkPermissions();
    }

    /**
     * Every setContentView overload notifies, so the login fragment is built whichever overload is
     * used.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.a((org.androidannotations.api.b.a_2) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.a((org.androidannotations.api.b.a_2) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.a((org.androidannotations.api.b.a_2) this);
    }

    public static LoginActivity_.LoginIntentBuilder intentBuilder(Context context) {
        return new LoginActivity_.LoginIntentBuilder(context);
    }

    /**
     * These keys must match the ones LoginIntentBuilder writes. A key missing from the bundle
     * leaves the field's earlier value, including across onNewIntent.
     */
    private void injectExtras() {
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
        // Re-injecting here means the setIntent call in onNewIntent refreshes openMode and
        // loginParams before the fragment is shown again.
        super.setIntent(newIntent);
        injectExtras();
    }

    @Override
    public void a(org.androidannotations.api.b.a_2 hasViews) {
        removeAllFragments();
    }

    @Override
    public <T extends View> T h(int id) {
        return ((T) findViewById(id));
    }

    @Override
    protected void handleEvent(final EventHolder eventHolder) {
        // The parent handler runs inside this Runnable rather than directly in this call.
        org.androidannotations.api.b_2.a("", new Runnable() {
            @Override
            public void run() {
                LoginActivity_.super.handleEvent(eventHolder);
            }
        }, 0L);
    }

    public static class LoginIntentBuilder
        extends org.androidannotations.api.a.a_2<LoginIntentBuilder>
    {

        private e supportFragment;
        private android.app.Fragment fragment;

        public LoginIntentBuilder(Context context) {
            super(context, LoginActivity_.class);
        }

        @Override
        public org.androidannotations.api.a.e a(int requestCode) {
            // Launch order is support fragment, then platform fragment, then an Activity. Any
            // other context falls back to startActivity, which takes no request code.
            if (supportFragment!= null) {
                supportFragment.a(c, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(c, requestCode, a);
                } else {
                    if (b instanceof android.app.Activity) {
                        ActivityCompat.a(((android.app.Activity) b), c, requestCode, a);
                    } else {
                        b.startActivity(c, a);
                    }
                }
            }
            return new org.androidannotations.api.a.e(b);
        }

        /**
         * The key must match the one injectExtras reads.
         */
        public LoginActivity_.LoginIntentBuilder setOpenMode(OpenMode openMode) {
            return super.a("mOpenMode", openMode);
        }

        public LoginActivity_.LoginIntentBuilder setLoginParams(WebViewLogin loginParams) {
            return super.a("mLoginParams", loginParams);
        }

    }

}
