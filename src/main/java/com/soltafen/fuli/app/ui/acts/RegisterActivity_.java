/*
 * Wires RegisterActivity into view binding and builds its launch intents. onCreate reads the
 * "mMode" extra into params, registers for view-change callbacks, then sets the act_register
 * layout. Each setContentView overload notifies the helper, which calls onViewChanged and so
 * showRegisterFragment. setIntent re-reads the extras, and RegisterActivityBuilder writes the same
 * key through withParams.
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

public final class RegisterActivity_ extends RegisterActivity
        implements HasViews, OnViewChangedListener
{
    /**
     * Notifier owned by this activity; every setContentView overload fires it, so onViewChanged
     * runs after each content change.
     */
    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so that the listener registered in init_ attaches to
        // annotationHelper; the previous notifier is put back right after super.onCreate.
        OnViewChangedNotifier contextAwareHelper = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        // Extras are read before super.onCreate and before setContentView, so params is already
        // set when showRegisterFragment builds the fragment.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(contextAwareHelper);
        // Setting the layout triggers onViewChanged, so the register fragment is shown before
        // onCreate returns.
        setContentView(R.layout.act_register);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Because each setContentView call notifies, calling it again would run
        // showRegisterFragment again and show another fragment.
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

    public static RegisterActivity_.RegisterActivityBuilder intentBuilder(Context context) {
        return new RegisterActivity_.RegisterActivityBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        showRegisterFragment();
    }

    private void init_(Bundle savedInstanceState) {
        readExtras();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    private void readExtras() {
        Bundle extras = getIntent().getExtras();
        // If the key is missing, params keeps whatever it held before; the cast assumes the stored
        // value is a RegisterArgs.
        if (extras != null && extras.containsKey("mMode")) {
            params = (RegisterActivity.RegisterArgs) extras.getSerializable("mMode");
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading after the intent is replaced lets a later intent overwrite params; the
        // fragment already on screen is not rebuilt here.
        super.setIntent(newIntent);
        readExtras();
    }

    public static class RegisterActivityBuilder
            extends ActivityIntentBuilder<RegisterActivity_.RegisterActivityBuilder>
    {
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public RegisterActivityBuilder(Context context) {
            super(context, RegisterActivity_.class);
        }

        public RegisterActivity_.RegisterActivityBuilder withParams(RegisterActivity.RegisterArgs value) {
            // Stores the args under the same key readExtras looks up.
            return super.extra("mMode", value);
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
