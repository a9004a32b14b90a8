package com.soltafen.fuli.app.ui.acts;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.e;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltafen.fuli.app.R;

import org.androidannotations.api.b.c;

/**
 * Binds views, the click handler and the data cache for RollActivity, and overrides the two
 * methods the timer calls.
 */
public final class RollActivity_ extends RollActivity
        implements org.androidannotations.api.b.a_2, org.androidannotations.api.b.b_2
{
    private final c annotationHelper = new c();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        c contextAwareHelper = c.a(annotationHelper);
        // init_ sets dataCache before super.onCreate, ahead of loadRollData, which a() calls after
        // the views are bound.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        c.a(contextAwareHelper);
        // The layout is set last. Each setContentView overload then passes this activity to
        // annotationHelper.
        setContentView(R.layout.act_roll);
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

    public static RollActivity_.RollActivityBuilder intentBuilder(Context context) {
        return new RollActivity_.RollActivityBuilder(context);
    }

    @Override
    public void a(org.androidannotations.api.b.a_2 hasViews) {
        gallery = hasViews.h(R.id.galleryview_image);
        timeText = hasViews.h(R.id.tv_time);
        controlsLayout = hasViews.h(R.id.layout_controls);
        // Without layout_controls, no click handler is set, so only the countdown or an image tap
        // leaves the screen.
        if (controlsLayout != null) {
            controlsLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RollActivity_.this.onControlsClicked();
                }

            }
            );
        }
        // Must follow the lookups above: loadRollData uses gallery, timeText and controlsLayout.
        loadRollData();
    }

    private void init_(Bundle savedInstanceState) {
        c.a((org.androidannotations.api.b.b_2) this);
        initDataCache();
    }

    /**
     * Called from the TimerTask on the Timer thread. The text update is wrapped in a Runnable with
     * a 0 delay instead of running inline.
     */
    @Override
    void setTimerText(final TextView text, final String s) {
        org.androidannotations.api.b_2.a("", new Runnable() {


            @Override
            public void run() {
                RollActivity_.super.setTimerText(text, s);
            }
        }
        , 0L);
    }

    /**
     * Reached from the Timer thread as well as from clicks, so the base call is likewise wrapped
     * in a Runnable.
     */
    @Override
    void openMainActivity() {
        org.androidannotations.api.b_2.a("", new Runnable() {


            @Override
            public void run() {
                RollActivity_.super.openMainActivity();
            }
        }
        , 0L);
    }

    public static class RollActivityBuilder
            extends org.androidannotations.api.a.a_2<RollActivity_.RollActivityBuilder>
    {
        private Fragment fragment;
        private e supportFragment;

        public RollActivityBuilder(Context context) {
            super(context, RollActivity_.class);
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
