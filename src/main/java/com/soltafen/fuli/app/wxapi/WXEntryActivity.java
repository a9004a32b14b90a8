package com.soltafen.fuli.app.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.soltafen.fuli.app.event.EventHolder;
import com.soltafen.fuli.app.external.eventbus.EventBus;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信分享结果：微信分享后打开本页，结果以 Event_Share 通知商品页和网页
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true).handleIntent(getIntent(), this);
    }

    /** The event that carries WeChat's answer. */
    protected EventHolder.EventType resultType() {
        return EventHolder.EventType.Event_Share;
    }

    @Override
    public void onResp(BaseResp resp) {
        EventHolder<Boolean> holder = new EventHolder<>();
        holder.setType(resultType());
        holder.setValue(resp.errCode == 0);

        EventBus.getDefault().post(holder);

        finish();
    }
}
