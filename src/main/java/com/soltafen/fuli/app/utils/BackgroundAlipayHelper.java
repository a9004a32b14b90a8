package com.soltafen.fuli.app.utils;

import android.app.Activity;
import android.content.Context;

import org.androidannotations.api.BackgroundExecutor;

/**
 * 进程内唯一的AlipayHelper，startPay在后台线程执行
 */
public final class BackgroundAlipayHelper extends AlipayHelper {
    private static BackgroundAlipayHelper instance;

    private BackgroundAlipayHelper() {
    }

    public static synchronized BackgroundAlipayHelper getInstance(Context context) {
        if (instance == null) {
            instance = new BackgroundAlipayHelper();
        }
        return instance;
    }

    @Override
    public void startPay(final Activity activity, final String orderInfo, final PayCallback callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    BackgroundAlipayHelper.super.startPay(activity, orderInfo, callback);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
