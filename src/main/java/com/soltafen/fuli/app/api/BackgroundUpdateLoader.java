package com.soltafen.fuli.app.api;

import android.content.Context;

import com.soltafen.fuli.app.api2.HomeFrameworkServiceImpl;
import com.soltafen.fuli.app.api2.HomeModuleServiceImpl;
import com.soltafen.fuli.app.api2.LoanSignServiceImpl;
import com.soltafen.fuli.app.api2.OpenApiClient;
import com.soltafen.fuli.app.api2.SysDateClient;
import com.soltafen.fuli.app.api2.UpdateInfoClient;
import com.soltafen.fuli.app.external.http.NetworkProvider;

/**
 * Nothing is overridden here, so loadUpdateInfo runs on the caller's thread. Each create call
 * builds a fresh loader.
 */
public final class BackgroundUpdateLoader extends UpdateLoader {

    private Context context8;

    private BackgroundUpdateLoader(Context context) {
        context8 = context;
        initialize();
    }

    public static BackgroundUpdateLoader create(Context context) {
        return new BackgroundUpdateLoader(context);
    }

    private void initialize() {
        // setRestErrorHandlers runs only after all six repositories are assigned.
        request = NetworkProvider.create(context8);
        context = context8;
        apiService = new OpenApiClient(context8);
        sysDateService = new SysDateClient(context8);
        updateInfoService = new UpdateInfoClient(context8);
        homeFrameworkService = new HomeFrameworkServiceImpl(context8);
        homeModuleService = new HomeModuleServiceImpl(context8);
        loanSignService = new LoanSignServiceImpl(context8);
        setRestErrorHandlers();
    }

}
