/*
 * Screen where a typed URL is checked and, if it passes, handed to navigator for routing;
 * NavigationActivity_ assigns navigator and urlInput.
 */
package com.soltafen.fuli.app.ui.acts;

import android.widget.EditText;

import com.soltafen.fuli.app.R;
import com.soltafen.fuli.app.external.base.BaseActivity;
import com.soltafen.fuli.app.utils.AppRouter;

public class NavigationActivity
    extends BaseActivity
{

    void initViews() {
    }

    AppRouter navigator;


    EditText urlInput;

    void onScanClicked() {
    }


    void onGoClicked() {
        String url = urlInput.getText().toString();
        if (url.length() == 0) {
            showLongToast(getString(R.string.requiredUrl));
            return;
        }
        if (!url.startsWith("http://")&&!url.startsWith("https://")) {
            showLongToast(getString(R.string.formatUrlError));
            return;
        }
        navigator.route(this, url, null);
    }
    void onPaymentClicked() {
    }
}
