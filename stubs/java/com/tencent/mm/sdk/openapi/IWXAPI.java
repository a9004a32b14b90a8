// Stand-in for the old WeChat SDK's IWXAPI (com.tencent.mm.sdk; not on Maven Central): the handle
// the app registers and sends requests through, and that reads WeChat's answers from an intent.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
