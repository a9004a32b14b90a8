package com.soltafen.fuli.app.api;

import android.content.Context;

import com.soltafen.fuli.app.api2.HomeFrameworkServiceImpl;
import com.soltafen.fuli.app.api2.HomeModuleServiceImpl;
import com.soltafen.fuli.app.api2.LoanSignServiceImpl;
import com.soltafen.fuli.app.api2.OpenApiClient;
import com.soltafen.fuli.app.api2.SysDateClient;
import com.soltafen.fuli.app.api2.UpdateInfoClient;
import com.soltafen.fuli.app.external.http.NetworkProvider;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Each create call builds a fresh loader, and only loadProductDetail moves to a background thread.
 */
public final class BackgroundProductDetailLoader extends ProductDetailLoader {
    private Context context6;

    private BackgroundProductDetailLoader(Context context) {
        context6 = context;
        initialize();
    }

    public static BackgroundProductDetailLoader create(Context context) {
        return new BackgroundProductDetailLoader(context);
    }

    private void initialize() {
        request = NetworkProvider.create(context6);
        context = context6;
        apiService = new OpenApiClient(context6);
        sysDateService = new SysDateClient(context6);
        updateInfoService = new UpdateInfoClient(context6);
        homeFrameworkService = new HomeFrameworkServiceImpl(context6);
        homeModuleService = new HomeModuleServiceImpl(context6);
        loanSignService = new LoanSignServiceImpl(context6);
        setRestErrorHandlers();
    }

    /**
     * @see ProductDetailLoader#loadProductDetail(String, String)
     */
    @Override
    public void loadProductDetail(final String econtractCode, final String productId) {
        // Returns at once, and the result reaches itemCallback later on the executor thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BackgroundProductDetailLoader.super.loadProductDetail(econtractCode, productId);
                } catch (Throwable localThrowable) {
                    // Anything escaping the base method goes to the process-wide uncaught handler
                    // instead of being dropped.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), localThrowable);
                }
            }
        });
    }
}
