package com.soltafen.fuli.app.wxapi;

import com.soltafen.fuli.app.event.EventHolder;

/**
 * 微信支付结果：微信支付后打开本页，结果以 Event_WechatPay 通知网页
 */
public class WXPayEntryActivity extends WXEntryActivity {

    @Override
    protected EventHolder.EventType resultType() {
        return EventHolder.EventType.Event_WechatPay;
    }
}
