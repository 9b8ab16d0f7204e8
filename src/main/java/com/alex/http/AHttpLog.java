package com.alex.http;

import android.util.Log;

public class AHttpLog {
	
	public static AHttpLogListener mAHttpLogListener;

	/**
	 * Does nothing unless AHttpConfig.debugEnabled; the listener is optional.
	 */
	public static void print(String TAG, String msg) {
		if (AHttpConfig.debugEnabled) {
			Log.i(TAG, msg);
			if(mAHttpLogListener != null)
				mAHttpLogListener.onListeners(TAG, msg);
		}
	}
	
	public interface AHttpLogListener{
		public void onListeners(String TAG, String msg);
	}

}
