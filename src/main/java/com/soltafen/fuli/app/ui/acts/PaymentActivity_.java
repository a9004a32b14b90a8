/*
 * Gives PaymentActivity the act_payment layout. onCreate makes viewInjector the current notifier
 * while initState and super.onCreate run, restores the previous notifier, and then sets the
 * content. Every setContentView overload notifies viewInjector. This class implements only
 * HasViews and registers no listener of its own, so here the notifications bind no fields.
 */
package com.soltafen.fuli.app.ui.acts;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.soltafen.fuli.app.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PaymentActivity_
    extends PaymentActivity
    implements HasViews
{

    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousViewInjector = OnViewChangedNotifier.replaceNotifier(viewInjector);
        initState(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewInjector);
        setContentView(R.layout.act_payment);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a missing id yields null.
        return ((T) findViewById(id));
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewInjector.notifyViewChanged(this);
    }

    private void initState(Bundle savedInstanceState) {
    }

}
