/*
 * Receives a broadcast and only logs that it arrived; neither the intent nor the context is read.
 */
package com.quararex.client.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alex.log.ALog;

public class DelShortcutBroadcast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ALog.e("onReceive");
	}

}
