package com.quararex.client.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyRecentreadActivity$RecentReadBookBroadcast extends
		BroadcastReceiver {
	final MyRecentreadActivity activity;

	/**
	 * Holds the activity so its adapter can be reloaded.
	 */
	public MyRecentreadActivity$RecentReadBookBroadcast(
			MyRecentreadActivity activity) {
		this.activity = activity;
	}

	/**
	 * Every matching broadcast reloads the whole recent-read list.
	 */
	public void onReceive(Context context, Intent intent) {
		activity.adapter.reload();
	}

}
