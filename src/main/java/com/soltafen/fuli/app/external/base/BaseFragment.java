package com.soltafen.fuli.app.external.base;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.e;

import com.baidu.mobstat.StatService;
import com.soltafen.fuli.app.event.EventHolder;
import com.soltafen.fuli.app.event.EventHolder.EventType;
import com.soltafen.fuli.app.external.eventbus.EventBus;
import com.soltafen.fuli.app.external.util.AppUtils;
import com.soltafen.fuli.app.external.util.Logger;

/**
 * n() must return a BaseActivity, or the cast in d() throws ClassCastException.
 */
public class BaseFragment extends e {
    protected Logger logger;
    protected BaseActivity activity;
    protected LoadState loadState;
    protected EventBus eventBus;

    /**
     * eventBus and activity are set first because registerEventBus and subclass initViews use
     * them. loadState starts at Loading.
     */
    @Override
    public void d(Bundle savedInstanceState) {
        eventBus = EventBus.getDefault();
        activity = (BaseActivity) n();
        // 注册EventBus
        registerEventBus();
        initViews();
        setLoadingState();
        super.d(savedInstanceState);
    }

    /**
     * Undoes the registration made in d(), so onEvent stops being called on this instance.
     */
    @Override
    public void h() {
        unregisterEventBus();
        super.h();
    }

    protected void registerEventBus() {
        eventBus.register(this);
    }

    protected void unregisterEventBus() {
        eventBus.unregister(this);
    }

    protected void setLoadingState() {
        loadState = LoadState.Loading;
    }

    /**
     * Same rule as the activity: only grantResults[0] decides, and an empty array calls neither
     * hook. BaseActivity forwards results here when this is registered under
     * PERMISSIONFRAGMENTTAG.
     */
    @Override
    public void a(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onPermissionGranted(requestCode);
            } else {
                onPermissionDenied(requestCode);
            }
        }
    }

    protected void initViews() {
    }

    protected void onPermissionGranted(int requestCode) {

    }

    protected void onPermissionDenied(int requestCode) {

    }

    protected void showLongToast(String msg) {
        if (activity != null) {
            activity.showLongToast(msg);
        }
    }

    protected void showLongToastRes(int resId) {
        if (activity != null) {
            activity.showLongToastRes(resId);
        }
    }

    @Override
    public void z() {
        super.z();
    }

    @Override
    public void a(Bundle outState) {
        super.a(outState);
    }

    @Override
    public void y() {
        super.y();
        // Pairs with StatService.onResume in x(), both reported against n().
        StatService.onPause(n());
    }

    @Override
    public void x() {
        super.x();
        StatService.onResume(n());
    }

    /**
     * This is the only place loadState becomes LoadFail here; handleEvent moves it back to Loading
     * on Event_NetworkConnected.
     */
    protected void setLoadFailState() {
        loadState = LoadState.LoadFail;
        BaseActivity currentActivity = activity;
    }

    // 订阅方法，当接收到事件的时候，会调用该方法
    public void onEvent(EventHolder event) {
        handleEvent(event);
    }

    protected void handleEvent(EventHolder event) {
        if (event != null) {
            if (event.getType() == EventType.Event_NetworkConnected) {
                if (loadState == LoadState.LoadFail) {
                    setLoadingState();
                }
            }
        }
    }

    /**
     * Despite the parameter name, any permission string works, and it is checked against the host
     * activity.
     */
    public boolean hasPermission(String accessFineLocation) {
        return AppUtils.hasPermission(activity, accessFineLocation);
    }

    @Override
    public void a(Activity act) {
        super.a(act);
        logger = Logger.forTag(this.getClass().getName());
    }
}
