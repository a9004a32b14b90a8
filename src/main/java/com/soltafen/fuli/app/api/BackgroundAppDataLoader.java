/*
 * Builds an AppDataLoader wired to concrete service clients and moves six of its methods onto the
 * AndroidAnnotations BackgroundExecutor, so those methods return at once and deliver their results
 * from a worker thread. create makes a new instance on each call, and the constructor fills every
 * repository field before returning. Methods not overridden here, such as loadServerDate, getRoll,
 * getFloatImage, uploadFiles and getBaseUrl, still run on the caller's thread. getBaseUrl in turn
 * triggers the queued refresh below.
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
import com.soltafen.fuli.app.utils.UploadClient;

import org.androidannotations.api.BackgroundExecutor;

public final class BackgroundAppDataLoader extends AppDataLoader {

    private Context appContext;

    private BackgroundAppDataLoader(Context context) {
        appContext = context;
        // Because all wiring happens in the constructor, any instance returned by create is ready
        // to use.
        initializeCachedData();
    }

    public static BackgroundAppDataLoader create(Context context) {
        return new BackgroundAppDataLoader(context);
    }

    /**
     * initialize runs last, so keyValueStore is assigned only after setRestErrorHandlers returns.
     */
    private void initializeCachedData() {
        request = RestErrorLoggerImpl.create(appContext);
        // Assigned here because the inherited uploadFiles dereferences fileUploader.
        fileUploader = UploadClient.getInstance(appContext);
        context = appContext;
        apiService = new OpenApiClient(appContext);
        sysDateService = new SysDateClient(appContext);
        updateInfoService = new UpdateInfoClient(appContext);
        homeFrameworkService = new HomeFrameworkServiceImpl(appContext);
        homeModuleService = new HomeModuleServiceImpl(appContext);
        loanSignService = new LoanSignServiceImpl(appContext);
        setRestErrorHandlers();
        initialize();
    }

    /**
     * @see AppDataLoader#refreshBaseUrl()
     */
    @Override
    public void refreshBaseUrl() {
        // The inherited synchronized refresh runs on a worker. Any Throwable, not only an
        // Exception, is passed to the default uncaught-exception handler rather than being lost
        // inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BackgroundAppDataLoader.super.refreshBaseUrl();
                } catch (Throwable localThrowable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), localThrowable);
                }
            }
        });
    }

    @Override
    public void loadStorageSize() {
        // Returns at once, and the storage size reaches itemCallback id 1 from a worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BackgroundAppDataLoader.super.loadStorageSize();
                } catch (Throwable localThrowable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), localThrowable);
                }
            }
        });
    }

    @Override
    public void clearCache() {
        // Clearing storage off the caller's thread keeps slow file deletion from blocking it, and
        // id 2 still arrives only on success.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BackgroundAppDataLoader.super.clearCache();
                } catch (Throwable localThrowable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), localThrowable);
                }
            }
        });
    }

    /**
     * @see AppDataLoader#loadArea(String)
     */
    @Override
    public void loadArea(final String areaCode) {
        // areaCode is final so the queued task can capture it, and the area reaches itemCallback
        // id 5 from the worker.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BackgroundAppDataLoader.super.loadArea(areaCode);
                } catch (Throwable localThrowable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), localThrowable);
                }
            }
        });
    }

    /**
     * @see AppDataLoader#loadAreas(String)
     */
    @Override
    public void loadAreas(final String parentId) {
        // The shared "AreaKey" cache is read and written on the worker, and the list arrives under
        // id 4.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BackgroundAppDataLoader.super.loadAreas(parentId);
                } catch (Throwable localThrowable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), localThrowable);
                }
            }
        });
    }

    @Override
    public void loadVerification() {
        // The version code and checksum are also computed on the worker, so a failure there
        // reaches the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BackgroundAppDataLoader.super.loadVerification();
                } catch (Throwable localThrowable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), localThrowable);
                }
            }
        });
    }
}
