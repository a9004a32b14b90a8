/*
 * Shows no content of its own; it asks for runtime permissions on behalf of VerifyTask and hands
 * the outcome back. launch passes the permission list as an extra, and onCreate requests only the
 * permissions still denied, or finishes at once as granted when none are. Either path ends in
 * finishWithResult, which writes permissionGranted on the manager singleton and then wakes the
 * thread waiting on the LiveVerifyManager class monitor.
 */
package com.zenlenix.MSLiveVerify;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于获取权限的界面
 */
public class MSPermissionActivity extends Activity {

    private LiveVerifyManager verifyManager;

    /**
     * @param keyRequestPermission 权限数组
     */
    public static void launch(Context context, String[] keyRequestPermission) {
        Intent intent = new Intent(context, MSPermissionActivity.class);
        // This key must match the one read in getDeniedPermissions.
        intent.putExtra("key_request_permission", keyRequestPermission);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        verifyManager = LiveVerifyManager.getInstance();
        // Below API 23, or when everything is already granted, nothing is asked and the waiting
        // thread is released with true.
        if (!requestMissingPermissions())
            finishWithResult(true);
    }

    /**
     * 请求权限
     *
     * @return 是否未授权
     */
    private boolean requestMissingPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //getDeniedPermissions:获取权限中用户拒绝授权后的权限
            String[] deniedPermissions = getDeniedPermissions(this);
            if (deniedPermissions.length > 0) {
                //如果权限数组长度>0, 则启动授权窗口，之后回调 onRequestPermissionsResult
                requestPermissions(deniedPermissions, 0x55);
                return true;
            }
        }

        return false;
    }

    /**
     * 获取尚未授予的权限
     *
     * @param activity 用于检查权限的界面
     * @return 尚未授予的权限数组
     */
    @TargetApi(23)
    public String[] getDeniedPermissions(Activity activity) {
        List<String> deniedPermissions = new ArrayList<>();

        String[] requestPermission = getIntent().getStringArrayExtra("key_request_permission");
        // For example, with CAMERA granted and the other three permissions denied, three entries
        // are returned.
        for (String permission : requestPermission) {
            if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED) {
                deniedPermissions.add(permission);
            }
        }

        String[] defArr = new String[deniedPermissions.size()];
        for (int i = 0; i < deniedPermissions.size(); i++) {
            defArr[i] = deniedPermissions.get(i);
        }
        return defArr;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 0x55) {
            // An empty result means the request was interrupted, which counts as refused.
            boolean granted = grantResults.length > 0;

            for (int g : grantResults) {
                // -1 is the value of PackageManager.PERMISSION_DENIED.
                if (g == -1) {
                    granted = false;
                }
            }

            finishWithResult(granted);
        }
    }

    /**
     * @param granted 表示用户是否同意授权；唤醒等待授权结果的线程后结束界面
     */
    private void finishWithResult(boolean granted) {
        // The flag is written before notifyAll so the woken task reads the result; the notify
        // needs the class lock, which VerifyTask gives up only while it waits.
        verifyManager.permissionGranted = granted;
        synchronized (LiveVerifyManager.class) {
            LiveVerifyManager.class.notifyAll();
        }
        finish();//结束界面
    }
}
