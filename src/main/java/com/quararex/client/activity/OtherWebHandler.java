/*
 * Turns the numbered messages that OtherWebActivity's code posts into page or error display, and
 * then refreshes the pull-to-refresh view. OtherWebViewClient posts message 1 when a load fails.
 */
package com.quararex.client.activity;

import android.os.Handler;
import android.os.Message;

final class OtherWebHandler extends Handler {

	final OtherWebActivity activity;

	OtherWebHandler(OtherWebActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Messages other than 1 and 2 return at once, so they leave pullToRefresh alone. Cases 1 and 2
	 * break out to the refresh call below.
	 */
	public final void handleMessage(Message message) {
		switch (message.what) {
			default:
				return;
	
			case 1:
				OtherWebActivity.markLoaded(activity);
				OtherWebActivity.showError(activity);
				break;
	
			case 2:
				// The page is shown only while activity.loaded is false. Otherwise message 2 shows
				// the error view as well.
				if (!activity.loaded) {
					OtherWebActivity.showPage(activity);
				} else {
					OtherWebActivity.showError(activity);
				}
				break;
		}
	
		activity.pullToRefresh.refresh();
	}
}
