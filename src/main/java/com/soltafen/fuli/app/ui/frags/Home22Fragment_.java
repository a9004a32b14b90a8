/*
 * Subclass of Home22Fragment that supplies its collaborators and views and runs loading off the UI
 * thread. onCreate sets the arguments and shared loaders before the parent's onCreate;
 * onCreateView falls back to inflating the layout; onViewCreated then triggers onViewChanged,
 * which finds the views, hooks the scroll-top button and calls setupRefresh. loadHome hands the
 * parent's load to a background task, and showHome posts the result back to the UI thread. Builder
 * fills the argument Bundle that initDependencies reads.
 */
package com.soltafen.fuli.app.ui.frags;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.soltafen.fuli.app.R;
import com.soltafen.fuli.app.api.BackgroundHomeDataLoader;
import com.soltafen.fuli.app.entities.Home22;
import com.soltafen.fuli.app.entities.pojo.home.HomeItem;
import com.soltafen.fuli.app.utils.AsyncAppRouter;
import com.soltafen.fuli.app.utils.MainThreadImageLoader;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Supplies the loaders, reads the "homeItem" and "backgroundUrl" arguments, inflates frag_home22
 * and binds the views of Home22Fragment. loadHome runs in the background, showHome on the UI thread.
 */
public final class Home22Fragment_
        extends Home22Fragment
        implements HasViews, OnViewChangedListener
{

    /**
     * Set in onCreateView and cleared in onDestroyView; outside that window internalFindViewById
     * returns null, so lookups find nothing.
     */
    private View rootView;

    /**
     * Per-instance notifier; only listeners registered while it is the current notifier receive
     * the view-changed call from onViewCreated.
     */
    private final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The notifier is swapped in so the registration inside initDependencies lands on it, then
        // the previous one is restored so later registrations elsewhere are not tied to this
        // fragment.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewBinder);
        // Runs before super.onCreate so the arguments and loaders are already in place when the
        // parent's onCreate code runs.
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
            // frag_home22 is inflated only when the parent's onCreateView returns null.
            rootView = inflater.inflate(R.layout.frag_home22, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Clearing the bound views lets the old view tree be released; onViewChanged finds them
        // again when a new view is created.
        rootView = null;
        refreshLayout = null;
        listView = null;
        contentLayout = null;
        errorLayout = null;
        scrollTopButton = null;
    }

    private void initDependencies(Bundle savedInstanceState)
    {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Bundle args_ = getArguments();
        if (args_ != null) {
            // Each field is set only when its key is present, so a missing key leaves that field
            // as it was.
            if (args_.containsKey("homeItem")) {
                homeItem = (HomeItem) args_.getSerializable("homeItem");
            }
            if (args_.containsKey("backgroundUrl")) {
                backgroundUrl = args_.getString("backgroundUrl");
            }
        }
        // The loaders are looked up from getActivity, which is available because this runs from
        // onCreate.
        contentLoader = BackgroundHomeDataLoader.getInstance(getActivity());
        linkOpener = AsyncAppRouter.getInstance(getActivity());
        backgroundLoader = MainThreadImageLoader.getInstance(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent's onViewCreated, so the views are bound only once the parent has
        // finished its own setup.
        viewBinder.notifyViewChanged((HasViews) this);
    }

    public static Home22Fragment_.Builder builder()
    {
        return new Home22Fragment_.Builder();
    }

    @Override
    public void onViewChanged(HasViews hasViews)
    {
        refreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.refreshLayout));
        listView = ((ListView) hasViews.internalFindViewById(R.id.listview));
        contentLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout_content));
        errorLayout = ((FrameLayout) hasViews.internalFindViewById(R.id.layout_networkerror));
        scrollTopButton = ((ImageView) hasViews.internalFindViewById(R.id.image_scrolltop));
        // The button is optional in the layout; without it no click handler is set.
        if (scrollTopButton != null) {
            scrollTopButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Home22Fragment_.this.scrollToTop();
                }
            });
        }
        setupRefresh();
    }

    @Override
    void loadHome()
    {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("Home22Fragment", 0L, "") {
            @Override
            public void execute() {
                try {
                    // The parent's loadHome runs on the executor thread; when it calls showHome,
                    // the override below moves the result to the UI thread. Any throwable is
                    // passed to the default uncaught handler.
                    Home22Fragment_.super.loadHome();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void showHome(final Home22 home)
    {
        // With no id and a zero delay, the parent's showHome runs on the UI thread as soon as the
        // task is reached.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                Home22Fragment_.super.showHome(home);
            }
        }, 0L);
    }

    public static class Builder
            extends FragmentBuilder<Home22Fragment_.Builder, Home22Fragment>
    {

        @Override
        public Home22Fragment build() {
            Home22Fragment_ fragment_ = new Home22Fragment_();
            // The fragment takes the Bundle filled by the setters below, so they must be called
            // before build.
            fragment_.setArguments(args);
            return fragment_;
        }

        public Home22Fragment_.Builder homeItem(HomeItem homeItem) {
            args.putSerializable("homeItem", homeItem);
            return this;
        }

        public Home22Fragment_.Builder backgroundUrl(String backgroundUrl) {
            args.putString("backgroundUrl", backgroundUrl);
            return this;
        }
    }

}
