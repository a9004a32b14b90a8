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
    protected ApiService userRepository;
    protected SysDateService orderRepository;
    protected UpdateInfoService goodsRepository;
    protected HomeFrameworkService cartRepository;
    protected HomeModuleService couponRepository;
    protected LoanSignService addressRepository;
    protected Context context;
    protected RestErrorLogger request;
    /**
     * Hands the same request to all six services. Every service field must be set before this, or
     * a NullPointerException follows.
     */
    protected void loadAll() {
        userRepository.setRestErrorHandler(request);
        orderRepository.setRestErrorHandler(request);
        goodsRepository.setRestErrorHandler(request);
        cartRepository.setRestErrorHandler(request);
        couponRepository.setRestErrorHandler(request);
        addressRepository.setRestErrorHandler(request);
    }

    /**
     * Both callbacks are only stored here and stay null until their setters are called.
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
