/*
 * Dispatches broadcasts for NetworkReceiver. It runs an empty pre-check hook and the base
 * onReceive, then posts a network event only for connectivity-change broadcasts. Other actions
 * pass through with no effect.
 */
package com.soltafen.fuli.app.ui.receivers;

import android.content.Context;
import android.content.Intent;

public final class NetworkReceiver_ extends NetworkReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		onConnectivityCheck(context);
		super.onReceive(context, intent);
		if (android.net.ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			postNetworkEvent(context);
			return;
		}
	}

	private void onConnectivityCheck(Context context) {
	}
}
