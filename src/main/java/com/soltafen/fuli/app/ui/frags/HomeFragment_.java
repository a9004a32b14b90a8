/*
 * Extends HomeFragment with the view and dependency wiring it needs. onCreate swaps in this
 * instance's notifier, registers the fragment as its listener, fetches the loader and router and
 * calls init(), all before super.onCreate. onCreateView inflates frag_home when the parent
 * supplies no view. onViewCreated then fires the notifier, and onViewChanged looks up each view
 * and calls bindListeners(). Loaded items are handed back to HomeFragment on the UI thread.
 */
package com.soltafen.fuli.app.ui.frags;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltafen.fuli.app.R;
import com.soltafen.fuli.app.api.BackgroundHomeDataLoader;
import com.soltafen.fuli.app.external.base.BaseModel;
import com.soltafen.fuli.app.utils.AsyncAppRouter;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Binds its views through a notifier: onViewChanged runs once the view exists, and onDestroyView() drops the
 * view references again.
 */
public final class HomeFragment_ extends HomeFragment implements HasViews, OnViewChangedListener {

    private View rootView;

    /**
     * Holds only this fragment as a listener; onCreate makes it the active notifier so the
     * registration in injectDependencies lands here.
     */
    private final OnViewChangedNotifier viewNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewNotifier);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores whatever notifier was active before, so later registrations elsewhere do not
        // reach this fragment's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null until onCreateView has set rootView, and again after onDestroyView(), so lookups
        // outside that window yield null fields.
        if(rootView == null) {
            return null;
        }
        return (T) rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The parent's view wins, and frag_home is inflated only when super returns null. Either
        // way rootView is the view that internalFindViewById searches.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.frag_home, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing rootView and every bound view lets the destroyed view tree be released while
        // the fragment instance lives on. onViewChanged reassigns them if a new view is created.
        rootView = null;
        refreshLayout = null;
        listView = null;
        searchLayout = null;
        scanLayout = null;
        headerLayout = null;
        contentLayout = null;
        networkErrorLayout = null;
        searchBoxView = null;
    }

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs inside onCreate, so init() sees the loader and router but none of the view fields,
        // which stay null until onViewChanged.
        backgroundLoader = BackgroundHomeDataLoader.getInstance(getActivity());
        appRouter = AsyncAppRouter.getInstance(getActivity());
        init();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.viewNotifier.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.refreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.refreshLayout));
        this.listView = ((ListView) hasViews.internalFindViewById(R.id.listview));
        this.searchLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_search));
        this.scanLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_scan));
        this.headerLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout_header));
        this.contentLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout_content));
        this.networkErrorLayout = ((FrameLayout) hasViews.internalFindViewById(R.id.layout_networkerror));
        this.searchBoxView = ((TextView) hasViews.internalFindViewById(R.id.tv_searchbox));
        // Called after all eight lookups, so bindListeners sees every view field already assigned
        // from the current layout.
        bindListeners();
    }

    @Override
    public void onItemLoaded(final int tag, final BaseModel baseModel) {
        // Posts the call through UiThreadExecutor with zero delay, so HomeFragment's onItemLoaded
        // runs on the main thread whichever thread the loader reports from.
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                HomeFragment_.super.onItemLoaded(tag, baseModel);
                return;
            }
        }
        , 0L);
    }
}
