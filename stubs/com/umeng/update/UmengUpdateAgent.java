/*
 * update and forceUpdate answer alike here, with no wifi check, and setUpdateCheckConfig ignores
 * its flag.
 */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;

/**
 * Stand-in for the Umeng client-update SDK (not served): the check asks no server and always
 * answers "no update" (status 1) to the listener set at the time the answer is delivered, on the
 * main thread, as the SDK's network answer would come.
 */
public class UmengUpdateAgent {

	private static UmengUpdateListener listener;

	public static void setUpdateCheckConfig(boolean check) {
	}

	/** Back to the default settings: no listener. */
	public static void setDefault() {
		listener = null;
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void update(Context context) {
		answerNoUpdate(context);
	}

	public static void forceUpdate(Context context) {
		answerNoUpdate(context);
	}

	private static void answerNoUpdate(Context context) {
		new Handler(context.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				UmengUpdateListener l = listener;
				if (l != null) {
					l.onUpdateReturned(1, null);
				}
			}
		});
	}
}
