/*
 * Builds a LoanSignLoader whose constructor assigns request, openIdContext and all six services,
 * then installs the error handlers. It adds no threading, so loadLoanSign blocks its caller.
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

public final class DefaultLoanSignLoader extends LoanSignLoader {

    private Context appContext;

    private DefaultLoanSignLoader(Context context) {
        appContext = context;
        // Runs before create returns, so openIdContext is set by the time loadLoanSign can be
        // called.
        initialize();
    }

    public static DefaultLoanSignLoader create(Context context) {
        return new DefaultLoanSignLoader(context);
    }

    private void initialize() {
        request = RestErrorLoggerImpl.create(appContext);
        // Only openIdContext is set here and the inherited context field stays unassigned.
        // loadLoanSign reads openIdContext.
        openIdContext = appContext;
        apiService = new OpenApiClient(appContext);
        sysDateService = new SysDateClient(appContext);
        updateInfoService = new UpdateInfoClient(appContext);
        homeFrameworkService = new HomeFrameworkServiceImpl(appContext);
        homeModuleService = new HomeModuleServiceImpl(appContext);
        loanSignService = new LoanSignServiceImpl(appContext);
        setRestErrorHandlers();
    }
}
