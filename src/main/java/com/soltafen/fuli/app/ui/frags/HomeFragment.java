/*
 * Home page that loads its content and search box through a shared loader, with each result
 * reported back through onItemLoaded and told apart by a numeric code. setLoadingState starts both
 * loads; onItemLoaded turns home data into list items via toItems or shows an error page, and
 * keeps the search entry that the search box click uses. init must run before any load so the
 * loader's callback points at this fragment, and bindListeners and initViews need the view fields
 * already set. Reload events from this fragment's own error page restart the load.
 */
package com.soltafen.fuli.app.ui.frags;

import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltafen.fuli.app.R;
import com.soltafen.fuli.app.api.HomeDataLoader;
import com.soltafen.fuli.app.entities.Expose;
import com.soltafen.fuli.app.entities.Home;
import com.soltafen.fuli.app.entities.Search;
import com.soltafen.fuli.app.event.EventHolder;
import com.soltafen.fuli.app.external.base.BaseFragment;
import com.soltafen.fuli.app.external.base.BaseModel;
import com.soltafen.fuli.app.external.base.LoadState;
import com.soltafen.fuli.app.external.base.RepositoryLoader;
import com.soltafen.fuli.app.ui.adapters.HomeAdapter;
import com.soltafen.fuli.app.ui.items.CardItem;
import com.soltafen.fuli.app.ui.items.CarouselItem;
import com.soltafen.fuli.app.ui.items.ExposeItem;
import com.soltafen.fuli.app.ui.items.HomeListItem;
import com.soltafen.fuli.app.ui.items.ImageQuadItem;
import com.soltafen.fuli.app.ui.items.ItemData;
import com.soltafen.fuli.app.ui.items.ShortcutItem;
import com.soltafen.fuli.app.utils.AppRouter;

import java.util.ArrayList;
import java.util.List;

/**
 * Home page of the index content (code 10000): carousel, shortcut icons and expose sections in a
 * HomeAdapter list, with the search box (code 10001) and the scan button.
 */
public class HomeFragment extends BaseFragment implements RepositoryLoader.ItemCallback {
    SwipeRefreshLayout refreshLayout;
    ListView listView;
    LinearLayout searchLayout;
    LinearLayout scanLayout;
    RelativeLayout headerLayout;
    RelativeLayout contentLayout;
    FrameLayout networkErrorLayout;
    TextView searchBoxView;

    /**
     * Shared loader; each result comes back through onItemLoaded, not as a return value of load or
     * loadSearch.
     */
    HomeDataLoader backgroundLoader;
    AppRouter appRouter;

    HomeAdapter homeAdapter;
    /**
     * Null until a search result arrives; until then taps on the search box do nothing.
     */
    private Search search;

    void init() {
        backgroundLoader.setItemCallback(this);
    }

    void bindListeners() {
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (search != null) {
                    // Opens the search URL with "apppage=home" appended by appRouter.
                    appRouter.route(activity, appRouter.appendParams(search.searchUrl, "apppage=home"), null);
                }
            }
        });
        scanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appRouter.route(activity, "inner://scan", null);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                setLoadingState();
            }
        });
    }

    @Override
    protected void initViews() {
        homeAdapter = new HomeAdapter(null, activity);
        listView.setAdapter(homeAdapter);
    }

    @Override
    protected void setLoadingState() {
        super.setLoadingState();
        refreshLayout.setRefreshing(true);
        // Both loads start together; only the home result stops the spinner, and the search result
        // never touches it.
        backgroundLoader.load();
        backgroundLoader.loadSearch();
    }

    @Override
    public void onItemLoaded(int code, BaseModel item) {
        // Callbacks can arrive after the activity is finishing or the fragment detached; they are
        // dropped then.
        if (activity == null || activity.isFinishing() || isDetached()) {
            return;
        }
        switch (code) {
            case 10000:
                refreshLayout.setRefreshing(false);
                // A null item is a failed load: the error page is tagged with this fragment's
                // hashCode, which handleEvent later matches to start a reload.
                if (item != null) {
                    contentLayout.setVisibility(View.VISIBLE);
                    networkErrorLayout.setVisibility(View.GONE);
                    homeAdapter.setItems(toItems((Home) item));
                    loadState = LoadState.LoadSuccess;
                } else {
                    setLoadFailState();
                    Fragment fragment = activity.createNetworkErrorFragment(hashCode());
                    activity.showErrorFragmentIn(R.id.layout_networkerror, fragment, getChildFragmentManager());
                    contentLayout.setVisibility(View.GONE);
                    networkErrorLayout.setVisibility(View.VISIBLE);
                }
                break;
            case 10001:
                // A failed search load keeps the previous search entry and box text in place.
                if (item != null) {
                    search = (Search) item;
                    searchBoxView.setText(search.defaultTitle);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Expose type "1" is the four-image section (item_home_expose1), any other the card section.
     */
    private List<HomeListItem> toItems(Home home) {
        List<HomeListItem> items = new ArrayList<>();
        // Each section is added only when its data is present, always in the order carousel,
        // shortcuts, then expose sections.
        if (home.carousel != null) {
            CarouselItem carouselItem = new CarouselItem();
            carouselItem.carousel = home.carousel;
            items.add(carouselItem);
        }
        if (home.shortCutIcon != null) {
            ShortcutItem shortcutItem = new ShortcutItem();
            shortcutItem.shortcut = home.shortCutIcon;
            items.add(shortcutItem);
        }
        if (home.expose != null) {
            int cardIndex = 0;
            for (Expose expose : home.expose) {
                ExposeItem exposeItem;
                if ("1".equals(expose.exposeType)) {
                    exposeItem = new ImageQuadItem();
                } else {
                    // Only card sections are numbered, and the number is written into the Expose
                    // itself: types "1", "2", "1", "3" give the two card sections itemIndex 0 and
                    // 1.
                    expose.itemIndex = cardIndex++;
                    exposeItem = new CardItem();
                }
                exposeItem.expose = expose;
                items.add(exposeItem);
            }
        }
        return items;
    }

    @Override
    protected void handleEvent(EventHolder holder) {
        super.handleEvent(holder);
        // Only reload events whose ItemData type equals this hashCode restart loading; any other
        // event stops after the parent's handler.
        if (holder != null && holder.getType() == EventHolder.EventType.Event_Reload) {
            ItemData data = (ItemData) holder.getValue();
            if (data != null && data.type == hashCode()) {
                setLoadingState();
            }
        }
    }
}
