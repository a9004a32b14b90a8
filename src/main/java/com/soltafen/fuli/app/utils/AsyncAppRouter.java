/*
 * A process-wide singleton router, built once on the application context, that wires in concrete
 * collaborators and moves work between threads. startIntent and startRoute run the inherited logic
 * on a background executor, so login checks and sign loading stay off the UI thread. The inherited
 * code then calls doStartIntent or initSignSdk, which this class overrides to hop back to the UI
 * thread before touching activities or the SDK.
 */
package com.soltafen.fuli.app.utils;

import android.content.Context;
import android.content.Intent;

import com.soltafen.fuli.app.api.AsyncShopClient;
import com.soltafen.fuli.app.api.BackgroundAppDataLoader;
import com.soltafen.fuli.app.api.DefaultLoanSignLoader;
import com.soltafen.fuli.app.entities.loan.LoanSignResponse;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AsyncAppRouter extends AppRouter {

    private static AsyncAppRouter instance;
    private Context appContext;

    private AsyncAppRouter(Context context) {
        this.appContext = context;
    }

    /**
     * Only the first call's context is used, and only its application context is kept. The current
     * OnViewChangedNotifier is cleared while the helpers are built and restored afterward, so
     * their creation is not attached to whatever view-binding pass is running.
     */
    public static AsyncAppRouter getInstance(Context context) {
        if (instance == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance = new AsyncAppRouter(context.getApplicationContext());
            instance.initDependencies();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance;
    }

    private void initDependencies() {
        this.payHelper = BackgroundAlipayHelper.getInstance(appContext);
        this.wechatPayHelper = WechatPayHelper.create(appContext);
        this.urlConfig = BackgroundAppDataLoader.create(appContext);
        this.userSession = AsyncShopClient.create(appContext);
        this.loanSignLoader = DefaultLoanSignLoader.create(appContext);
    }

    @Override
    protected void doStartIntent(final Context context, final Intent intent, final boolean finish) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AsyncAppRouter.super.doStartIntent(context, intent, finish);
            }
        }, 0L);
    }

    @Override
    public void initSignSdk(final Context context, final LoanSignResponse loanSign) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                AsyncAppRouter.super.initSignSdk(context, loanSign);
            }
        }, 0L);
    }

    @Override
    public void startIntent(final Context context, final Intent intent, final boolean finish) {
        // The inherited startIntent runs off the UI thread. Any throwable is passed to the default
        // uncaught-exception handler rather than lost inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    AsyncAppRouter.super.startIntent(context, intent, finish);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void startRoute(final Context context, final String type) {
        // Loads the loan sign in the background. The inherited code then reaches the overridden
        // initSignSdk, which finishes on the UI thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    AsyncAppRouter.super.startRoute(context, type);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
