// Stand-in for the old WeChat SDK's IWXAPIEventHandler (com.tencent.mm.sdk; not on Maven Central):
// what IWXAPI.handleIntent hands WeChat's answer to.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onResp(BaseResp resp);
}
