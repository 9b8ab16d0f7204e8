package com.quararex.client.activity.helper;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class HideKeyboardTask implements Runnable {
	final View view;

	HideKeyboardTask(View view) {
		this.view = view;
	}

	@Override
	public final void run() {
		((InputMethodManager) view.getContext().getSystemService("input_method")).toggleSoftInput(0, 2);
	}
}
