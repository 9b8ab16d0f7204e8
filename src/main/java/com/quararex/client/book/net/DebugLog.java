package com.quararex.client.book.net;

import android.util.Log;

/**
 * Request logging, on only when the queue was configured with RequestConfigBuilder.enableDebug().
 */
final class DebugLog {
	static boolean enabled;

	static void log(Object tag, int requestId, String msg) {
		if (enabled) {
			Log.d(tag.getClass().getSimpleName(), requestId + " " + msg);
		}
	}
}
