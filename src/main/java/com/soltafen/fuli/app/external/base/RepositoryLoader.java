/*
 * Holds the API service clients, context and error logger that a loader works with, plus the
 * callbacks that receive what it loads. ItemCallback gets a single model and ListCallback a list,
 * each with an int return code.
 */
package com.soltafen.fuli.app.external.base;

import android.content.Context;

import com.soltafen.fuli.app.api2.ApiService;
import com.soltafen.fuli.app.api2.HomeFrameworkService;
import com.soltafen.fuli.app.api2.HomeModuleService;
import com.soltafen.fuli.app.api2.LoanSignService;
import com.soltafen.fuli.app.api2.SysDateService;
import com.soltafen.fuli.app.api2.UpdateInfoService;
import com.soltafen.fuli.app.external.http.RestErrorLogger;

import java.util.List;

public class RepositoryLoader {
    protected ApiService apiService;
    protected SysDateService sysDateService;
    protected UpdateInfoService updateInfoService;
    protected HomeFrameworkService homeFrameworkService;
    protected HomeModuleService homeModuleService;
    protected LoanSignService loanSignService;
    protected Context context;
    protected RestErrorLogger request;
    /**
     * Hands the same RestErrorLogger to all six services; each service field must be set before
     * the call, or a NullPointerException stops it partway and leaves the later services without
     * the handler.
     */
    protected void setRestErrorHandlers() {
        apiService.setRestErrorHandler(request);
        sysDateService.setRestErrorHandler(request);
        updateInfoService.setRestErrorHandler(request);
        homeFrameworkService.setRestErrorHandler(request);
        homeModuleService.setRestErrorHandler(request);
        loanSignService.setRestErrorHandler(request);
    }

    /**
     * Either callback may be unset; each setter replaces any earlier one.
     */
    protected ItemCallback itemCallback;

    protected ListCallback listCallback;

    public void setItemCallback(ItemCallback itemCallback) {
        this.itemCallback = itemCallback;
    }

    public void setListCallback(ListCallback listCallback) {
        this.listCallback = listCallback;
    }

    public interface ItemCallback {
        void onItemLoaded(int retCode, BaseModel baseModel);
    }

    public interface ListCallback {
        void onListLoaded(int retCode, List<? extends BaseModel> baseModels);
    }
}
