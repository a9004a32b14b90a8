/*
 * Creates a ProductDetailLoader wired to concrete service clients and runs loadProductDetail on
 * the background executor. The fetch, the sorting of specifications and the callback all happen on
 * a worker thread. Each call to create returns a new instance whose fields are set in the
 * constructor.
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

public final class BackgroundProductDetailLoader extends ProductDetailLoader {
    private Context appContext;

    private BackgroundProductDetailLoader(Context context) {
        appContext = context;
        initialize();
    }

    public static BackgroundProductDetailLoader create(Context context) {
        return new BackgroundProductDetailLoader(context);
    }

    private void initialize() {
        request = RestErrorLoggerImpl.create(appContext);
        context = appContext;
        apiService = new OpenApiClient(appContext);
        sysDateService = new SysDateClient(appContext);
        updateInfoService = new UpdateInfoClient(appContext);
        homeFrameworkService = new HomeFrameworkServiceImpl(appContext);
        homeModuleService = new HomeModuleServiceImpl(appContext);
        loanSignService = new LoanSignServiceImpl(appContext);
        // The error handlers are installed only after all six services exist.
        setRestErrorHandlers();
    }

    /**
     * @see ProductDetailLoader#loadProductDetail(String, String)
     */
    @Override
    public void loadProductDetail(final String productId, final String areaId) {
        // productId and areaId are final so the task can capture them, and the sorted product
        // arrives under itemCallback id 40000.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BackgroundProductDetailLoader.super.loadProductDetail(productId, areaId);
                } catch (Throwable localThrowable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), localThrowable);
                }
            }
        });
    }
}
