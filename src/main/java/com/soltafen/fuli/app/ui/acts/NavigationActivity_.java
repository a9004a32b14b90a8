/*
 * Wires NavigationActivity to its layout. Before super.onCreate, onCreate makes this class's
 * notifier current, registers the activity and assigns navigator; it then restores the previous
 * notifier and sets act_navigation. Every setContentView overload notifies the notifier, which
 * calls onViewChanged to bind urlInput, attach click handlers for the go, scan and payment
 * buttons, and then run initViews.
 */
package com.soltafen.fuli.app.ui.acts;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.soltafen.fuli.app.R;
import com.soltafen.fuli.app.utils.AsyncAppRouter;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NavigationActivity_ extends NavigationActivity implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the notifier in makes the registration inside initNavigator target
        // viewInjector; restoring it afterwards leaves the global notifier as it was.
        OnViewChangedNotifier previousViewInjector = OnViewChangedNotifier.replaceNotifier(this.viewInjector);
        this.initNavigator(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewInjector);
        // Content is set after super.onCreate, so view binding happens here rather than inside it.
        this.setContentView(R.layout.act_navigation);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Relies on the platform's generic findViewById to infer T with no cast; a missing id
        // returns null.
        return this.findViewById(id);
    }

    private void initNavigator(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.navigator = AsyncAppRouter.getInstance(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.viewInjector.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs on each content change, so a second setContentView call rebinds urlInput and
        // attaches the listeners again.
        this.urlInput = (EditText)hasViews.internalFindViewById(R.id.et_url);
        View btn_go_ = hasViews.internalFindViewById(R.id.btn_go);
        View btn_scan_ = hasViews.internalFindViewById(R.id.btn_scan);
        View btn_payment = hasViews.internalFindViewById(R.id.btn_payment);
        // Buttons missing from the layout are skipped. The go button runs onGoClicked,
        // which checks the typed URL and then routes it.
        if (btn_go_!= null) {
            btn_go_.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NavigationActivity_.this.onGoClicked();
                }
            });
        }

        if (btn_scan_!= null) {
            btn_scan_.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NavigationActivity_.this.onScanClicked();
                }
            });
        }
        if (btn_payment!=null){
            btn_payment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavigationActivity_.this.onPaymentClicked();
                }
            });
        }
        // initViews runs last, after urlInput is bound and the listeners are set.
        this.initViews();
    }
}
