package com.quararex.client.activity.helper;

import android.view.View;
import android.view.View.OnClickListener;

final class CountDialogCancelListener implements OnClickListener {
	final CountDialog owner;
	final OnClickListener listener;

	CountDialogCancelListener(CountDialog owner, OnClickListener listener) {
		this.owner = owner;
		this.listener = listener;
	}

	@Override
	public final void onClick(View view) {
		// The caller's listener runs while the dialog is still showing. The dialog is dismissed
		// only after it returns.
		this.listener.onClick(view);
		this.owner.dialog.dismiss();
	}
}
