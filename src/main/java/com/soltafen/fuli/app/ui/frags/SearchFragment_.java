package com.soltafen.fuli.app.ui.frags;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * View lookup and lifecycle plumbing for SearchFragment. There are no fields or listeners to bind.
 */
public final class SearchFragment_
        extends SearchFragment
        implements org.androidannotations.api.b.a_2 {


    private final org.androidannotations.api.b.c annotationsState = new org.androidannotations.api.b.c();

    @Override
    public void a(Bundle savedInstanceState) {
        org.androidannotations.api.b.c previousNotifier = org.androidannotations.api.b.c.a(this.annotationsState);
        init_(savedInstanceState);
        super.a(savedInstanceState);
        org.androidannotations.api.b.c.a(previousNotifier);
    }

    private View rootView;

    @Override
    public <T extends View> T h(int id) {
        if (rootView == null) {
            return null;
        }
        return (T) rootView.findViewById(id);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // There is no fallback layout here. The root is whatever the superclass returns, possibly
        // null.
        rootView = super.a(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void h() {
        super.h();
        rootView = null;
    }

    /**
     * Empty, because SearchFragment has no arguments or presenters to set up.
     */
    private void init_(Bundle savedInstanceState) {
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        annotationsState.a(this);
    }

}
