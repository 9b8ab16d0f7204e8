package com.quararex.client.activity.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quararex.client.book.net.BookApi;

final class SmsResultReceiver extends BroadcastReceiver {
	
	final SmsSender owner;
	
	SmsResultReceiver(SmsSender o) {
		this.owner = o;
	}

    public final void onReceive(Context context, Intent intent)
    {
        owner.callbackHandler.removeMessages(10);
        BookApi.getInstance().loadBookPage(owner.key, owner);
        owner.activity.unregisterReceiver(this);
        owner.sentReceiver = null;
    }
}
