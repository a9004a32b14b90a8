/*
 * Entry point for UpdateService. Callers build an intent with builderFor(context).setUrl(url),
 * which sets the "update" action and a "url" extra. onHandleIntent turns that intent into a
 * downloadFile call on the worker thread. Null intents, other actions and intents without extras
 * are ignored.
 */
package com.soltafen.fuli.app.ui.services;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.androidannotations.api.builder.ServiceIntentBuilder;

public final class UpdateService_ extends UpdateService {

	public static IntentBuilder builderFor(Context context_) {
		return new IntentBuilder(context_);
	}

	private void initNotificationManager() {
		notificationManager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
	}

	@Override
	public void onCreate() {
		// Must run before super.onCreate, which creates the notification channel through
		// notificationManager.
		initNotificationManager();
		super.onCreate();
	}

	@Override
	public void onHandleIntent(Intent intent) {
		super.onHandleIntent(intent);
		if (intent == null) {
			return;
		}
		String action = intent.getAction();
		if ("update".equals(action)&& intent.getExtras() != null) {
			Bundle extras_ = intent.getExtras();
			String url = extras_.getString("url");
			super.downloadFile(url);
			return;
		}
	}

	public static class IntentBuilder
			extends ServiceIntentBuilder<IntentBuilder> {

		public IntentBuilder(Context context_) {
			super(context_, UpdateService_.class);
		}

		public IntentBuilder setUrl(String url) {
			action("update");
			super.extra("url", url);
			return this;
		}
	}

}
