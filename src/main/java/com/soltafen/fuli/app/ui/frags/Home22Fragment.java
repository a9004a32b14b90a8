/*
 * Displays one home page feed in a list with pull-to-refresh. setLoadingState turns on the refresh
 * spinner, and loadHome asks contentLoader for the page at homeItem's full path. showHome then
 * puts the page's elements into the adapter or shows the network-error fragment. A floating button
 * appears once the list scrolls past its first rows, and scrollToTop brings the list back. Events
 * either reload the page, when they carry this fragment's hashCode(), or route a scanned link.
 * onDetach cancels tasks with the "Home22Fragment" id and clears the adapter.
 */
package com.soltafen.fuli.app.ui.frags;

import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.soltafen.fuli.app.R;
import com.soltafen.fuli.app.api.HomeDataLoader;
import com.soltafen.fuli.app.entities.Home22;
import com.soltafen.fuli.app.entities.pojo.home.HomeItem;
import com.soltafen.fuli.app.event.EventHolder;
import com.soltafen.fuli.app.external.base.BaseFragment;
import com.soltafen.fuli.app.ui.adapters.Home22Adapter;
import com.soltafen.fuli.app.ui.items.ItemData;
import com.soltafen.fuli.app.utils.AppRouter;
import com.soltafen.fuli.app.utils.ImageLoader;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Home page that supports pull-to-refresh and scroll-to-top.
 */
public class Home22Fragment extends BaseFragment
{
    SwipeRefreshLayout refreshLayout;
    ListView listView;
    RelativeLayout contentLayout;
    FrameLayout errorLayout;

    ImageView scrollTopButton;

    HomeItem homeItem;
    String backgroundUrl;

    HomeDataLoader contentLoader;
    AppRouter linkOpener;
    ImageLoader backgroundLoader;

    Home22Adapter homeAdapter;

    @Override
    protected void initViews()
    {
        listView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {

            }

            @Override
            public void onScroll(AbsListView view, final int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // Hidden while one of the first five rows is at the top: firstVisibleItem 4 hides
                // it and 5 shows it.
                scrollTopButton.setVisibility(firstVisibleItem <= 4 ? View.GONE : View.VISIBLE);
            }
        });
        homeAdapter = new Home22Adapter(null, activity);
        listView.setAdapter(homeAdapter);

        // Add footer view
        View footerView = LayoutInflater.from(activity).inflate(R.layout.view_home_footer, null);
        // Passing false makes the footer unselectable, so tapping it produces no item click.
        listView.addFooterView(footerView, null, false);

        if(!TextUtils.isEmpty(backgroundUrl))
        {
            // The background image is loaded into scrollTopButton; nothing is loaded when
            // backgroundUrl is null or empty.
            backgroundLoader.load(scrollTopButton, backgroundUrl);
        }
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
                    // A pull takes the same path as the first load, spinner included.
                    setLoadingState();
                }
            });
        }
    }

    @Override
    protected void setLoadingState()
    {
        super.setLoadingState();
        if(refreshLayout != null)
        {
            refreshLayout.setRefreshing(true);
        }
        loadHome();
    }

    void loadHome()
    {
        // Without a homeItem, or with an empty path, nothing is requested and showHome is not
        // called.
        if((homeItem != null) && !TextUtils.isEmpty(homeItem.getFullPath()))
        {
            // The loader returns the page directly, and the result goes straight to showHome on
            // the same thread.
            Home22 home22 = contentLoader.loadHome(homeItem.getFullPath());
            showHome(home22);
        }
    }

    void showHome(Home22 home)
    {
        // A page that arrives after the fragment has left its activity is dropped, and the spinner
        // is left as it is.
        if(!isAdded())
        {
            return;
        }

        if(home != null)
        {
            // On success the whole feed is swapped; a null page keeps the old rows and brings up
            // the error view instead.
            homeAdapter.clearItems();
            homeAdapter.setItems(home.elements);
        }
        else
        {
            showNetworkError();
        }
        // Runs after both success and failure, ending the spinner started in setLoadingState.
        refreshLayout.setRefreshing(false);
    }

    @Override
    protected void handleEvent(EventHolder holder)
    {
        super.handleEvent(holder);
        if(activity == null || activity.isFinishing() || isDetached())
        {
            return;
        }
        // The loop body runs exactly once; the returns inside only leave early on a null holder or
        // type.
        do
        {
            if(holder == null)
            {
                return;
            }

            EventHolder.EventType type = holder.getType();
            if(type == null)
            {
                return;
            }

            ItemData data = null;
            switch(type)
            {
                case Event_Reload:
                    data = (ItemData) holder.getValue();
                    if(data != null)
                    {
                        if(data.type == hashCode())
                        {
                            setLoadingState();
                        }
                    }
                    break;

                case Event_ScanResult:
                    String link = (String) holder.getValue();
                    // The event value is taken as a String link and routed from this fragment's
                    // activity.
                    linkOpener.route(activity, link, null);
                    break;

                default:
                    break;
            }
        }
        while(false);
    }

    void scrollToTop()
    {
        if(listView != null)
        {
            listView.smoothScrollToPosition(0);
        }
    }

    private void showNetworkError()
    {
        setLoadFailState();
        if(activity != null)
        {
            // The error fragment is given this fragment's hashCode(), the value that Event_Reload
            // is matched against in handleEvent.
            Fragment fragment = activity.createNetworkErrorFragment(hashCode());
            activity.showErrorFragmentIn(R.id.layout_networkerror, fragment, getChildFragmentManager());
            activity.toggleVisibility(contentLayout, errorLayout);
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();

        // Cancel the background tasks of this fragment that are still loading.
        BackgroundExecutor.cancelAll("Home22Fragment", true);
        if(homeAdapter != null)
        {
            homeAdapter.clearItems();
        }
    }
}
