/*
 * Lazily builds one process-wide ApiClient bound to the application context of the first caller;
 * contexts passed on later calls are ignored.
 */
package com.soltafen.fuli.app.api2;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ApiClientInstance extends ApiClient {
    private static ApiClientInstance instance;

    private Context context;

    private ApiClientInstance(Context context) {
        this.context = context;
    }

    public static ApiClientInstance getInstance(Context context) {
        if (instance == null) {
            // Clears the view-change notifier while init() runs and restores the caller's notifier
            // afterwards.
            OnViewChangedNotifier scope = OnViewChangedNotifier.replaceNotifier(null);

            instance = new ApiClientInstance(context.getApplicationContext());
            instance.init();

            OnViewChangedNotifier.replaceNotifier(scope);
        }
        return instance;
    }

    private void init() {
    }

}
