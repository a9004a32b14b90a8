package com.soltafen.fuli.app.ui.frags;

import com.soltafen.fuli.app.event.EventHolder;
import com.soltafen.fuli.app.external.base.BaseFragment;
import com.soltafen.fuli.app.ui.items.ItemData;
import com.soltafen.fuli.app.utils.AppRouter;

public class NetworkErrorFragment extends BaseFragment {
	AppRouter router;

	protected int targetHashcode;

	/**
	 * Posts a reload event whose type is targetHashcode. Only the screen with a matching
	 * hashCode() reacts to it.
	 */
	void reloadRequest() {
		EventHolder event = new EventHolder<>();
		ItemData data = new ItemData();
		data.type = targetHashcode;
		event.setType(EventHolder.EventType.Event_Reload);
		event.setValue(data);
		eventBus.post(event);
	}

	void openNetworkSetting() {
		router.route(activity, "inner://networkSetting", null);
	}
}
