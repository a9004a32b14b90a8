package com.soltafen.fuli.app.utils;

import android.content.Context;

import com.soltafen.fuli.app.entities.WechatOrder;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付：用网页给出的预支付订单调起微信
 */
public class WechatPayUtil {
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    public void pay(Context context, WechatOrder.Order order) {
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, APP_ID, true);
        wxApi.registerApp(APP_ID);

        PayReq req = new PayReq();
        req.appId = APP_ID;
        req.partnerId = order.parterid;
        req.prepayId = order.prepayid;
        req.packageValue = order.packagevalue;
        req.nonceStr = order.noncestr;
        req.timeStamp = order.timestamp;
        req.sign = order.sign;
        wxApi.sendReq(req);
    }
}
