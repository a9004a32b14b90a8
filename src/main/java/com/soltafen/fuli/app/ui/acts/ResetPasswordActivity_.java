/*
 * Adds view binding, extra injection and an intent builder to ResetPasswordActivity. onCreate
 * registers for view changes and reads the successToLogin extra before super.onCreate, then sets
 * act_resetpassword. The resulting callback looks up every view field and calls initViews.
 * setIntent re-reads the extra, and ResetPasswordActivityBuilder writes it through
 * withSuccessToLogin.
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

public final class ResetPasswordActivity_ extends ResetPasswordActivity
        implements HasViews, OnViewChangedListener
{
    /**
     * Notifier owned by this activity; each setContentView overload fires it, which reruns
     * onViewChanged.
     */
    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in annotationHelper makes the registration in init_ land on this instance's
        // notifier; the prior notifier is restored after super.onCreate.
        OnViewChangedNotifier contextAwareHelper = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(contextAwareHelper);
        // This call fires onViewChanged, so the views are bound and the first fragment is shown
        // before onCreate returns.
        setContentView(R.layout.act_resetpassword);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Another setContentView call would rebind the views and run initViews again, showing a
        // fresh mobile fragment.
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

    public static ResetPasswordActivity_ .ResetPasswordActivityBuilder intentBuilder(Context context) {
        return new ResetPasswordActivity_ .ResetPasswordActivityBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Every id must exist in act_resetpassword. A missing one leaves its field null, and
        // initViews or handleEvent throws.
        headerLayout = hasViews.internalFindViewById(R.id.layout_header);
        mainTitle = hasViews.internalFindViewById(R.id.tv_maintitle);
        tipText = hasViews.internalFindViewById(R.id.tv_tip);
        mobileText = hasViews.internalFindViewById(R.id.tv_mobile);
        imageLeft = hasViews.internalFindViewById(R.id.image_left);
        backLayout = hasViews.internalFindViewById(R.id.layout_back);
        initViews();
    }

    private void init_(Bundle savedInstanceState) {
        // Registration happens before the extras are read, and both finish before super.onCreate
        // runs.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras();
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Keeps successToLogin in step with a replacing intent, so a later success event uses the
        // newest value.
        injectExtras();
    }

    private void injectExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // A missing key leaves successToLogin unchanged, which is false on first creation.
            if (extras_.containsKey("successToLogin")) {
                successToLogin = ((boolean) extras_.getBoolean("successToLogin"));
            }
        }
    }

    public static class ResetPasswordActivityBuilder
            extends ActivityIntentBuilder<ResetPasswordActivity_ .ResetPasswordActivityBuilder>
    {
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public ResetPasswordActivityBuilder(Context context) {
            super(context, ResetPasswordActivity_ .class);
        }

        public ResetPasswordActivity_ .ResetPasswordActivityBuilder withSuccessToLogin(boolean value) {
            // Must match the key checked in injectExtras.
            return super.extra("successToLogin", value);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode, lastOptions);
            } else if (context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

    }

}
