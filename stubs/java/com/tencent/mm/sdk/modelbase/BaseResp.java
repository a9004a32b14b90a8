// Stand-in for the old WeChat SDK's BaseResp (com.tencent.mm.sdk; not on Maven Central): WeChat's
// answer to a request, handed to IWXAPIEventHandler.onResp; errCode 0 means done.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    public int errCode;
}
