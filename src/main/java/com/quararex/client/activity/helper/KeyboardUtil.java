/*
 * Posts a HideKeyboardTask 400 ms later on the calling thread's looper, which must exist for new
 * Handler() to succeed.
 */
package com.quararex.client.activity.helper;

import android.os.Handler;
import android.view.View;

public final class KeyboardUtil {
	public static void toggleKeyboardDelayed(View view) {
		new Handler().postDelayed(new HideKeyboardTask(view), 400L);
	}
}
