/*
 * Wires CategoryFragment to its views and services using the AndroidAnnotations API. onCreate
 * creates the loaders and router and registers the callbacks, and onCreateView inflates
 * frag_category. onViewCreated triggers onViewChanged, which looks up the views, hooks list taps
 * to selectCategory and sets up the search click. Loader callbacks are reposted to the UI thread
 * before reaching the base class. onDestroyView drops every view reference, so the next view
 * creation binds fresh ones.
 */
package com.soltafen.fuli.app.ui.frags;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.soltafen.fuli.app.R;
import com.soltafen.fuli.app.api.BackgroundHomeDataLoader;
import com.soltafen.fuli.app.api.BackgroundListLoader;
import com.soltafen.fuli.app.external.base.BaseModel;
import com.soltafen.fuli.app.utils.AsyncAppRouter;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.List;

public final class CategoryFragment_
        extends CategoryFragment
        implements HasViews, OnViewChangedListener
{

    private View rootView;

    private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Makes viewBinder the current notifier, so registerOnViewChangedListener inside
        // initDependencies attaches this fragment to viewBinder. The earlier notifier is put back
        // afterwards.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(viewBinder);
        // The loaders and callbacks must exist before super.onCreate runs.
        initDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id)
    {
        // Returns null before the root view exists and after onDestroyView() has cleared it.
        return (rootView == null)
                ? null
                : (T) rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState)
    {
        // A view supplied by the base class wins; otherwise frag_category is inflated without
        // being attached to container.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_category, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // From here until the next onCreateView, internalFindViewById returns null.
        rootView = null;
        categoryList = null;
        searchBox = null;
        searchLayout = null;
        errorLayout = null;
        contentLayout = null;
    }

    private void initDependencies(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // categoryLoader comes from create, while the content loader and router come from
        // getInstance, all bound to the hosting activity. registerListeners dereferences both
        // loaders, so it has to come last.
        categoryLoader = BackgroundListLoader.create(getActivity());
        contentLoader = BackgroundHomeDataLoader.getInstance(getActivity());
        linkOpener = AsyncAppRouter.getInstance(getActivity());
        registerListeners();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // The views exist only from this point, so the lookups in onViewChanged have to wait until
        // now.
        viewBinder.notifyViewChanged((HasViews) this);
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        categoryList = ((ListView) hasViews.internalFindViewById(R.id.listview_category));
        searchBox = ((TextView) hasViews.internalFindViewById(R.id.tv_searchbox));
        searchLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_search));
        errorLayout = ((FrameLayout) hasViews.internalFindViewById(R.id.layout_networkerror));
        contentLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_content));
        if (categoryList!= null) {
            categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The row position is used directly as the index into the adapter's items.
                    CategoryFragment_.this.selectCategory(((int) position));
                }

            }
            );
        }
        setupSearchClick();
    }

    // Loader results are handed over to the UI thread
    @Override
    public void onItemLoaded(final int code, final BaseModel item)
    {
        // Posted with an empty id and no delay. The base class's activity and detach check then
        // runs on the UI thread when the task executes, not when the loader finished.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                CategoryFragment_.super.onItemLoaded(code, item);
            }

        }
        , 0L);
    }

    @Override
    public void onListLoaded(final int code, final List<? extends BaseModel> items)
    {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                CategoryFragment_.super.onListLoaded(code, items);
            }

        }
        , 0L);
    }

}
