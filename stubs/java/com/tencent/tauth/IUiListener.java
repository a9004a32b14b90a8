// Stand-in for the QQ SDK's IUiListener (com.tencent.tauth; not on Maven Central): told how a QQ
// call ended.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError uiError);

    void onCancel();
}
