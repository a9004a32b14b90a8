package com.talteno.msydsdk.feature;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Process;
import android.provider.ContactsContract;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.talteno.msydsdk.MsydApplication;
import com.talteno.msydsdk.XdSdkManager;
import com.talteno.msydsdk.util.PreferenceHelper;
import com.talteno.msydsdk.web.WebActivity;
import com.zenlenix.MSLiveVerify.LiveVerifyManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面调用的原生功能：人脸识别、定位、通讯录、结束业务
 */
public class PermissionFeatures {

    private static final int REQUEST_PERMISSION = 1002;

    private static PermissionFeatures instance;

    public static synchronized PermissionFeatures getInstance() {
        if (instance == null) {
            instance = new PermissionFeatures();
        }
        return instance;
    }

    /**
     * 人脸识别：保存 appId/tradeType，授权通过后打开活体检测页面（结果见 WebActivity 1001），授权失败回调页面
     */
    public void requestPaymentAccess(final Activity activity, final String callback, String appId, final String tradeType) {
        PreferenceHelper.setPreferenceIn(MsydApplication.getContext(), "qiandaiSp", "key_of_appid", appId);
        PreferenceHelper.setPreferenceIn(MsydApplication.getContext(), "qiandaiSp", "key_of_trade_type", tradeType);
        LiveVerifyManager.getInstance().authorize(activity, new LiveVerifyManager.Callback() {
            @Override
            public void onSuccess() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LiveVerifyManager.getInstance().startVerify(activity, 1001, tradeType);
                    }
                });
            }

            @Override
            public void onFailure() {
                com.talteno.msydsdk.util.LiveVerifyManager.callJs(activity, callback,
                        WebActivity.buildResult("N", 5, "认证失败，请检查是否已授予相关权限以及网络连接"));
            }
        });
    }

    /**
     * 定位：回调 {latitude, longitude}，没有位置时为空对象
     */
    public void requestLocation(Activity activity, String callback) {
        if (!checkPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return;
        }
        LocationManager manager = (LocationManager) activity.getSystemService(Activity.LOCATION_SERVICE);
        Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        JSONObject result = new JSONObject();
        try {
            if (location != null) {
                result.put("latitude", location.getLatitude());
                result.put("longitude", location.getLongitude());
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        WebActivity.callJs(callback, result);
    }

    /**
     * 选择联系人，结果见 WebActivity 1000
     */
    public void requestContacts(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (checkPermission(activity, Manifest.permission.READ_CONTACTS)) {
                    activity.startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 1000);
                }
            }
        });
    }

    /**
     * 读取全部通讯录，回调 {contacts: [{name, mobile}]}
     */
    public void openSavedContacts(final Activity activity, final String callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!checkPermission(activity, Manifest.permission.READ_CONTACTS)) {
                    return;
                }
                JSONArray contacts = new JSONArray();
                Cursor cursor = activity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                        null, null, null);
                try {
                    while (cursor != null && cursor.moveToNext()) {
                        contacts.put(new JSONObject().put("name", cursor.getString(0)).put("mobile", cursor.getString(1)));
                    }
                    WebActivity.callJs(callback, new JSONObject().put("contacts", contacts));
                } catch (JSONException e) {
                    ThrowableExtension.printStackTrace(e);
                } finally {
                    if (cursor != null) cursor.close();
                }
            }
        });
    }

    /**
     * 结束业务：回调宿主并关闭页面
     */
    public void finishWithResult(final Activity activity, final String code, final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                XdSdkManager.getInstance().getCallback().onBusinessEnd(code, msg);
                activity.finish();
            }
        });
    }

    /**
     * 未授权时申请权限（页面需再次调用）
     */
    private boolean checkPermission(Activity activity, String... permissions) {
        for (String permission : permissions) {
            if (activity.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    activity.requestPermissions(permissions, REQUEST_PERMISSION);
                }
                return false;
            }
        }
        return true;
    }
}
