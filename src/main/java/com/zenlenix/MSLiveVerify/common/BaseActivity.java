/*
 * Base screen whose final onCreate sets the layout from getLayoutId before it calls initViews, so
 * subclasses can look up views in initViews but cannot override onCreate.
 */
package com.zenlenix.MSLiveVerify.common;

import android.app.Activity;
import android.os.Bundle;

public abstract class BaseActivity extends Activity {
    private static final String TAG = "BaseActivity";

    @Override
    final protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews(savedInstanceState);
    }

    protected abstract int getLayoutId();

    protected abstract void initViews(Bundle savedInstanceState);
}
