// Stand-in for the old WeChat SDK's WXAPIFactory (com.tencent.mm.sdk; not on Maven Central): its
// IWXAPI reaches no WeChat app; it writes what it is handed to the log and answers that nothing was
// registered or sent, so no share or payment takes place.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
    private static final String TAG = "WXAPI";

    public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                Log.i(TAG, "registerApp " + id);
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
                return false;
            }
        };
    }
}
