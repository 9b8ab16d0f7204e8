package com.quararex.client.book.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Passes every message on to the {@link RequestCallbackHolder} that owns this handler.
 */
final class MessageHandler extends Handler {

	final RequestCallbackHolder owner;

	MessageHandler(final RequestCallbackHolder owner) {
		super(Looper.getMainLooper());
		this.owner = owner;
	}

	@Override
	public final void handleMessage(final Message msg) {
		// Runs on the main thread, wherever the request was made.
		owner.callback(msg);
	}
}
