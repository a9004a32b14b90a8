/*
 * Completes HomeFrameworkFragment by injecting its loader and router in onCreate and inflating
 * frag_homeframework when the parent gives no view. Once the view exists, it binds the six view
 * fields and then calls init(). It also moves work between threads: loadSearch and loadFramework
 * run their parent bodies on BackgroundExecutor, and the updateTitle and showFramework calls those
 * bodies make are posted back to the UI thread. Each load therefore reads from the loader off the
 * main thread and touches views only on it.
 */
package com.soltafen.fuli.app.ui.frags;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soltafen.fuli.app.R;
import com.soltafen.fuli.app.api.BackgroundHomeDataLoader;
import com.soltafen.fuli.app.entities.pojo.home.HomeFramework;
import com.soltafen.fuli.app.utils.AsyncAppRouter;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HomeFrameworkFragment_
    extends HomeFrameworkFragment
    implements HasViews, OnViewChangedListener
{

    private View rootView;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes registerOnViewChangedListener in injectDependencies attach to this fragment's
        // notifier. The outer notifier is restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView(), so view fields bound outside that window come
        // back null.
        if (rootView == null) {
            return null;
        }
        return ((T) rootView.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // frag_homeframework is used only when super returns null; rootView is the view that
        // internalFindViewById searches afterwards.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_homeframework, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        // Dropping these lets the old view tree go; onViewChanged reassigns them and runs init()
        // again if a view is created later.
        headerLayout = null;
        searchLayout = null;
        scanLayout = null;
        titleView = null;
        indicator = null;
        viewPager = null;
    }

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
        // Set during onCreate, so both are in place before any view exists and therefore before
        // init() runs.
        homeService = BackgroundHomeDataLoader.getInstance(getActivity());
        router = AsyncAppRouter.getInstance(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each result type is inferred from the field it is assigned to, so a layout view of
        // another class fails here with a ClassCastException.
        headerLayout = hasViews.internalFindViewById(R.id.layout_header);
        searchLayout = hasViews.internalFindViewById(R.id.layout_search);
        scanLayout = hasViews.internalFindViewById(R.id.layout_scan);
        titleView = hasViews.internalFindViewById(R.id.tv_searchbox);
        indicator = hasViews.internalFindViewById(R.id.magicIndicator);
        viewPager = hasViews.internalFindViewById(R.id.viewpager);
        // init() runs only after all six fields are set, because initIndicator uses searchLayout,
        // scanLayout, indicator and viewPager immediately.
        init();
    }

    @Override
    void updateTitle() {
        // Posted with zero delay, so when loadSearch finishes on a background thread the title is
        // set on the main thread. The parent's isAdded() check then covers a fragment that was
        // removed in between.
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                HomeFrameworkFragment_.super.updateTitle();
            }

        }, 0);
    }

    @Override
    void showFramework(final HomeFramework homeFramework) {
        UiThreadExecutor.runTask("", new Runnable() {
            public void run() {
                HomeFrameworkFragment_.super.showFramework(homeFramework);
            }

        }, 0);
    }

    @Override
    void loadSearch() {
        // Runs the parent body off the main thread, tagged with the id HomeFrameworkFragment and
        // no delay.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("HomeFrameworkFragment", 0, "") {
            @Override
            public void execute() {
                try {
                    HomeFrameworkFragment_.super.loadSearch();
                } catch (final Throwable e) {
                    // Any Throwable is passed to the default uncaught-exception handler, so a
                    // failed load is reported like any other uncaught error.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void loadFramework() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("HomeFrameworkFragment", 0, "") {
            @Override
            public void execute() {
                try {
                    // Same pattern as loadSearch; the framework result reaches showFramework,
                    // which posts itself back to the UI thread.
                    HomeFrameworkFragment_.super.loadFramework();
                } catch (final Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
