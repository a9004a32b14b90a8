/*
 * Base screen that owns one presenter and passes the Activity lifecycle on to it. The final
 * onCreate sets the layout, builds the presenter through createPresenter and calls its onCreate
 * before initViews, so code in initViews can already use presenter. Each later lifecycle method
 * calls super first and then the matching presenter method; onDestroy detaches the presenter from
 * its view.
 */
package com.zenlenix.MSLiveVerify.common;

import android.app.Activity;
import android.os.Bundle;

public abstract class BaseMvpActivity<P extends MvpContract.BasePresenter> extends Activity {
    private static final String TAG = "BaseMvpActivity";
    protected P presenter;


    @Override
    final protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        presenter = createPresenter();
        // createPresenter must not return null, because this line and every lifecycle method below
        // call into presenter.
        presenter.onCreate();
        initViews(savedInstanceState);
    }

    protected abstract P createPresenter();


    public P getPresenter() {
        return presenter;
    }


    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onStop()
     */
    @Override
    protected void onStop() {
        super.onStop();
        presenter.onStop();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onStart()
     */
    @Override
    protected void onStart() {
        super.onStart();
        presenter.onStart();
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
        presenter.onPause();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detach();
    }

    protected abstract int getLayoutId();

    protected abstract void initViews(Bundle savedInstanceState);
}
