/*
 * Binds RollActivity's views, hooks the controls click and moves the Timer's calls onto the UI
 * thread. onCreate registers for view changes and fetches the cache before super.onCreate, then
 * sets act_roll. The resulting callback finds the gallery, time text and controls, then calls
 * loadRollData. setTimerText and openMainActivity post the parent's code to the UI thread, since
 * the countdown calls them from the Timer's own thread.
 */
package com.soltafen.fuli.app.ui.acts;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltafen.fuli.app.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RollActivity_ extends RollActivity
        implements HasViews, OnViewChangedListener
{
    /**
     * Each setContentView overload notifies this, so onViewChanged and loadRollData run on every
     * content change.
     */
    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Redirects the listener registration in init_ to this instance's notifier until the prior
        // one is restored after super.onCreate.
        OnViewChangedNotifier contextAwareHelper = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        // init_ sets dataCache before super.onCreate, ahead of loadRollData, which onViewChanged
        // calls after the views are bound.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(contextAwareHelper);
        // Triggers onViewChanged, so the roll is loaded during onCreate.
        setContentView(R.layout.act_roll);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // A second setContentView would run loadRollData again; the RollImage entry is gone by
        // then, so unless the cache was refilled it opens MainActivity.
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

    public static RollActivity_.RollActivityBuilder intentBuilder(Context context) {
        return new RollActivity_.RollActivityBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        gallery = hasViews.internalFindViewById(R.id.galleryview_image);
        timeText = hasViews.internalFindViewById(R.id.tv_time);
        controlsLayout = hasViews.internalFindViewById(R.id.layout_controls);
        // Guarded so a layout without layout_controls just gets no click handler.
        if (controlsLayout != null) {
            controlsLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RollActivity_.this.onControlsClicked();
                }

            }
            );
        }
        // Called last so every field it reads is already bound.
        loadRollData();
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        initDataCache();
    }

    @Override
    void setTimerText(final TextView text, final String s) {
        // Runs the parent method on the UI thread with no delay; the TimerTask calls this from a
        // background thread, where touching the TextView is not allowed.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RollActivity_.super.setTimerText(text, s);
            }
        }
        , 0L);
    }

    @Override
    void openMainActivity() {
        // Posting here means the Timer thread's call and the UI thread's callers all start
        // MainActivity and finish from the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RollActivity_.super.openMainActivity();
            }
        }
        , 0L);
    }

    public static class RollActivityBuilder
            extends ActivityIntentBuilder<RollActivity_.RollActivityBuilder>
    {
        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public RollActivityBuilder(Context context) {
            super(context, RollActivity_.class);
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
