/*
 * Home tab that lists home modules in a RecyclerView and reloads them on pull-to-refresh or on a
 * reload event from its own error page. Every load goes through setLoadingState, which shows the
 * spinner and calls loadModules; loadModules passes the loader's result to showModules, which
 * either fills the adapter or swaps in a network-error fragment and hides the content. The view
 * fields, homeItem and contentLoader are assigned by Home29b1Fragment_ before these methods run.
 */
package com.soltafen.fuli.app.ui.frags;

import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.soltafen.fuli.app.R;
import com.soltafen.fuli.app.api.HomeDataLoader;
import com.soltafen.fuli.app.entities.pojo.home.HomeItem;
import com.soltafen.fuli.app.entities.pojo.home.HomeModule;
import com.soltafen.fuli.app.event.EventHolder;
import com.soltafen.fuli.app.external.base.BaseFragment;
import com.soltafen.fuli.app.external.base.LoadState;
import com.soltafen.fuli.app.ui.adapters.Home29Adapter;
import com.soltafen.fuli.app.ui.items.ItemData;

import org.androidannotations.api.BackgroundExecutor;

import java.util.List;

/**
 * Home tab: the home modules in a Home29Adapter list, with pull-to-refresh.
 */
public class Home29b1Fragment extends BaseFragment
{
    SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    RelativeLayout contentLayout;
    FrameLayout errorLayout;

    HomeItem homeItem;

    HomeDataLoader contentLoader;

    Home29Adapter homeAdapter;

    @Override
    protected void initViews()
    {
        // The adapter starts with no items; showModules fills it after each successful load.
        homeAdapter = new Home29Adapter(activity, null);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(homeAdapter);
    }

    void setupRefresh()
    {
        if(refreshLayout != null)
        {
            refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
            {
                @Override
                public void onRefresh()
                {
                    // A pull runs the same path as a first load, including the call to
                    // loadModules.
                    setLoadingState();
                }
            });
        }
    }

    @Override
    protected void setLoadingState()
    {
        // The parent's loading state is set first, then the spinner is shown and the load starts.
        super.setLoadingState();
        if(refreshLayout != null)
        {
            refreshLayout.setRefreshing(true);
        }
        loadModules();
    }

    void loadModules()
    {
        showModules(contentLoader.loadModules());
    }

    void showModules(List<HomeModule> modules)
    {
        // A result can arrive after the fragment has left its activity; it is then dropped without
        // touching any view.
        if(!isAdded())
        {
            return;
        }

        // A null list means the load failed; an empty list still counts as a success and just
        // shows no rows.
        if(modules != null)
        {
            contentLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            homeAdapter.setItems(modules);
            loadState = LoadState.LoadSuccess;
        }
        else
        {
            setLoadFailState();
            // The error page is keyed by hashCode, which is what the Event_Reload check matches.
            Fragment fragment = activity.createNetworkErrorFragment(hashCode());
            activity.showErrorFragmentIn(R.id.layout_networkerror, fragment, getChildFragmentManager());
            contentLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        }
        refreshLayout.setRefreshing(false);
    }

    @Override
    protected void handleEvent(EventHolder holder)
    {
        super.handleEvent(holder);
        // Events are ignored once the fragment has no activity or is detached, since showing a
        // reload would need both.
        if(activity == null || isDetached() || holder == null)
        {
            return;
        }

        if(holder.getType() == EventHolder.EventType.Event_Reload)
        {
            ItemData data = (ItemData) holder.getValue();
            // Only the error page made by this instance carries this hashCode, so reload events
            // from other fragments' error pages are ignored here.
            if(data != null && data.type == hashCode())
            {
                setLoadingState();
            }
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Cancels tasks queued under the id "Home29b1Fragment", the same id Home29b1Fragment_
        // gives its load task; true lets a running one be interrupted.
        BackgroundExecutor.cancelAll("Home29b1Fragment", true);
        if(homeAdapter != null)
        {
            // The adapter exists only after initViews has run, hence the null check.
            homeAdapter.release();
        }
    }
}
