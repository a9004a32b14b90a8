/*
 * Shows a sliding share panel and sends the ShareValue payload to WeChat, as a chat or timeline
 * post, or to QQ Zone. Each failed attempt, and each QQ outcome reported through uiListener, posts
 * an EventHolder of type Event_Share on the EventBus with true or false. The panel then closes
 * through dismiss. initShareClients expects shareValue and animContainer to be set beforehand. QQ
 * results come back through onActivityResult into the same uiListener.
 */
package com.soltafen.fuli.app.ui.acts;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.animation.TranslateAnimation;
import android.widget.TableLayout;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.soltafen.fuli.app.R;
import com.soltafen.fuli.app.entities.ShareValue;
import com.soltafen.fuli.app.event.EventHolder;
import com.soltafen.fuli.app.external.base.BaseActivity;
import com.soltafen.fuli.app.external.eventbus.EventBus;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class ShareActivity extends BaseActivity {
    /**
     * The share payload. Both share paths read its title, content, url and imageUrl.
     */
    ShareValue shareValue;

    private IUiListener uiListener;
    private Tencent tencent;
    private IWXAPI wxApi;

    TableLayout animContainer;

    /**
     * A missing payload is checked first, before the panel animates and the share clients are
     * created.
     */
    void initShareClients() {
        if (shareValue == null) {
            finish();
        }

        slideInContainer();
        wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);

        // A single listener serves both the QQ Zone share and the results routed through
        // onActivityResult. Only onComplete reports true.
        uiListener = new IUiListener() {
            // One holder belongs to the listener instance. Each callback overwrites its type and
            // value before posting it.
            EventHolder<Boolean> holder = new EventHolder<>();

            @Override
            public void onComplete(Object o) {
                holder.setType(EventHolder.EventType.Event_Share);
                holder.setValue(true);

                EventBus.getDefault().post(holder);

                dismiss();
            }

            @Override
            public void onError(UiError uiError) {
                holder.setType(EventHolder.EventType.Event_Share);
                holder.setValue(false);

                EventBus.getDefault().post(holder);

                dismiss();
            }

            @Override
            public void onCancel() {
                holder.setType(EventHolder.EventType.Event_Share);
                holder.setValue(false);

                EventBus.getDefault().post(holder);

                dismiss();
            }
        };
    }

    void slideInContainer() {
        // Measuring with 0, which is MeasureSpec.UNSPECIFIED, gives the panel's natural height
        // even before the first layout pass.
        animContainer.measure(0, 0);
        int height = animContainer.getMeasuredHeight();

        // The panel starts offset downward by its own height and slides up to its resting place
        // over 500 ms. For example, a measured height of 300 px means it starts 300 px lower.
        TranslateAnimation ta = new TranslateAnimation(0, 0, height, 0);
        ta.setDuration(500);

        animContainer.startAnimation(ta);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is forwarded to the Tencent SDK, which delivers it to uiListener. The
        // superclass handler is not called here.
        Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
    }

    void onBackClick() {
        dismiss();
    }

    void onCancelClick() {
        dismiss();
    }

    void shareToWxFriend() {
        // The scene constant selects a chat share here and a timeline share in shareToWxTimeline.
        shareToWeChat(SendMessageToWX.Req.WXSceneSession);
    }


    void shareToWxTimeline() {
        shareToWeChat(SendMessageToWX.Req.WXSceneTimeline);
    }

    void shareToQzone() {
        // This holder is used only when building or sending the request throws. Other outcomes are
        // reported through uiListener.
        EventHolder holder = new EventHolder();

        try {
            Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", shareValue.title);
            params.putString("summary", shareValue.content);
            params.putString("targetUrl", shareValue.url);

            ArrayList<String> imageUrls = new ArrayList<>();
            imageUrls.add(shareValue.imageUrl);

            params.putStringArrayList("imageUrl", imageUrls);

            tencent.shareToQzone(activity, params, uiListener);
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);

            holder.setType(EventHolder.EventType.Event_Share);
            holder.setValue(false);

            EventBus.getDefault().post(holder);

            dismiss();
        }
    }

    /**
     * Opens a network stream to fetch the thumbnail, so it must run off the UI thread. The
     * subclass moves it onto a background executor.
     */
    void shareToWeChat(int scene) {
        try {
            WXWebpageObject webPage = new WXWebpageObject();
            webPage.webpageUrl = shareValue.url;

            WXMediaMessage msg = new WXMediaMessage(webPage);

            msg.title = shareValue.title;
            msg.description = shareValue.content;


            Bitmap resizedImg = null;

            if (!TextUtils.isEmpty(shareValue.imageUrl)) {
                try (InputStream imgStream = new URL(shareValue.imageUrl).openStream()) {
                    Bitmap originImg = BitmapFactory.decodeStream(imgStream);
                    // The thumbnail is always scaled to 80 by 80 pixels.
                    resizedImg = Bitmap.createScaledBitmap(originImg, 80, 80, true);

                    // createScaledBitmap can return the source bitmap unchanged when no scaling is
                    // needed. Recycling only a distinct original keeps the thumbnail valid.
                    if (originImg != resizedImg)
                        originImg.recycle();
                } catch (Exception ex) {
                    // A download or decode failure is only logged. resizedImg stays null, and the
                    // app icon is used instead.
                    ThrowableExtension.printStackTrace(ex);
                }
            }

            if (resizedImg == null)
                resizedImg = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.icon);

            msg.setThumbImage(resizedImg);

            SendMessageToWX.Req req = new SendMessageToWX.Req();

            // The current time in milliseconds tags each request with a transaction ID.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = scene;

            wxApi.sendReq(req);
        } catch (Exception ex) {
            // Only this failure path posts Event_Share here. A request that is handed off
            // successfully posts nothing from this method.
            ThrowableExtension.printStackTrace(ex);

            EventHolder holder = new EventHolder();

            holder.setType(EventHolder.EventType.Event_Share);
            holder.setValue(false);

            EventBus.getDefault().post(holder);
        } finally {
            // The panel closes whether the request was sent or an exception was caught.
            dismiss();
        }
    }

    void dismiss() {
        finish();
        // A custom transition replaces the default one for the finish.
        overridePendingTransition(-1,-1);
    }
}
