// Stand-in for the JPush client's JPushInterface (Jiguang's own SDK, not on Maven Central): it
// reaches no push server, so the device has no registration ID. An alias or tags it is handed come
// back, as from JPush, in a JPushMessage to the app's JPushMessageReceiver (onAlias/onTagOperatorResult).
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

import cn.jpush.android.service.JPushMessageReceiver;

public class JPushInterface {
    private static final String TAG = "JPushInterface";

    public static String getRegistrationID(Context context) {
        return "";
    }

    public static void reportNotificationOpened(Context context, String msgId, byte whichPushSDK) {
        Log.d(TAG, "reportNotificationOpened " + msgId + " " + whichPushSDK);
    }

    public static void setAlias(Context context, int sequence, String alias) {
        deliver(context, JPushMessageReceiver.OPERATION_ALIAS, new JPushMessage(alias, null, sequence));
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        deliver(context, JPushMessageReceiver.OPERATION_TAGS, new JPushMessage(null, new HashSet<>(tags), sequence));
    }

    private static void deliver(Context context, String operation, JPushMessage message) {
        Intent intent = new Intent(JPushMessageReceiver.ACTION_RECEIVE_MESSAGE);
        intent.addCategory(context.getPackageName());
        intent.setPackage(context.getPackageName());
        intent.putExtra(JPushMessageReceiver.EXTRA_OPERATION, operation);
        intent.putExtra(JPushMessageReceiver.EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
