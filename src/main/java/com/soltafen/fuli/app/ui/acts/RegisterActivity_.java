package com.soltafen.fuli.app.ui.acts;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.e;
import android.view.View;
import android.view.ViewGroup;

import com.soltafen.fuli.app.R;

import org.androidannotations.api.b.c;

/**
 * Adds extra reading and layout setup to RegisterActivity. Launch it through intentBuilder so
 * params arrives under "mMode".
 */
public final class RegisterActivity_ extends RegisterActivity
        implements org.androidannotations.api.b.a_2, org.androidannotations.api.b.b_2
{
    private final c annotationHelper = new c();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        c contextAwareHelper = c.a(annotationHelper);
        // Extras are read before super.onCreate and before setContentView, so params is already
        // set when checkPermissions builds the fragment.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        c.a(contextAwareHelper);
        // The layout is set last. Every setContentView overload then passes this activity to
        // annotationHelper.
        setContentView(R.layout.act_register);
    }

    @Override
    public <T extends View> T h(int id) {
        return findViewById(id);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        annotationHelper.a((org.androidannotations.api.b.a_2) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        annotationHelper.a((org.androidannotations.api.b.a_2) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        annotationHelper.a((org.androidannotations.api.b.a_2) this);
    }

    public static RegisterActivity_.RegisterActivityBuilder intentBuilder(Context context) {
        return new RegisterActivity_.RegisterActivityBuilder(context);
    }

    /**
     * Builds and shows the registration fragment from params. No views are looked up here.
     */
    @Override
    public void a(org.androidannotations.api.b.a_2 hasViews) {
        checkPermissions();
    }

    private void init_(Bundle savedInstanceState) {
        readExtras();
        c.a((org.androidannotations.api.b.b_2) this);
    }

    /**
     * If "mMode" is absent, params is left untouched: null on first creation, or the previous
     * value after a new intent.
     */
    private void readExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("mMode")) {
            params = (RegisterActivity.RegisterArgs) extras.getSerializable("mMode");
        }
    }

    /**
     * Re-reading keeps params in step with a replaced intent. A fragment that is already shown is
     * not rebuilt.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        readExtras();
    }

    public static class RegisterActivityBuilder
            extends org.androidannotations.api.a.a_2<RegisterActivity_.RegisterActivityBuilder>
    {
        private Fragment fragment;
        private e supportFragment;

        public RegisterActivityBuilder(Context context) {
            super(context, RegisterActivity_.class);
        }

        /**
         * Uses "mMode", the key that readExtras looks for.
         */
        public RegisterActivity_.RegisterActivityBuilder withParams(RegisterActivity.RegisterArgs value) {
            return super.a("mMode", value);
        }

        /**
         * Launches through the first available of: support fragment, platform fragment, Activity
         * context (the result can come back), or else a plain startActivity where requestCode is
         * not used.
         */
        @Override
        public org.androidannotations.api.a.e a(int requestCode) {
            if (supportFragment != null) {
                supportFragment.a(c, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(c, requestCode, a);
            } else if (b instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) b, c, requestCode, a);
            } else {
                b.startActivity(c, a);
            }
            return new org.androidannotations.api.a.e(b);
        }

    }

}
