/*
 * Extends MainActivity with view binding and thread hand-offs built on AndroidAnnotations. Before
 * super.onCreate, onCreate registers this activity for view notifications, assigns the service
 * fields, reads the opening tab from the intent and runs initCallbacks. It then sets act_main, and
 * the resulting notification makes onViewChanged bind the footer and the five tab views and call
 * runStartupTasks. Item, event, float-image and update-prompt callbacks are moved onto the UI
 * thread, while showFloatAdIfNeeded and checkUpdate run on a background executor.
 * MainActivityBuilder builds the launch intent and can carry the opening tab.
 */
package com.soltafen.fuli.app.ui.acts;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.soltafen.fuli.app.R;
import com.soltafen.fuli.app.api.AsyncShopClient;
import com.soltafen.fuli.app.api.BackgroundAppDataLoader;
import com.soltafen.fuli.app.api.BackgroundUpdateLoader;
import com.soltafen.fuli.app.entities.FloatImage;
import com.soltafen.fuli.app.event.EventHolder;
import com.soltafen.fuli.app.external.base.BaseModel;
import com.soltafen.fuli.app.utils.AsyncAppRouter;
import com.soltafen.fuli.app.utils.ContextSingleton;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainActivity_
    extends MainActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds the listeners registered during onCreate; every setContentView overload notifies it,
     * so the view fields are rebound after the content changes.
     */
    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes viewInjector the current notifier and returns the one it
        // displaced, so the registration inside initServices lands on this activity's notifier;
        // putting the saved one back afterwards keeps the global notifier from staying tied to
        // this activity.
        OnViewChangedNotifier previousViewInjector = OnViewChangedNotifier.replaceNotifier(viewInjector);
        initServices(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewInjector);
        // Content is set after the restore, which still works because viewInjector is used
        // directly; this call fires onViewChanged and with it runStartupTasks.
        setContentView(R.layout.act_main);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: a view of the wrong type fails at the caller's cast in
        // onViewChanged, and a missing id yields null.
        return ((T) findViewById(id));
    }

    /**
     * Runs before super.onCreate, so the service fields and currentTab are ready when
     * MainActivity's onCreate runs, but no view exists yet; registration must come first while
     * viewInjector is the current notifier.
     */
    private void initServices(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        pushRouter = AsyncAppRouter.getInstance(this);
        appConfig = BackgroundAppDataLoader.create(this);
        accountManager = AsyncShopClient.create(this);
        updateManager = BackgroundUpdateLoader.create(this);
        iconSelector = ContextSingleton.getInstance(this);
        // Copies the "openningFragment" extra into currentTab; initCallbacks then runs once every
        // service field is assigned.
        showFirstOpenDialog();
        initCallbacks();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewInjector.notifyViewChanged(this);
    }

    public static MainActivity_ .MainActivityBuilder builder(Context context) {
        return new MainActivity_ .MainActivityBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs on every content change, so a second setContentView call rebinds these fields and
        // calls runStartupTasks again.
        tabBar = ((LinearLayout) hasViews.internalFindViewById(R.id.footer));
        homeTab = ((FrameLayout) hasViews.internalFindViewById(R.id.layout_home));
        categoryTab = ((FrameLayout) hasViews.internalFindViewById(R.id.layout_category));
        travelTab = ((FrameLayout) hasViews.internalFindViewById(R.id.layout_discovery));
        cartTab = ((FrameLayout) hasViews.internalFindViewById(R.id.layout_shoppingcart));
        mineTab = ((FrameLayout) hasViews.internalFindViewById(R.id.layout_mine));
        // Called only after all the tab fields above have been assigned.
        runStartupTasks();
    }

    /**
     * Leaves currentTab unchanged when there are no extras or the key is absent; if the key holds
     * a non-int value, getInt returns 0.
     */
    private void showFirstOpenDialog() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("openningFragment")) {
                currentTab = extras_.getInt("openningFragment");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // super.setIntent must run first so getIntent inside showFirstOpenDialog returns the new
        // intent; a new intent without the key keeps the old tab.
        super.setIntent(newIntent);
        showFirstOpenDialog();
    }

    @Override
    public void onItemLoaded(final int state, final BaseModel obj) {
        // Whatever thread calls this, the superclass body is handed to the main thread through
        // UiThreadExecutor with no delay, so this returns before that body runs; the parameters
        // are final so the Runnable can capture them.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.onItemLoaded(state, obj);
            }

        }
        , 0L);
    }

    @Override
    protected void handleEvent(final EventHolder holder) {
        // Same UI-thread hand-off as onItemLoaded; the event is handled after this method returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.handleEvent(holder);
            }

        }
        , 0L);
    }

    @Override
    protected void showFloatActivity(final FloatImage floatImage) {
        // Same UI-thread hand-off, so the float image is shown from the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.showFloatActivity(floatImage);
            }

        }
        , 0L);
    }

    @Override
    protected void promptUpdate() {
        // Same UI-thread hand-off for the update prompt.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MainActivity_.super.promptUpdate();
            }

        }
        , 0L);
    }

    @Override
    protected void showFloatAdIfNeeded() {
        // The superclass body runs on a BackgroundExecutor thread, so it must not touch views
        // directly; any Throwable is passed to the default uncaught handler instead of being lost
        // inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("MainActivity", 0L, "") {


            @Override
            public void execute() {
                try {
                    MainActivity_.super.showFloatAdIfNeeded();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    protected void checkUpdate() {
        // Same background dispatch and error forwarding as showFloatAdIfNeeded.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("MainActivity", 0L, "") {


            @Override
            public void execute() {
                try {
                    MainActivity_.super.checkUpdate();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Fluent intent builder for this activity; builder(context) creates one, and start or
     * startForResult launches it.
     */
    public static class MainActivityBuilder
        extends ActivityIntentBuilder<MainActivity_ .MainActivityBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public MainActivityBuilder(Context context) {
            super(context, MainActivity_ .class);
        }

        @Override
        public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new org.androidannotations.api.builder.PostActivityStarter(context);
        }

        /**
         * Stores the int under "openningFragment", the key showFirstOpenDialog reads; for example,
         * setOpeningFragment(2) makes currentTab 2 when the activity is created.
         */
        public MainActivity_ .MainActivityBuilder setOpeningFragment(int openningFragment) {
            return super.extra("openningFragment", openningFragment);
        }

    }

}
