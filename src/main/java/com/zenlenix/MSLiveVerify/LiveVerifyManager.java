/*
 * Keeps one process-wide manager that licenses the face liveness module and opens the verification
 * screen. authorize hands a VerifyTask to a background executor. The task asks for runtime
 * permissions through MSPermissionActivity and blocks on the LiveVerifyManager class monitor until
 * that activity notifies it. It then builds a device ID, fetches a license over the network and
 * reports through Callback. The initialized and licensed flags are shared between the task and the
 * public methods, so startFaceVerify throws unless authorize has run and succeeded first.
 */
package com.zenlenix.MSLiveVerify;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.megvii.licensemanager.Manager;
import com.megvii.livenessdetection.LivenessLicenseManager;
import com.zenlenix.MSLiveVerify.common.util.DeviceUtils;
import com.zenlenix.MSLiveVerify.common.util.ExecutorHelper;
import com.zenlenix.MSLiveVerify.verify.FaceVerifyActivity;

/**
 * 人脸识别
 */
public class LiveVerifyManager {

    private static LiveVerifyManager instance;
    //使用人脸识别模块必要的几个权限：
    private static final String[] requiredPermissions = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * Set only by VerifyTask after the license check; isReady needs this and initialized to both
     * be true.
     */
    private boolean licensed = false;
    private boolean initialized = false;
    /**
     * Package-private so MSPermissionActivity can write it before notifying the waiting task; once
     * true, later tasks skip the permission screen.
     */
    boolean permissionGranted = false;

    /**
     * 建立单例
     */
    private LiveVerifyManager() {
    }

    /**
     * 获取单例
     */
    public static LiveVerifyManager getInstance() {
        // The outer test skips locking once the instance exists; the inner test keeps two threads
        // that both saw null from each creating one.
        if (instance == null) {
            synchronized (LiveVerifyManager.class) {
                if (instance == null) {
                    instance = new LiveVerifyManager();
                }
            }
        }
        return instance;
    }

    /**
     * 在后台检查权限，获取设备ID并请求人脸识别授权
     */
    private class VerifyTask implements Runnable {
        Context context;
        Callback callback;

        public VerifyTask(Context context, Callback callback) {
            this.context = context;
            this.callback = callback;
        }

        @Override
        public void run() {
            try {
                // This runs on the executor thread, so the wait inside does not hold up the
                // caller; a denial throws and ends in the catch below, giving onFailure.
                ensurePermissions();//检查权限

                String uuid = DeviceUtils.getDeviceUuid(context);//获取ID并保存

                Manager manager = new Manager(context);
                LivenessLicenseManager licenseManager = new LivenessLicenseManager(context);
                manager.registerLicenseManager(licenseManager);
                // The license is requested for the ID from DeviceUtils, which is stored after it
                // is first built, so repeat runs ask with the same ID.
                manager.takeLicenseFromNetwork(uuid);
                // A positive value from licenseManager.checkCachedLicense() is taken as licensed.
                if (licenseManager.checkCachedLicense() > 0L) {
                    onAuthorized();
                } else {
                    onUnauthorized();
                }
            } catch (Throwable t) {
                // Any failure, including PERMISSION_DENIED, clears licensed and calls onFailure on
                // the thread that runs this task.
                ThrowableExtension.printStackTrace(t);
                onUnauthorized();
            }
        }

        private void onAuthorized() {
            licensed = true;
            if (callback != null) {
                callback.onSuccess();
            }
        }

        private void onUnauthorized() {
            licensed = false;
            if (callback != null) {
                callback.onFailure();
            }
        }

        /**
         * 权限监测
         */
        private void ensurePermissions() throws InterruptedException {
            // Below Android 6.0 (API 23) permissions are granted at install, so no screen is
            // shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !permissionGranted) {
                synchronized (LiveVerifyManager.class) {
                    MSPermissionActivity.launch(context, requiredPermissions);
                    // The activity is started while this thread holds the lock, so its notifyAll
                    // cannot run until wait releases the lock, and the wake-up is not lost.
                    LiveVerifyManager.class.wait();//等待授权界面返回结果
                }
                // Re-read after waking, because the activity writes the flag before it notifies.
                if (!permissionGranted) {
                    throw new IllegalStateException("PERMISSION_DENIED");
                }
            }
        }

    }

    /**
     * 请求授权
     */
    public void authorize(Context context, Callback callback) {
        // A call after a successful authorization answers at once, with no permission or network
        // work.
        if (isReady()) {
            if (callback != null) {
                callback.onSuccess();//已经认证授权，执行回调
            }
            return;
        }
        // Set before the task finishes, so after a failed license ensureInitialized reports the
        // license message, not the init one.
        initialized = true;
        ExecutorHelper.getInstance().execute(new VerifyTask(context, callback));//后台执行
    }

    private void ensureInitialized() {
        if (!initialized) {
            // The first message covers authorize never being called; the second covers a license
            // not granted, including while the task is still running.
            throw new IllegalStateException("在启动人脸识别之前，必须先执行MSLiveVerifyManager.init()");
        } else if (!licensed) {
            throw new IllegalStateException("认证失败，请检查是否已授予相关权限以及网络连接");
        }
    }

    /**
     * 判断是否已经初始化并认证授权过
     */
    public boolean isReady() {
        return initialized && licensed;
    }

    public void startVerify(Activity activity, int requestCode, String message) {
        // Uses an allowTimeCount of 5.
        startFaceVerify(activity, requestCode, message, 5);
    }

    /**
     * @param activity       上下文
     * @param requestCode    请求码
     * @param message        传递给 人脸识别界面 的参数,任意String
     * @param allowTimeCount 传递给 人脸识别界面 的次数参数
     */
    public void startFaceVerify(Activity activity, int requestCode, String message, int allowTimeCount) {
        ensureInitialized();//判断是否已经认证授权过
        //开始人脸识别
        FaceVerifyActivity.start(activity, requestCode, message, allowTimeCount);
    }

    public interface Callback {
        void onSuccess();

        void onFailure();
    }
}
