package com.soltafen.fuli.app.ui.frags;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltafen.fuli.app.R;
import com.soltafen.fuli.app.api.AsyncShopClient;
import com.soltafen.fuli.app.api.BackgroundAppDataLoader;

/**
 * Creates the presenters and starts the cart load once views are bound. The bare class never calls
 * init by itself.
 */
public final class ShoppingCartFragment_
        extends ShoppingCartFragment
        implements org.androidannotations.api.b.a_2, org.androidannotations.api.b.b_2 {


    private final org.androidannotations.api.b.c annotationsState = new org.androidannotations.api.b.c();

    public static ShoppingCartFragment_.ShoppingCartBuilder newBuilder() {
        return new ShoppingCartFragment_.ShoppingCartBuilder();
    }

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
        rootView = super.a(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_shoppingcart, container, false);
        }
        return rootView;
    }

    @Override
    public void h() {
        super.h();
        rootView = null;
    }

    private void init_(Bundle savedInstanceState) {
        // The presenters exist before views are bound, so init can use them straight away.
        cartPresenter = BackgroundAppDataLoader.create(n());
        userPresenter = AsyncShopClient.create(n());
        org.androidannotations.api.b.c.a((org.androidannotations.api.b.b_2) this);
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        annotationsState.a((org.androidannotations.api.b.a_2) this);
    }

    @Override
    public void a(org.androidannotations.api.b.a_2 hasViews) {
        // The cart load starts as soon as views are bound.
        init();
    }

    @Override
    public void showCartPage() {
        // The base showCartPage is wrapped in a Runnable rather than run on the caller's stack.
        org.androidannotations.api.b_2.a("", new Runnable() {
            @Override
            public void run() {
                ShoppingCartFragment_.super.showCartPage();
            }
        }, 0L);
    }

    @Override
    public void fetchCartUrl() {
        // The retry loop in the base fetchCartUrl runs inside this wrapped task, not on the
        // caller.
        org.androidannotations.api.a_2.a(new org.androidannotations.api.a_2.a_3("", 0L, "") {
            @Override
            public void a() {
                try {
                    ShoppingCartFragment_.super.fetchCartUrl();
                } catch (Throwable e) {
                    // Any Throwable from the load goes to the default uncaught handler instead of
                    // to the caller.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class ShoppingCartBuilder
            extends org.androidannotations.api.a.c<ShoppingCartBuilder, ShoppingCartFragment> {

        public ShoppingCartFragment a() {
            ShoppingCartFragment_ fragment_ = new ShoppingCartFragment_();
            fragment_.g(a);
            return fragment_;
        }
    }
}
