/*
 * Gathers device and app details once, at construction, from android.os.Build and, when a Context
 * is given, from AppUtils.
 */
package com.soltafen.fuli.app.entities;

import android.content.Context;
import android.os.Build;

import com.soltafen.fuli.app.external.util.AppUtils;

import java.io.Serializable;

/**
 * 系统信息
 */
public class SystemInfo implements Serializable {
    public String name;

    public String model;

    public String localizedModel;

    public String systemName;

    public String systemVersion;

    public String UUID;

    public String vendorUUID;

    public String appVersion;

    /**
     * 平台
     */
    public String platform;

    /**
     * A null context leaves UUID and appVersion null, while the Build fields and platform are
     * still set.
     */
    public SystemInfo(Context context) {
        this.name = Build.MODEL;
        // model takes Build.PRODUCT, while name and localizedModel both take Build.MODEL.
        this.model = Build.PRODUCT;
        this.localizedModel = Build.MODEL;
        this.systemName = "Android";
        this.systemVersion = Build.VERSION.RELEASE;
        // vendorUUID holds the maker's name, not an identifier.
        this.vendorUUID = Build.MANUFACTURER;

        if (context != null) {
            this.UUID = AppUtils.getOpenId(context);
            this.appVersion = AppUtils.getVersionName(context);
        }

        this.platform = "ANDROID";
    }
}
