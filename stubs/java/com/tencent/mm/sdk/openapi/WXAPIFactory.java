// Stand-in for the old WeChat SDK's WXAPIFactory (com.tencent.mm.sdk; not on Maven Central): its
// IWXAPI reaches no WeChat app; it writes what it is handed to the log and answers each request the
// way WeChat does, through the calling app's wxapi activity (WXPayEntryActivity for a payment,
// WXEntryActivity for a share), always as not done: never paid, never sent.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
    private static final String TAG = "WXAPI";
    private static final String EXTRA_ERR_CODE = "wxapi_errcode";
    /** The answer's errCode: not paid, not sent. */
    private static final int ERR_NOT_DONE = -1;

    /**
     * checkSignature is ignored here; the WeChat SDK uses it to decide whether to check the
     * installed WeChat app's signature.
     */
    public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                Log.i(TAG, "registerApp " + id);
                // Always false, and nothing is registered; the SDK's registerApp registers the app
                // id with WeChat.
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                StringBuilder text = new StringBuilder("sendReq " + appId + " transaction=" + req.transaction);
                if (req instanceof SendMessageToWX.Req) {
                    SendMessageToWX.Req share = (SendMessageToWX.Req) req;
                    text.append(" scene=").append(share.scene).append(" title=").append(share.message.title)
                            .append(" description=").append(share.message.description);
                    if (share.message.mediaObject instanceof WXWebpageObject) {
                        text.append(" url=").append(((WXWebpageObject) share.message.mediaObject).webpageUrl);
                    }
                    if (share.message.thumbData != null) {
                        Bitmap thumb = BitmapFactory.decodeByteArray(share.message.thumbData, 0, share.message.thumbData.length);
                        text.append(" thumb=").append(thumb.getWidth()).append("x").append(thumb.getHeight());
                    }
                } else if (req instanceof PayReq) {
                    PayReq pay = (PayReq) req;
                    text.append(" partnerId=").append(pay.partnerId).append(" prepayId=").append(pay.prepayId);
                }
                Log.i(TAG, text.toString());
                String entry = context.getPackageName() + (req instanceof PayReq ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity");
                context.startActivity(new Intent().setClassName(context.getPackageName(), entry)
                        .putExtra(EXTRA_ERR_CODE, ERR_NOT_DONE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                // True although nothing reached WeChat; the SDK's sendReq returns false when a
                // request cannot be sent.
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (!intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
