/*
 * Wires AddressActivity at runtime. Before the base onCreate, onCreate creates the loader, reads
 * the "area" extra and registers the callback, and it then sets the act_address layout.
 * setContentView makes the helper call onViewChanged, which looks up the views, attaches the close
 * and OK handlers and runs initWheels. Loader results are handed to the UI thread before the base
 * onItemLoaded runs. IntentBuilder launches the screen with an area extra, for a result.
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.soltafen.fuli.app.R;
import com.soltafen.fuli.app.api.BackgroundAppDataLoader;
import com.soltafen.fuli.app.entities.Area;
import com.soltafen.fuli.app.external.base.BaseModel;

import kankan.wheel.widget.WheelView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AddressActivity_
        extends AddressActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Notifier that receives this activity's view-change registration and fires onViewChanged
     * after each setContentView.
     */
    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes the helper the current notifier while initComponents registers this activity on
        // it, then restores the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(injectionHelper);
        initComponents(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged, so the views, listeners and wheels are ready
        // once onCreate returns.
        setContentView(R.layout.act_address);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void initComponents(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // service must be created before initCallback, which calls setCallback on it.
        service = BackgroundAppDataLoader.create(this);
        // area is read here, before initWheels later shows its full name.
        injectExtras();
        initCallback();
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

    public static AddressActivity_.IntentBuilder intentBuilder(Context context) {
        return new AddressActivity_.IntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        btn_ok = ((Button) hasViews.internalFindViewById(R.id.btn_ok));
        tv_delivery = ((TextView) hasViews.internalFindViewById(R.id.tv_delivery));
        wheel_province = ((WheelView) hasViews.internalFindViewById(R.id.wheel_province));
        wheel_city = ((WheelView) hasViews.internalFindViewById(R.id.wheel_city));
        wheel_county = ((WheelView) hasViews.internalFindViewById(R.id.wheel_county));
        wheel_district = ((WheelView) hasViews.internalFindViewById(R.id.wheel_district));
        layout_container = ((FrameLayout) hasViews.internalFindViewById(R.id.layout_container));
        // Handlers are attached only for views present in the layout. Close finishes without
        // setting a result, while OK goes through confirmSelection.
        View view_ = hasViews.internalFindViewById(R.id.layout_close);
        if (view_ != null) {
            view_.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    AddressActivity_.this.dismissActivity();
                }
            });
        }
        if (btn_ok != null) {
            btn_ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    AddressActivity_.this.confirmSelection();
                }
            });
        }
        // initWheels needs every wheel field and layout_container assigned above.
        initWheels();
    }

    private void injectExtras() {
        Bundle extras = getIntent().getExtras();
        // Without extras or the "area" key, area keeps its current value.
        if (extras!= null&&extras.containsKey("area")) {
            area = ((Area) extras.getSerializable("area"));
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A replaced intent has its area extra read again; the wheels are not rebuilt.
        super.setIntent(newIntent);
        injectExtras();
    }

    @Override
    public void onItemLoaded(final int type, final BaseModel item) {
        // runTask with an empty id and no delay runs the base handling on the UI thread, because
        // that handling changes views.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                AddressActivity_.super.onItemLoaded(type, item);
            }
        }, 0L);
    }

    public static class IntentBuilder
            extends ActivityIntentBuilder<AddressActivity_.IntentBuilder> {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public IntentBuilder(Context context) {
            super(context, AddressActivity_.class);
        }

        /**
         * Uses the first host available: the support fragment, then the framework fragment, then
         * the context as an Activity. A context that is not an Activity can only start the screen,
         * so no result comes back.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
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

        public AddressActivity_.IntentBuilder withArea(Area area) {
            // Stores the area under "area", the key injectExtras reads.
            return super.extra("area", area);
        }

    }

}
