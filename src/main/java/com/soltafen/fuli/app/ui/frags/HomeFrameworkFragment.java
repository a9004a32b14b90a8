/*
 * Shows the home screen as a row of tabs over a ViewPager, with one page per HomeItem of a
 * HomeFramework. init() wires the search and scan buttons and builds a CommonNavigator whose
 * adapter reads the homeFramework field, then loads the cached search title and the framework.
 * showFramework stores the framework, gives the pager a fresh HomePagerAdapter and tells the
 * navigator to redraw, so tabs and pages come from the same object. The view fields must already
 * be assigned when init() runs, because initIndicator uses them straight away.
 */
package com.soltafen.fuli.app.ui.frags;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltafen.fuli.app.R;
import com.soltafen.fuli.app.api.HomeDataLoader;
import com.soltafen.fuli.app.entities.Search;
import com.soltafen.fuli.app.entities.pojo.home.HomeFramework;
import com.soltafen.fuli.app.entities.pojo.home.HomeItem;
import com.soltafen.fuli.app.external.base.BaseFragment;
import com.soltafen.fuli.app.ui.views.TabTitleView;
import com.soltafen.fuli.app.utils.AppRouter;

import java.util.HashMap;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class HomeFrameworkFragment extends BaseFragment {

    HomeDataLoader homeService;
    AppRouter router;

    RelativeLayout headerLayout;
    LinearLayout searchLayout;
    LinearLayout scanLayout;
    TextView titleView;
    MagicIndicator indicator;
    ViewPager viewPager;

    /**
     * Shared by loadSearch, updateTitle and the search click listener; a tap before it is set does
     * nothing.
     */
    private Search search;
    /**
     * Read by the navigator adapter on every getCount and getTitleView call, so it must change
     * together with the pager adapter.
     */
    private HomeFramework homeFramework;
    CommonNavigator navigator;

    void init() {
        // The navigator must exist before either load finishes, because showFramework calls
        // navigator.notifyDataSetChanged().
        initIndicator();
        loadSearch();
        loadFramework();
    }

    void loadSearch() {
        search = homeService.getCachedSearch();
        updateTitle();
    }

    void updateTitle() {
        // Nothing changes unless the fragment is added and a search was found; a null search
        // leaves the current title as it is.
        if (isAdded()) {
            if (search != null) {
                titleView.setText(search.defaultTitle);
            }
        }
    }

    void loadFramework() {
        // The local shadows the field. The field is assigned only inside showFramework after its
        // checks pass, so a null result leaves the previous pages in place.
        HomeFramework homeFramework = homeService.loadFramework();
        showFramework(homeFramework);
    }

    void showFramework(HomeFramework homeFramework) {
        if (isAdded()) {
            if (homeFramework != null) {
                // The field is set before the adapter and navigator.notifyDataSetChanged(), so the navigator
                // adapter's getCount and getTitleView read the new pages.
                this.homeFramework = homeFramework;
                // Each new framework gets a new adapter, and with it an empty fragment cache.
                viewPager.setAdapter(new HomePagerAdapter(getChildFragmentManager(), homeFramework));
                navigator.notifyDataSetChanged();
            }
        }
    }

    void initIndicator() {

        //ClickListener
        searchLayout.setOnClickListener((v) -> {
            if (search != null) {
                // Adds apppage=home to the search URL before routing.
                String url = router.appendParams(search.searchUrl, "apppage=home");
                router.route(activity, url, null);
            }
        });

        scanLayout.setOnClickListener((v) -> {
            router.route(activity, "inner://scan", null);
        });

        //CommonNavigator
        navigator = new CommonNavigator(getContext());
        // A pivot of 0.5 with adjust mode off keeps tabs at their natural widths in a scrolling
        // strip, with the selected tab scrolled toward the middle.
        navigator.setScrollPivotX(0.5f);
        navigator.setAdjustMode(false);

        CommonNavigatorAdapter adapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Returns 0 until showFramework has stored a framework with pages, so the
                // navigator starts with no tabs.
                if (homeFramework != null && homeFramework.getPages() != null) {
                    return homeFramework.getPages().size();
                }
                return 0;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                String title = "";
                // An index past the end of the page list yields a tab with an empty title rather
                // than an exception.
                if (homeFramework != null && homeFramework.getPages() != null && homeFramework.getPages().size() > index) {
                    title = homeFramework.getPages().get(index).getName();
                }
                TabTitleView titleView = new TabTitleView(context);
                titleView.setText(title);
                titleView.setTextColor(getResources().getColor(R.color.gray_c0c0c0));
                titleView.setNormalColor(getResources().getColor(R.color.v300_home_navbar_normal));
                titleView.setSelectedColor(getResources().getColor(R.color.v300_home_navbar_selected));
                titleView.setSelectTextSize(16);
                titleView.setNormalTextSize(16);
                titleView.setSelectTextBold(true);
                titleView.setNormalTextBold(false);
                // The captured index lets a tapped tab select the matching pager page.
                // ViewPagerHelper.bind below carries swipes back to the indicator.
                titleView.setOnClickListener(v -> viewPager.setCurrentItem(index));
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(context.getResources().getColor(R.color.v300_home_navbar_selected));
                return indicator;
            }
        };
        navigator.setAdapter(adapter);

        indicator.setNavigator(navigator);
        ViewPagerHelper.bind(indicator, viewPager);
    }

    class HomePagerAdapter extends FragmentPagerAdapter {

        HomeFramework framework;
        /**
         * Raw map from each HomeItem to the fragment built for it; lookups rely on HomeItem's
         * equals and hashCode.
         */
        HashMap fragmentCache;

        private HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public HomePagerAdapter(FragmentManager fm, HomeFramework framework) {
            this(fm);
            this.framework = framework;
            fragmentCache = new HashMap();
        }

        @Override
        public Fragment getItem(int position) {
            HomeItem pageItem = null;
            if (framework != null && framework.getPages() != null) {
                // The pager asks only for positions below getCount, which here is the page count,
                // so get(position) stays in range.
                pageItem = framework.getPages().get(position);
            }
            Home22Fragment theFragment = null;
            if (pageItem != null) {
                // A page seen before reuses its fragment. Otherwise a new one is built from the
                // item and the framework's top image, so every page gets the same background URL.
                if (fragmentCache.containsKey(pageItem)) {
                    theFragment = (Home22Fragment) fragmentCache.get(pageItem);
                } else {
                    theFragment = Home22Fragment_.builder()
                            .homeItem(pageItem)
                            .backgroundUrl(framework.getTopImg())
                            .build();

                    if (theFragment != null) {
                        fragmentCache.put(pageItem, theFragment);
                    }
                }
            }
            return theFragment;
        }

        @Override
        public int getCount() {
            if (framework != null && framework.getPages() != null) {
                return framework.getPages().size();
            }
            return 0;
        }
    }
}
