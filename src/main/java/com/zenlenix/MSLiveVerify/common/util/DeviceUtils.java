/*
 * Reads a raw resource as bytes and builds the device identifier used for licensing. getDeviceUuid
 * returns the value cached through SharedPrefsHelper if there is one. Otherwise it tries, in
 * order, the phone number, the Wi-Fi MAC address and the telephony device ID, and falls back to a
 * Base64-encoded random UUID. The chosen value is stored, so later calls return the same string.
 */
package com.zenlenix.MSLiveVerify.common.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

public class DeviceUtils {

    /**
     * 读取
     */
    public static byte[] readRawResource(Context context, int resId) {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;

        InputStream is = null;
        try {
            is = context.getResources().openRawResource(resId);
            // Reads in 1024-byte chunks until read returns -1; on an IOException the bytes read so
            // far are returned, which may be none.
            while ((len = is.read(buffer)) != -1) {
                byteStream.write(buffer, 0, len);
            }
            // Closing a ByteArrayOutputStream has no effect, so toByteArray below still returns
            // the data.
            byteStream.close();
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
        return byteStream.toByteArray();
    }


    /**
     * 生成手机的 独一无二的ID 使用ID登陆人脸识别库 ,存于手机中
     */
    public static String getDeviceUuid(Context context) {
        SharedPrefsHelper helper = new SharedPrefsHelper(context);
        String key = "key_uuid";
        String uuid = helper.loadString(key);

        // A stored value is used even if the sources below would now give a different one.
        if (uuid != null) {
            return uuid;
        }

        uuid = getPhoneNumber(context);

        // Blank or whitespace-only values count as missing, so the next source is tried.
        if (uuid == null || uuid.trim().length() == 0) {
            uuid = getMacAddress2(context);
        }

        if (uuid == null || uuid.trim().length() == 0) {
            uuid = getDeviceId2(context);
        }

        if (uuid == null || uuid.trim().length() == 0) {
            // Base64.DEFAULT adds a line break at the end, so this fallback ID ends with a
            // newline.
            uuid = android.util.Base64.encodeToString(UUID.randomUUID().toString().getBytes(), android.util.Base64.DEFAULT);
        }

        helper.saveString(key, uuid);
        return uuid;
    }


    /**
     * 手机号
     */
    public static String getPhoneNumber(Context context) {
        TelephonyManager phoneMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return phoneMgr.getLine1Number();
    }

    /**
     * 手机串号
     */
    public static String getDeviceId2(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getDeviceId();
    }


    /**
     * 获取mac地址
     */
    public static String getMacAddress2(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String macAddress = wifiInfo.getMacAddress();
        if (macAddress != null && macAddress.length() > 0) {
            // For example, "12:34:56:78:9a:bc" becomes "123456789abc".
            macAddress = macAddress.replace(":", "");
        }
        return macAddress;
    }
}
