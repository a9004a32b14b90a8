// Stand-in for the old WeChat SDK's IWXAPI (com.tencent.mm.sdk; not on Maven Central): the handle
// the app registers and sends requests through.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);
}
