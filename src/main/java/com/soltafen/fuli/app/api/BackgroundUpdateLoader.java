/*
 * Builds an UpdateLoader whose constructor assigns every repository service. Unlike the background
 * loaders it overrides nothing, so loadUpdateInfo runs and blocks on whichever thread calls it.
 * create returns a new instance on each call.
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

public final class BackgroundUpdateLoader extends UpdateLoader {

    private Context appContext;

    private BackgroundUpdateLoader(Context context) {
        appContext = context;
        // Wiring in the constructor means callers never see a half-built loader.
        initialize();
    }

    public static BackgroundUpdateLoader create(Context context) {
        return new BackgroundUpdateLoader(context);
    }

    private void initialize() {
        // setRestErrorHandlers runs only after all six services are assigned.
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

}
