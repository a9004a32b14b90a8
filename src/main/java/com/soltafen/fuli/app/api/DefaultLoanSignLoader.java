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
 * Each create call builds a fresh loader. It adds no background wrapping, so loadLoanSign stays
 * synchronous.
 */
public final class DefaultLoanSignLoader extends LoanSignLoader {

    private Context context5;

    private DefaultLoanSignLoader(Context context) {
        context5 = context;
        initialize();
    }

    public static DefaultLoanSignLoader create(Context context) {
        return new DefaultLoanSignLoader(context);
    }

    private void initialize() {
        request = NetworkProvider.create(context5);
        // Only context4 is set here and the inherited context field stays unassigned. loadLoanSign
        // reads context4.
        context4 = context5;
        context4 = context5;
        apiService = new OpenApiClient(context5);
        sysDateService = new SysDateClient(context5);
        updateInfoService = new UpdateInfoClient(context5);
        homeFrameworkService = new HomeFrameworkServiceImpl(context5);
        homeModuleService = new HomeModuleServiceImpl(context5);
        loanSignService = new LoanSignServiceImpl(context5);
        setRestErrorHandlers();
    }
}
