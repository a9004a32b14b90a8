/*
 * Application subclass that keeps itself in a static field and, at process start, runs the app
 * initializer, turns on usage statistics with automatic page tracing, and starts crash reporting.
 */
package com.soltafen.fuli.app.appsys;

import android.app.Application;
import android.content.Context;

import com.baidu.mobstat.StatService;
import com.soltafen.fuli.app.external.init.AppInitializer;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * 生命周期的全局Context
 */
public class AppContext extends Application {

    // 程序实例
    private static AppContext instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppInitializer.create(this).init(this);

        // 百度统计
        StatService.setAuthorizedState(this, true);
        StatService.autoTrace(this, true, false);

        // 第三方BUGMON
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so that classes in secondary dex files can load before
        // onCreate needs them.
        android.support.multidex.MultiDex.install(this);
    }

}
