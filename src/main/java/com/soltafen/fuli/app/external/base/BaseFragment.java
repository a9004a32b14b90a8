/*
 * Base fragment that ties each instance to its host BaseActivity, registers it with the event bus
 * once the activity exists and unregisters it when its view is destroyed. Load state, permission
 * results and toasts follow the activity's pattern: network reconnection moves LoadFail back to
 * Loading, only the first grant result is read, and toasts go through the host. Each resume and
 * pause is reported to StatService.
 */
package com.soltafen.fuli.app.external.base;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.baidu.mobstat.StatService;
import com.soltafen.fuli.app.event.EventHolder;
import com.soltafen.fuli.app.event.EventHolder.EventType;
import com.soltafen.fuli.app.external.eventbus.EventBus;
import com.soltafen.fuli.app.external.util.AppUtils;
import com.soltafen.fuli.app.external.util.Logger;

/**
 * getActivity() must return a BaseActivity, or the cast in onActivityCreated throws
 * ClassCastException.
 */
public class BaseFragment extends Fragment {
    protected Logger logger;
    /**
     * Null until onActivityCreated; the toast helpers do nothing while it is null.
     */
    protected BaseActivity activity;
    protected LoadState loadState;
    protected EventBus eventBus;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The bus must be set before registerEventBus, and initViews runs before loadState is set
        // to Loading, so subclasses see a null loadState there.
        eventBus = EventBus.getDefault();
        activity = (BaseActivity) getActivity();
        // 注册EventBus
        registerEventBus();
        initViews();
        setLoadingState();
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Undoes the registration made in onActivityCreated, so onEvent stops being called on this instance.
     */
    @Override
    public void onDestroyView() {
        unregisterEventBus();
        super.onDestroyView();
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

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Reached directly or forwarded by BaseActivity for the fragment tagged
        // PermissionFragment; only the first result counts, and an empty array calls neither hook.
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
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with StatService.onResume in onResume, both reported against getActivity().
        StatService.onPause(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(getActivity());
    }

    /**
     * After this, a network-connected event in handleEvent sets the state back to Loading.
     */
    protected void setLoadFailState() {
        loadState = LoadState.LoadFail;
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
     * The permission is checked against the host activity.
     */
    public boolean hasPermission(String permission) {
        return AppUtils.hasPermission(activity, permission);
    }

    @Override
    public void onAttach(Activity act) {
        super.onAttach(act);
        // Tagged with the full class name, unlike BaseActivity's simple name; null before
        // attachment.
        logger = Logger.forTag(this.getClass().getName());
    }
}
