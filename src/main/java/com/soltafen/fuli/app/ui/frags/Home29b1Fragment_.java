/*
 * Subclass of Home29b1Fragment that supplies its loader and views and splits loading across
 * threads. loadModules runs the parent's load in a background task; the parent then calls
 * showModules with the result, which this class posts to the UI thread. Views are bound in
 * onViewChanged, triggered from onViewCreated, which ends by calling setupRefresh. Builder stores
 * the argument that onCreate reads back.
 */
package com.soltafen.fuli.app.ui.frags;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.soltafen.fuli.app.R;
import com.soltafen.fuli.app.api.BackgroundHomeDataLoader;
import com.soltafen.fuli.app.entities.pojo.home.HomeItem;
import com.soltafen.fuli.app.entities.pojo.home.HomeModule;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.List;

/**
 * Supplies the loader, reads the "homeItem" argument, inflates frag_home29 and binds the views of
 * Home29b1Fragment. The modules load on a background thread and are shown on the UI thread.
 */
public final class Home29b1Fragment_
        extends Home29b1Fragment
        implements HasViews, OnViewChangedListener
{

    /**
     * Non-null only between onCreateView and onDestroyView; view lookups before or after return
     * null.
     */
    private View rootView;

    /**
     * Collects this fragment as a listener during onCreate and calls it back from onViewCreated.
     */
    private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The own notifier is made current so initDependencies registers this fragment on it; the
        // previous notifier is put back right after so later registrations go elsewhere.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewBinder);
        // Runs before super.onCreate so homeItem and contentLoader are set when the parent's
        // onCreate code runs.
        initDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id)
    {
        return (rootView == null) ? null : (T) rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // frag_home29 is inflated only when the parent supplies no view.
            rootView = inflater.inflate(R.layout.frag_home29, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // The view fields are cleared so the old view tree can be released; the next onViewChanged
        // binds the new views.
        rootView = null;
        refreshLayout = null;
        recyclerView = null;
        contentLayout = null;
        errorLayout = null;
    }

    private void initDependencies(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Bundle args_ = getArguments();
        // homeItem changes only when the key is present, so a missing key keeps its current value.
        if (args_ != null && args_.containsKey("homeItem")) {
            homeItem = (HomeItem) args_.getSerializable("homeItem");
        }
        // getActivity is available here because this runs from onCreate.
        contentLoader = BackgroundHomeDataLoader.getInstance(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Called after the parent's onViewCreated, so binding happens once the parent's setup is
        // done.
        viewBinder.notifyViewChanged((HasViews) this);
    }

    public static Home29b1Fragment_.Builder builder()
    {
        return new Home29b1Fragment_.Builder();
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        refreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.refreshLayout));
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerview));
        contentLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout_content));
        errorLayout = ((FrameLayout) hasViews.internalFindViewById(R.id.layout_networkerror));
        // Runs after refreshLayout is found; if the layout has no such view, setupRefresh does
        // nothing.
        setupRefresh();
    }

    @Override
    void loadModules()
    {
        // The task id "Home29b1Fragment" is what onDetach cancels, so a load still in progress is
        // cancelled when the fragment detaches.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("Home29b1Fragment", 0L, "") {
            @Override
            public void execute() {
                try {
                    // Trace: the parent's loadModules calls showModules with the loader's result,
                    // which dispatches to the override below and hops to the UI thread. Throwables
                    // go to the default uncaught handler.
                    Home29b1Fragment_.super.loadModules();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void showModules(final List<HomeModule> modules)
    {
        // No id and a zero delay: the parent's showModules runs on the UI thread as soon as the
        // task is reached.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                Home29b1Fragment_.super.showModules(modules);
            }
        }, 0L);
    }

    public static class Builder
            extends FragmentBuilder<Home29b1Fragment_.Builder, Home29b1Fragment>
    {

        @Override
        public Home29b1Fragment build() {
            Home29b1Fragment_ fragment_ = new Home29b1Fragment_();
            // The Bundle filled by the setters is handed over here, so setters must be called
            // before build.
            fragment_.setArguments(args);
            return fragment_;
        }

        public Home29b1Fragment_.Builder homeItem(HomeItem homeItem) {
            args.putSerializable("homeItem", homeItem);
            return this;
        }
    }

}
