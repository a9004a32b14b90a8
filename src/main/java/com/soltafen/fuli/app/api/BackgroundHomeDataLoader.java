/*
 * Provides one process-wide HomeDataLoader, wired to concrete services plus the ApiClient fetcher
 * that loadHome needs, and runs load and loadSearch on the background executor. getInstance builds
 * the instance on its first call and returns the same one afterward. loadHome, loadFramework,
 * getCachedSearch and loadModules are not overridden, so they stay synchronous.
 */
package com.soltafen.fuli.app.api;

import android.content.Context;

import com.soltafen.fuli.app.api2.ApiClientInstance;
import com.soltafen.fuli.app.api2.HomeFrameworkServiceImpl;
import com.soltafen.fuli.app.api2.HomeModuleServiceImpl;
import com.soltafen.fuli.app.api2.LoanSignServiceImpl;
import com.soltafen.fuli.app.api2.OpenApiClient;
import com.soltafen.fuli.app.api2.SysDateClient;
import com.soltafen.fuli.app.api2.UpdateInfoClient;
import com.soltafen.fuli.app.external.http.RestErrorLoggerImpl;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BackgroundHomeDataLoader extends HomeDataLoader {
    /**
     * Set once by getInstance and then reused for the life of the process.
     */
    private static BackgroundHomeDataLoader instance;
    private Context appContext;

    private BackgroundHomeDataLoader(Context context) {
        appContext = context;
    }

    /**
     * Keeps the application context rather than the caller's, and the context passed on later
     * calls is ignored. The current view-change notifier is cleared while the instance is built
     * and then restored.
     */
    public static BackgroundHomeDataLoader getInstance(Context context) {
        if (instance == null) {
            OnViewChangedNotifier oldScope = OnViewChangedNotifier.replaceNotifier(null);
            instance = new BackgroundHomeDataLoader(context.getApplicationContext());
            instance.initialize();
            OnViewChangedNotifier.replaceNotifier(oldScope);
        }

        return instance;
    }

    private void initialize() {
        request = RestErrorLoggerImpl.create(appContext);
        // loadHome calls fetcher, so it must be assigned here.
        fetcher = ApiClientInstance.getInstance(appContext);
        context = appContext;
        apiService = new OpenApiClient(appContext);
        sysDateService = new SysDateClient(appContext);
        updateInfoService = new UpdateInfoClient(appContext);
        homeFrameworkService = new HomeFrameworkServiceImpl(appContext);
        homeModuleService = new HomeModuleServiceImpl(appContext);
        loanSignService = new LoanSignServiceImpl(appContext);
        setRestErrorHandlers();
    }

    @Override
    public void load() {
        // Queues the inherited load, so the home payload reaches itemCallback id 10000 from a
        // worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BackgroundHomeDataLoader.super.load();
                } catch (Throwable localThrowable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), localThrowable);
                }
            }
        });
    }

    @Override
    public void loadSearch() {
        // The shared static search cache is read and filled on the worker, and the result arrives
        // under id 10001.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BackgroundHomeDataLoader.super.loadSearch();
                } catch (Throwable localThrowable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), localThrowable);
                }
            }
        });
    }
}
