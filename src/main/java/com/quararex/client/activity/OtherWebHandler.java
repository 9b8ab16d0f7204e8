package com.quararex.client.activity;

import android.os.Handler;
import android.os.Message;

final class OtherWebHandler extends Handler {

	final OtherWebActivity activity;

	OtherWebHandler(OtherWebActivity otherwebactivity) {
		super();
		activity = otherwebactivity;
	}

	public final void handleMessage(Message message) {
		switch (message.what) {
			default:
				// The default case returns early, so pullToRefresh.refresh runs only after case 1
				// or 2.
				return;
	
			case 1:
				OtherWebActivity.access$2700(activity);
				OtherWebActivity.access$3200(activity);
				break;
	
			case 2:
				// The branch taken depends on whether the page has already loaded.
				if (!activity.loaded) {
					OtherWebActivity.access$3500(activity);
				} else {
					OtherWebActivity.access$3200(activity);
				}
				break;
		}
	
		activity.pullToRefresh.refresh();
	}
}
