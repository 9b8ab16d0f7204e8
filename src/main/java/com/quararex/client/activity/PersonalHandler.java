/*
 * Closes PersonalActivity's loading dialog when message 1 arrives. Every other message code is
 * ignored.
 */
package com.quararex.client.activity;

import android.os.Handler;
import android.os.Message;

final class PersonalHandler extends Handler {
	final PersonalActivity activity;
	PersonalHandler(PersonalActivity activity) {
		super();
		this.activity = activity;
	}

	public final void handleMessage(Message message) {
		switch (message.what) {
			default:
				return;

			case 1:
				activity.loadingDialog.dismiss();
				break;
		}
	}
}
