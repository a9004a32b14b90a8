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
 * Binds views and the "successToLogin" extra for ResetPasswordActivity.
 */
public final class ResetPasswordActivity_ extends ResetPasswordActivity
        implements org.androidannotations.api.b.a_2, org.androidannotations.api.b.b_2
{
    private final c annotationHelper = new c();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        c contextAwareHelper = c.a(annotationHelper);
        // Extras are read before super.onCreate and the layout, so successToLogin is set before
        // any event can arrive.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        c.a(contextAwareHelper);
        // The layout is set last. Each setContentView overload then passes this activity to
        // annotationHelper.
        setContentView(R.layout.act_resetpassword);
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

    public static ResetPasswordActivity_ .ResetPasswordActivityBuilder intentBuilder(Context context) {
        return new ResetPasswordActivity_ .ResetPasswordActivityBuilder(context);
    }

    @Override
    public void a(org.androidannotations.api.b.a_2 hasViews) {
        // Every id must exist in act_resetpassword. A missing one leaves its field null, and
        // checkPermissions or handleEvent throws.
        headerLayout = hasViews.h(R.id.layout_header);
        mainTitle = hasViews.h(R.id.tv_maintitle);
        tipText = hasViews.h(R.id.tv_tip);
        mobileText = hasViews.h(R.id.tv_mobile);
        imageLeft = hasViews.h(R.id.image_left);
        backLayout = hasViews.h(R.id.layout_back);
        checkPermissions();
    }

    private void init_(Bundle savedInstanceState) {
        c.a((org.androidannotations.api.b.b_2) this);
        // Despite its name, removeAllFragments only reads the successToLogin extra.
        removeAllFragments();
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Keeps successToLogin in step with a replaced intent.
        removeAllFragments();
    }

    private void removeAllFragments() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Without the extra, the field keeps its value: false on first creation, or the
            // previous intent's value.
            if (extras_.containsKey("successToLogin")) {
                successToLogin = ((boolean) extras_.getBoolean("successToLogin"));
            }
        }
    }

    public static class ResetPasswordActivityBuilder
            extends org.androidannotations.api.a.a_2<ResetPasswordActivity_ .ResetPasswordActivityBuilder>
    {
        private Fragment fragment;
        private e supportFragment;

        public ResetPasswordActivityBuilder(Context context) {
            super(context, ResetPasswordActivity_ .class);
        }

        public ResetPasswordActivity_ .ResetPasswordActivityBuilder withSuccessToLogin(boolean value) {
            // Must match the key checked in removeAllFragments.
            return super.a("successToLogin", value);
        }

        /**
         * Launches through the first available of: support fragment, platform fragment, Activity
         * context, or else plain startActivity where requestCode is not used.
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
