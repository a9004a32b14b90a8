package com.soltafen.fuli.app.ui.acts;

import com.soltafen.fuli.app.external.base.BaseActivity;

/**
 * payment page
 */

public class PaymentActivity extends BaseActivity {

}
