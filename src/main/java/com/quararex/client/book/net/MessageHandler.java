package com.quararex.client.book.net;

import android.os.Handler;
import android.os.Message;

/**
 * Passes every message on to the {@link RequestCallbackHolder} that owns this handler.
 */
final class MessageHandler extends Handler {

	final RequestCallbackHolder owner;

	MessageHandler(final RequestCallbackHolder owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(final Message msg) {
		// Runs on the thread whose looper this handler was created on, so the owner sees messages
		// there.
		owner.callback(msg);
	}
}
