package com.soltafen.fuli.app.utils;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushMessage;

/**
 * 处理极光推送别名、标签、手机号设置的回调结果（登录后由LoginFragment发起）
 */
public class PushOperationHandler {
    private static final String TAG = "PushOperationHandler";
    private static PushOperationHandler instance;

    private PushOperationHandler() {
    }

    public static synchronized PushOperationHandler getInstance() {
        if (instance == null) {
            instance = new PushOperationHandler();
        }
        return instance;
    }

    public void handleTagOperatorResult(Context context, JPushMessage message) {
        logResult("tags", message);
    }

    public void handleCheckTagOperatorResult(Context context, JPushMessage message) {
        logResult("check tag", message);
    }

    public void handleAliasOperatorResult(Context context, JPushMessage message) {
        logResult("alias", message);
    }

    public void handleMobileNumberOperatorResult(Context context, JPushMessage message) {
        logResult("mobile number", message);
    }

    private void logResult(String operation, JPushMessage message) {
        if (message.getErrorCode() == 0) {
            Log.i(TAG, "set " + operation + " success, sequence:" + message.getSequence());
        } else {
            Log.e(TAG, "set " + operation + " failed, sequence:" + message.getSequence()
                    + ", errorCode:" + message.getErrorCode());
        }
    }
}
