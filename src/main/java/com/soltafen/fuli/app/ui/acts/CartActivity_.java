/*
 * Wires CartActivity at runtime. The object cache is fetched before the base onCreate, and setting
 * the act_cart layout then fires onViewChanged, which adds the cart fragment. IntentBuilder
 * launches the screen, optionally for a result.
 */
package com.soltafen.fuli.app.ui.acts;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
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

public final class CartActivity_
        extends CartActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Notifier that fires onViewChanged after each setContentView.
     */
    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The helper is the current notifier while this activity registers on it during
        // initComponents; the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        initComponents(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after super.onCreate, so the fragment is added only once the base activity is
        // created.
        setContentView(R.layout.act_cart);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lets the notifier look up views through this activity.
        return findViewById(id);
    }

    private void initComponents(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The object cache is fetched before super.onCreate runs.
        initCache();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injectionHelper.notifyViewChanged(this);
    }

    /**
     * Entry point for launching this screen with a builder.
     */
    public static CartActivity_.IntentBuilder intentBuilder(Context context) {
        return new CartActivity_.IntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs on every setContentView overload, so each call adds one more cart fragment to
        // layout_container.
        addCartFragment();
    }

    public static class IntentBuilder
            extends ActivityIntentBuilder<CartActivity_.IntentBuilder> {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public IntentBuilder(Context context) {
            super(context, CartActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries the support fragment, then the framework fragment, then the context as an
            // Activity. A plain context starts the screen without a result.
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            }  else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                }  else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    }  else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
