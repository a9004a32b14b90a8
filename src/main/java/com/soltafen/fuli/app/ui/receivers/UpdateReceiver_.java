/*
 * Routes broadcasts to UpdateReceiver. After a pre-update hook and the base onReceive, only the
 * download-complete action sent by UpdateService reaches onDownloadComplete, which gets the path
 * from the "File" extra.
 */
package com.soltafen.fuli.app.ui.receivers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class UpdateReceiver_ extends UpdateReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		prepareUpdate(context);
		super.onReceive(context, intent);
		if ("com.soltafen.fuli.app.downloadcomplete".equals(intent.getAction())) {
			// A missing extras bundle is replaced by an empty one, so file becomes null instead of
			// an exception being thrown.
			Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
			String file = extras.getString("File");
			onDownloadComplete(file, context);
			return;
		}
	}

	private void prepareUpdate(Context context) {
	}
}
