/*
 * Creates a ListLoader wired to concrete service clients and runs its load on the background
 * executor, so the category list reaches listCallback from a worker thread. Each call to create
 * returns a new instance whose fields are all set in the constructor.
 */
package com.soltafen.fuli.app.api;

import android.content.Context;

import com.soltafen.fuli.app.api2.HomeFrameworkServiceImpl;
import com.soltafen.fuli.app.api2.HomeModuleServiceImpl;
import com.soltafen.fuli.app.api2.LoanSignServiceImpl;
import com.soltafen.fuli.app.api2.OpenApiClient;
import com.soltafen.fuli.app.api2.SysDateClient;
import com.soltafen.fuli.app.api2.UpdateInfoClient;
import com.soltafen.fuli.app.external.http.RestErrorLoggerImpl;

import org.androidannotations.api.BackgroundExecutor;

public final class BackgroundListLoader extends ListLoader {

    private Context appContext;

    private BackgroundListLoader(Context context) {
        appContext = context;
        initialize();
    }

    public static BackgroundListLoader create(Context context) {
        return new BackgroundListLoader(context);
    }

    /**
     * setRestErrorHandlers runs last, after every repository field is assigned.
     */
    private void initialize() {
        // Only the repository services and context are needed, because ListLoader calls nothing
        // but apiService.
        request = RestErrorLoggerImpl.create(appContext);
        context = appContext;
        apiService = new OpenApiClient(appContext);
        sysDateService = new SysDateClient(appContext);
        updateInfoService = new UpdateInfoClient(appContext);
        homeFrameworkService = new HomeFrameworkServiceImpl(appContext);
        homeModuleService = new HomeModuleServiceImpl(appContext);
        loanSignService = new LoanSignServiceImpl(appContext);
        setRestErrorHandlers();
    }

    /**
     * @see ListLoader#load()
     */
    @Override
    public void load() {
        // Any Throwable from the inherited load goes to the default uncaught-exception handler
        // instead of being dropped by the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BackgroundListLoader.super.load();
                } catch (Throwable localThrowable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), localThrowable);
                }
            }
        });
    }
}
