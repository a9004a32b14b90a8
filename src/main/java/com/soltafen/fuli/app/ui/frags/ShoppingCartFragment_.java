/*
 * Wires ShoppingCartFragment through AndroidAnnotations: onCreate creates the data loader and
 * ShopClient and registers for view changes, and once the view exists onViewChanged calls init to
 * start loading. fetchCartUrl is moved onto a background executor so its polling sleeps stay off
 * the UI thread, while showCartPage, which it calls at the end, is posted back to the UI thread
 * for the fragment transaction.
 */
package com.soltafen.fuli.app.ui.frags;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltafen.fuli.app.R;
import com.soltafen.fuli.app.api.AsyncShopClient;
import com.soltafen.fuli.app.api.BackgroundAppDataLoader;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShoppingCartFragment_
        extends ShoppingCartFragment
        implements HasViews, OnViewChangedListener {


    private final OnViewChangedNotifier annotationsState = new OnViewChangedNotifier();

    public static ShoppingCartFragment_.ShoppingCartBuilder newBuilder() {
        return new ShoppingCartFragment_.ShoppingCartBuilder();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.annotationsState);
        // Runs before the base onCreate, so both presenters exist and the view-change listener is
        // registered with this fragment's notifier.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private View rootView;

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (rootView == null) {
            return null;
        }
        return (T) rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to inflating frag_shoppingcart when the base class supplies no view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_shoppingcart, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Both presenters are created from the host activity before the base onCreate runs.
        cartPresenter = BackgroundAppDataLoader.create(getActivity());
        userPresenter = AsyncShopClient.create(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        annotationsState.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Starts the first cart load only after the view hierarchy exists, since showCartPage adds
        // into R.id.layout_container.
        init();
    }

    /**
     * fetchCartUrl calls this from a background thread; posting with zero delay runs the fragment
     * transaction on the UI thread.
     */
    @Override
    public void showCartPage() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ShoppingCartFragment_.super.showCartPage();
            }
        }, 0L);
    }

    /**
     * Callers such as onHiddenChanged, handleEvent and the permission callback return at once,
     * while the polling loop runs on the background executor.
     */
    @Override
    public void fetchCartUrl() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ShoppingCartFragment_.super.fetchCartUrl();
                } catch (Throwable e) {
                    // Any throwable from the fetch is passed to the default uncaught-exception
                    // handler instead of being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class ShoppingCartBuilder
            extends FragmentBuilder<ShoppingCartBuilder, ShoppingCartFragment> {

        @Override
        public ShoppingCartFragment build() {
            // Always builds this subclass so the background and UI-thread wrappers are in place.
            ShoppingCartFragment_ fragment_ = new ShoppingCartFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
