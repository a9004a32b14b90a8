/*
 * Handles a tap on a JPush notification. It takes the message JSON from the intent's data URI or,
 * if that is empty, from the JMessageExtra extra, reports the open to JPush with the message id
 * and platform code, and parses n_extras into a JPushMessage. The message's uri is saved to a
 * secure preference named push_uri, and the main activity is started in a new task through the
 * router. An empty payload, bad JSON or a failure in openMessage ends handling with only a log
 * line or a stack trace.
 */
package com.soltafen.fuli.app.ui.acts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.soltafen.fuli.app.entities.JPushMessage;
import com.soltafen.fuli.app.external.util.AppUtils;
import com.soltafen.fuli.app.external.util.ObjectCache;
import com.soltafen.fuli.app.utils.AppRouter;
import com.soltafen.fuli.app.utils.AsyncAppRouter;
import com.soltafen.fuli.app.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushOpenClickActivity extends Activity {
    AppRouter urlRouter;
    ObjectCache cache;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        cache = ObjectCache.getInstance();
        urlRouter = AsyncAppRouter.getInstance(this);

        handleOpenClick();
    }

    private void handleOpenClick() {
        Log.d("OpenClickActivity", "用户点击打开了通知");
        String msg_content = (getIntent().getData() != null) ? getIntent().getData().toString() : null;
        if (TextUtils.isEmpty(msg_content) && getIntent().getExtras() != null) {
            msg_content = getIntent().getExtras().getString("JMessageExtra");
        }

        Log.w("OpenClickActivity", "msg content is " + msg_content);

        if (TextUtils.isEmpty(msg_content)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(msg_content);

            String msgId = jsonObject.optString("msg_id");
            // optInt returns 0 when rom_type is missing, and platformName maps 0 to jpush. The
            // value is narrowed to a byte for the report call.
            byte romType = (byte) jsonObject.optInt("rom_type");
            String title = jsonObject.optString("n_title");
            String content = jsonObject.optString("n_content");
            String extras = jsonObject.optString("n_extras");

            StringBuilder sb = new StringBuilder();
            sb.append("msgId:").append(String.valueOf(msgId)).append("\n");
            sb.append("title:").append(String.valueOf(title)).append("\n");
            sb.append("content:").append(String.valueOf(content)).append("\n");
            sb.append("extras:").append(String.valueOf(extras)).append("\n");
            sb.append("platform:").append(platformName(romType));

            JPushInterface.reportNotificationOpened(this, msgId, romType);
            openMessage(extras);
        } catch (JSONException e) {
            Log.w("OpenClickActivity", "parse notification error");
        }
    }

    private void openMessage(String extras) {
        try {
            // Any exception thrown while parsing, saving or starting is printed, and no screen
            // opens in that case.
            JPushMessage jPushMessage = JsonUtils.fromJson(extras, JPushMessage.class);
            if (cache.get("ServerDate") == null) {
                // Make sure a server date entry exists before opening the main screen
                cache.put("ServerDate", 0L);
            }

            AppUtils.saveSecurePrefFile(this, "push_uri", jPushMessage.uri);
            Intent intent = MainActivity_.builder(this).flags(Intent.FLAG_ACTIVITY_NEW_TASK).get();
            urlRouter.startIntent(this, intent, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a rom_type code into a platform name for the summary text built in handleOpenClick.
     * Code 0 and any unlisted code, such as 7, give jpush.
     */
    private String platformName(byte plat) {
        String platform;
        switch (plat) {
            case 0:
                platform = "jpush";
                break;
            case 1:
                platform = "xiaomi";
                break;
            case 2:
                platform = "huawei";
                break;
            case 3:
                platform = "meizu";
                break;
            case 4:
                platform = "oppo";
                break;
            case 5:
                platform = "vivo";
                break;
            case 6:
                platform = "asus";
                break;
            case 8:
                platform = "fcm";
                break;
            default:
                platform = "jpush";
        }
        return platform;
    }
}
