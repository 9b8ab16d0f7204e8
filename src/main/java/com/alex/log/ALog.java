package com.alex.log;

import android.util.Log;

/**
 * Debug log: writes only while debug mode is on, to logcat and to the file
 * folder set with ALogCaptain.setPath.
 */
public class ALog {

	private static final String TAG = "ALog";

	private static boolean debug = false;

	public static void setDebug(boolean debugEnabled) {
		debug = debugEnabled;
	}

	public static void e(String msg) {
		if (debug) {
			Log.e(TAG, msg);
			ALogCaptain.write(msg);
		}
	}
}
