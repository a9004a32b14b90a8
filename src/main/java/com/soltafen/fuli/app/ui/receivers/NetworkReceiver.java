/*
 * Turns connectivity state into event-bus notifications. postNetworkEvent checks mobile and Wi-Fi
 * state and posts a network-connected EventHolder to the default EventBus. onReceive does nothing
 * here, and the subclass calls postNetworkEvent for connectivity broadcasts.
 */
package com.soltafen.fuli.app.ui.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.soltafen.fuli.app.event.EventHolder;
import com.soltafen.fuli.app.external.eventbus.EventBus;

public class NetworkReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {

	}

	void postNetworkEvent(Context context) {
		ConnectivityManager connMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = connMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = connMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Either transport being connected is enough. When both are down or absent nothing is
		// posted, so subscribers hear only about connection, never about loss.
		if ((mobile != null && mobile.isConnected()) ||
				(wifi != null && wifi.isConnected())) {
			EventHolder network = new EventHolder<>();
			network.setType(EventHolder.EventType.Event_NetworkConnected);
			EventBus.getDefault().post(network);
		}
	}
}
