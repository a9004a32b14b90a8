/*
 * Wires the splash screen to SplashActivity at runtime and decides which thread each step of its
 * navigation runs on. init_ creates the data loader, router, shop client and image loader and
 * seeds the server date, all before super.onCreate. Inflating act_splash triggers onViewChanged,
 * which starts the flow. prepareData and navigateNext run on a background executor under the
 * TAG_SplashActivity tag. navigateIfAlive runs on the UI thread, and startAndFinish also runs on
 * the UI thread after a 1000 ms delay.
 */
package com.soltafen.fuli.app.ui.acts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.soltafen.fuli.app.R;
import com.soltafen.fuli.app.api.AsyncShopClient;
import com.soltafen.fuli.app.api.BackgroundAppDataLoader;
import com.soltafen.fuli.app.utils.AsyncAppRouter;
import com.soltafen.fuli.app.utils.ContextSingleton;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SplashActivity_
    extends SplashActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Running init_ first means that when super.onCreate calls handleDeepLink, router and
        // imageLoader are already set.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This still runs after a deep link has finished the activity. The isFinishing checks in
        // navigateIfAlive and startAndFinish then stop the flow.
        setContentView(R.layout.act_splash);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        manager = BackgroundAppDataLoader.create(this);
        router = AsyncAppRouter.getInstance(this);
        client = AsyncShopClient.create(this);
        imageLoader = ContextSingleton.getInstance(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        initServerDate();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notification comes after the super call, so onViewChanged runs once the new layout
        // is set. The other overloads do the same.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The navigation flow begins only after the content view is in place.
        startApp();
    }

    @Override
    void navigateIfAlive() {
        // Posts back to the UI thread, because prepareData calls this from a background thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SplashActivity_.super.navigateIfAlive();
            }
        }, 0);
    }

    @Override
    void startAndFinish(final Intent intent, final boolean shownRoll) {
        // The 1000 ms delay keeps the splash visible for at least a second. The superclass checks
        // isFinishing again when the delay ends.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                SplashActivity_.super.startAndFinish(intent, shownRoll);
            }
        }, 1000);
    }

    @Override
    void prepareData() {
        // The tag matches the cancelAll call in onDestroy, so leaving the screen cancels this
        // work.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("TAG_SplashActivity", 0, "") {


            @Override
            public void execute() {
                try {
                    SplashActivity_.super.prepareData();
                } catch (Throwable e) {
                    // Throwables go to the default uncaught-exception handler, as if they had
                    // escaped the background thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void navigateNext() {
        // Runs off the UI thread. It reads preferences and the login state, then hands the chosen
        // intent to startAndFinish.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("TAG_SplashActivity", 0, "") {


            @Override
            public void execute() {
                try {
                    SplashActivity_.super.navigateNext();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
