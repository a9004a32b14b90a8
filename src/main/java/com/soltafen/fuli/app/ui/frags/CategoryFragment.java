/*
 * Shows a list of top-level categories beside a panel with the selected category's children, plus
 * a search bar. setLoadingState asks categoryLoader for the list and contentLoader for the search
 * entry. The results come back through onListLoaded and onItemLoaded, which fill the adapter,
 * select the first category and set the search hint. Tapping a category calls selectCategory,
 * which moves the selection flags, swaps in a child fragment for that category and scrolls the row
 * toward the middle. A failed list load shows a network-error fragment, and a reload event
 * carrying this fragment's hashCode() starts loading again.
 */
package com.soltafen.fuli.app.ui.frags;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.soltafen.fuli.app.R;
import com.soltafen.fuli.app.api.HomeDataLoader;
import com.soltafen.fuli.app.api.ListLoader;
import com.soltafen.fuli.app.entities.Category;
import com.soltafen.fuli.app.entities.Search;
import com.soltafen.fuli.app.event.EventHolder;
import com.soltafen.fuli.app.external.base.BaseFragment;
import com.soltafen.fuli.app.external.base.BaseModel;
import com.soltafen.fuli.app.external.base.LoadState;
import com.soltafen.fuli.app.external.base.RepositoryLoader;
import com.soltafen.fuli.app.ui.adapters.CategoryAdapter;
import com.soltafen.fuli.app.ui.items.ItemData;
import com.soltafen.fuli.app.utils.AppRouter;

import java.util.List;

public class CategoryFragment extends BaseFragment implements RepositoryLoader.ListCallback, RepositoryLoader.ItemCallback
{
    TextView searchBox;
    LinearLayout searchLayout;
    FrameLayout errorLayout;
    LinearLayout contentLayout;

    ListView categoryList;

    ListLoader categoryLoader;
    HomeDataLoader contentLoader;
    AppRouter linkOpener;

    CategoryAdapter categoryAdapter;
    private Search search;
    /**
     * Pixel offset used to centre the chosen row; 0 means it has not been measured yet.
     */
    private int scrollOffset;

    void registerListeners()
    {
        // Needs both loaders already assigned; from then on their results reach this fragment's
        // onListLoaded and onItemLoaded.
        categoryLoader.setListCallback(this);
        contentLoader.setItemCallback(this);
    }

    void setupSearchClick()
    {
        searchLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Until the search entry has loaded, taps on the search bar do nothing.
                if(search != null)
                {
                    String oriUrl = search.searchUrl;
                    String url = linkOpener.appendParams(oriUrl, "apppage=category");
                    linkOpener.route(activity, url, null);
                }
            }
        });
    }

    @Override
    protected void setLoadingState()
    {
        super.setLoadingState();
        // The two loads are independent and each reports through its own callback, in either
        // order.
        categoryLoader.load();
        contentLoader.loadSearch();
    }

    @Override
    protected void initViews()
    {
        // Starts with no list; onListLoaded supplies one through setItems.
        categoryAdapter = new CategoryAdapter(null, activity);
        categoryList.setAdapter(categoryAdapter);
    }

    void selectCategory(int index)
    {
        if(categoryAdapter != null)
        {
            List<Category> categories = categoryAdapter.getItems();
            // Only the row at index ends up selected. An index past the end clears every flag and
            // shows no child panel.
            for(int i = 0; i < categories.size(); i++)
            {
                categories.get(i).mIsSelected = (i == index);
            }

            categoryAdapter.notifyDataSetChanged();
            if(index < categories.size())
            {
                showCategoryItem(categories.get(index));
            }
        }

        // Computed on the first call and reused afterwards. Example: list height 1000 and item
        // height 120 give 500 − 60 = 440, which puts the row's top 440 px down, centring it. A
        // result of exactly 0 is recomputed on the next call.
        if(scrollOffset == 0)
        {
            scrollOffset = categoryList.getHeight() / 2;
            if(categoryAdapter != null)
            {
                scrollOffset -= categoryAdapter.getItemHeight() / 2;
            }
        }
        // The scroll runs even when the adapter is gone, animating over 300 ms.
        categoryList.smoothScrollToPositionFromTop(index, scrollOffset, 300);
    }

    private void showCategoryItem(Category category)
    {
        if(category != null)
        {
            try
            {
                FragmentManager fragmentManager = getChildFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                // The old panel is removed in the same transaction that adds the new one, so at
                // most one child sits under this tag.
                Fragment fragment = fragmentManager.findFragmentByTag("FRAGMENT_CATEGORYITEM");
                if(fragment != null)
                {
                    ft.remove(fragment);
                }

                fragment = CategoryItemFragment_.builder().category(category).build();
                ft.add(R.id.layout_container, fragment, "FRAGMENT_CATEGORYITEM");
                ft.show(fragment);
                // commitAllowingStateLoss lets the swap go through after the state has been saved;
                // in that case the swap is not kept in the saved state.
                ft.commitAllowingStateLoss();
            }
            catch(Exception e)
            {
                // An exception before the commit leaves the previous panel in place.
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    @Override
    public void onItemLoaded(int code, BaseModel item)
    {
        // Results arriving while the activity is gone or finishing, or while isDetached() is true, are
        // dropped.
        if(activity == null || activity.isFinishing() || isDetached())
        {
            return;
        }

        switch(code)
        {
            // Only code 10001 is handled. A null item marks the load as failed but leaves the
            // search bar text as it was.
            case 10001:
                if(item != null)
                {
                    search = (Search) item;
                    if(searchBox != null)
                    {
                        searchBox.setText(search.defaultTitle);
                    }
                }
                else
                {
                    setLoadFailState();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onListLoaded(int code, List<? extends BaseModel> items)
    {
        if(activity == null || activity.isFinishing() || isDetached())
        {
            return;
        }

        switch(code)
        {
            // 30000 is the only list code acted on; any other code is ignored.
            case 30000:
                if(contentLayout != null)
                {
                    contentLayout.setVisibility(View.VISIBLE);
                }
                if(errorLayout != null)
                {
                    errorLayout.setVisibility(View.GONE);
                }

                if(items != null)
                {
                    // The first category starts selected, matching the child panel shown just
                    // below.
                    for(int i = 0; i < items.size(); i++)
                    {
                        ((Category) items.get(i)).mIsSelected = i == 0;
                    }

                    categoryAdapter.setItems((List<Category>)items);
                    // An empty list still counts as a success: the adapter is emptied and no child
                    // panel appears.
                    if(items.size() > 0)
                    {
                        showCategoryItem((Category)items.get(0));
                    }
                    loadState = LoadState.LoadSuccess;
                }
                else
                {
                    setLoadFailState();
                    if(activity != null)
                    {
                        // The error fragment is given this fragment's hashCode(), the same value
                        // handleEvent compares with ItemData.type before reloading.
                        Fragment fragment = activity.createNetworkErrorFragment(hashCode());
                        activity.showErrorFragmentIn(R.id.layout_networkerror, fragment, getChildFragmentManager());
                        activity.toggleVisibility(contentLayout, errorLayout);
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void handleEvent(EventHolder holder)
    {
        super.handleEvent(holder);
        if(activity == null || isDetached())
        {
            return;
        }

        switch(holder.getType())
        {
            case Event_Reload:
                ItemData data = (ItemData) holder.getValue();
                if(data != null)
                {
                    // Reload events aimed at other fragments carry other type values and are
                    // skipped.
                    if(data.type == hashCode())
                    {
                        setLoadingState();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        if(!hidden)
        {
            List<Category> items = categoryAdapter.getItems();
            // When shown again with no categories, only the category list is reloaded; the search
            // entry is not.
            if(items == null || items.size() == 0)
            {
                categoryLoader.load();
            }
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        if(categoryAdapter != null)
        {
            // Releases the adapter's loader and router. With linkOpener and search also null, taps
            // on the search bar do nothing after this.
            categoryAdapter.clearItems();
            categoryAdapter = null;
        }
        linkOpener = null;
        search = null;
    }
}
