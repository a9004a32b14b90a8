/*
 * Receives push SDK callbacks and acts on some of them. Most callbacks only log. Tag, alias and
 * mobile-number operation results go to PushOperationHandler before the SDK's default handling.
 * Opening a notification reads its JSON extras, stores the uri under "push_uri" in the secure
 * preference file and starts MainActivity_ through AsyncAppRouter, so whatever later reads
 * "push_uri" decides where to go. The cache and launcher fields are assigned only inside
 * onNotifyMessageOpened.
 */
package com.soltafen.fuli.app.ui.receivers;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.soltafen.fuli.app.entities.JPushMessage;
import com.soltafen.fuli.app.external.util.AppUtils;
import com.soltafen.fuli.app.external.util.ObjectCache;
import com.soltafen.fuli.app.ui.acts.MainActivity_;
import com.soltafen.fuli.app.utils.AppRouter;
import com.soltafen.fuli.app.utils.AsyncAppRouter;
import com.soltafen.fuli.app.utils.JsonUtils;
import com.soltafen.fuli.app.utils.PushOperationHandler;

public class JPushReceiver extends JPushMessageReceiver {
	private static final String TAG = "PushMessageReceiver";

	@Override
	public void onMessage(Context context, CustomMessage customMessage) {
		Log.e(TAG, "[onMessage] " + customMessage);
		printMessage(context, customMessage);
	}

	@Override
	public void onNotifyMessageOpened(Context context, NotificationMessage message) {
		// The singletons are fetched on every open rather than at construction, so both fields
		// stay null until the first notification is opened.
		cache = ObjectCache.getInstance();
		launcher = AsyncAppRouter.getInstance(context);
		String notification_extras = message.notificationExtras;
		try {
			// If anything from here on throws, such as malformed JSON in the extras, the exception
			// is caught at the end, so no uri is saved and no activity starts.
			JPushMessage jm = JsonUtils.fromJson(notification_extras, JPushMessage.class);

			// "ServerDate" is seeded with 0L only when absent, so a value already in the cache is
			// never overwritten.
			if (cache.get("ServerDate") == null) {
				cache.put("ServerDate", 0L);
			}
			// The uri is saved before the launch so it is already stored when the main screen
			// starts.
			AppUtils.saveSecurePrefFile(context, "push_uri", jm.uri);
			// FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an activity.
			launcher.startIntent(context,
					MainActivity_.builder(context)
							.flags(Intent.FLAG_ACTIVITY_NEW_TASK)
							.get(),
					false);
		} catch (Exception ex) {
			ThrowableExtension.printStackTrace(ex);
		}
	}

	@Override
	public void onMultiActionClicked(Context context, Intent intent) {
		super.onMultiActionClicked(context, intent);
	}

	@Override
	public void onNotifyMessageArrived(Context context, NotificationMessage message) {
		Log.e(TAG, "[onNotifyMessageArrived] " + message);
	}

	@Override
	public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
		Log.e(TAG, "[onNotifyMessageDismiss] " + message);
	}

	@Override
	public void onRegister(Context context, String registrationId) {
		Log.e(TAG, "[onRegister] " + registrationId);
	}

	@Override
	public void onConnected(Context context, boolean connected) {
		Log.e(TAG, "[onConnected] " + connected);
	}

	@Override
	public void onCommandResult(Context context, CmdMessage cmdMessage) {
		Log.e(TAG, "[onCommandResult] " + cmdMessage);
	}

	@Override
	public void onTagOperatorResult(Context context, cn.jpush.android.api.JPushMessage jPushMessage) {
		// The app handler sees the result first, and then the SDK's default handling runs.
		PushOperationHandler.getInstance().handleTagOperatorResult(context, jPushMessage);
		super.onTagOperatorResult(context, jPushMessage);
	}

	@Override
	public void onCheckTagOperatorResult(Context context, cn.jpush.android.api.JPushMessage jPushMessage) {
		PushOperationHandler.getInstance().handleCheckTagOperatorResult(context, jPushMessage);
		super.onCheckTagOperatorResult(context, jPushMessage);
	}

	@Override
	public void onAliasOperatorResult(Context context, cn.jpush.android.api.JPushMessage jPushMessage) {
		PushOperationHandler.getInstance().handleAliasOperatorResult(context, jPushMessage);
		super.onAliasOperatorResult(context, jPushMessage);
	}

	@Override
	public void onMobileNumberOperatorResult(Context context, cn.jpush.android.api.JPushMessage jPushMessage) {
		PushOperationHandler.getInstance().handleMobileNumberOperatorResult(context, jPushMessage);
		super.onMobileNumberOperatorResult(context, jPushMessage);
	}

	@Override
	public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
		super.onNotificationSettingsCheck(context, isOn, source);
		Log.e(TAG, "[onNotificationSettingsCheck] isOn:" + isOn + ",source:" + source);
	}

	/**
	 * Writes the custom message to standard output and does not use the context argument.
	 */
	private void printMessage(Context context, CustomMessage customMessage) {
		System.out.println(customMessage);
	}

	ObjectCache cache;
	AppRouter launcher;
}
