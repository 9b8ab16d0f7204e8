package com.quararex.client.activity.helper;

import android.os.Handler;
import android.os.Message;

import com.quararex.client.book.net.BookApi;

final class SmsRetryHandler extends Handler {

	final SmsSender owner;

	SmsRetryHandler(SmsSender o) {
		this.owner = o;
	}
	
    public final void handleMessage(Message message)
    {
        BookApi.getInstance().loadBookPage(owner.key, owner);
    }

}
