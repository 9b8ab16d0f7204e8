/*
 * Runnable that asks the input method manager of the view's context to toggle the soft keyboard,
 * so it shows the keyboard when hidden and hides it when shown.
 */
package com.quararex.client.activity.helper;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class HideKeyboardTask implements Runnable {
	final View view;

	HideKeyboardTask(View view) {
		this.view = view;
	}

	@Override
	public final void run() {
		((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
