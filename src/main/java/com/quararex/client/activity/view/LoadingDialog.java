/*
 * Shows a progress dialog: a small spinner beside white message text on a show_toast background,
 * in a dialog styled with R.style.dialog. The setters only store the message, cancel listener and
 * cancel flag in fields, while show() builds the views on its first call and applies those fields
 * on every call, so a setter takes effect at the next show.
 */
package com.quararex.client.activity.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quararex.client.r367495779.R;

public final class LoadingDialog
{
	private Dialog dialog;

	private Context context;

	private String message;

	private DialogInterface.OnCancelListener cancelListener;

	private TextView messageView;

	private boolean cancelable=false;

	public LoadingDialog(Context context)
	{
		this.context = context;
	}

	public final void show()
	{
		// Later calls reuse the same dialog and messageView instead of rebuilding the layout.
		if (dialog == null)
		{
			dialog = new Dialog(context, R.style.dialog);

			LinearLayout layout = new LinearLayout(context);
			layout.setGravity(Gravity.CENTER_VERTICAL);
			layout.setOrientation(LinearLayout.HORIZONTAL);

			ProgressBar animProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			layout.addView(animProgress);

			messageView = new TextView(context);
			messageView.setTextSize(14);
			messageView.setGravity(Gravity.CENTER);
			messageView.setPadding(15, 0, 0, 0);
			messageView.setTextColor(Color.WHITE);
			layout.setBackgroundResource(R.drawable.show_toast);
			layout.addView(messageView);
			layout.setPadding(25, 10, 25, 10);
			dialog.setContentView(layout);
		}
		messageView.setText(message);
		dialog.setOnCancelListener(cancelListener);
		dialog.setCancelable(cancelable);
		dialog.show();
	}
	
	public final void setMessageRes(int resid)
	{
		message = context.getString(resid);
	}
	
	public final void setOnCancelListener(DialogInterface.OnCancelListener listener)
	{
		cancelListener = listener;
		// Setting a listener also makes the dialog cancelable, so a back-key cancel can reach the
		// listener.
		cancelable=true;
	}

	public final void setMessage(String message)
	{
		this.message = message;
	}

	public final void enableCancel()
	{
		cancelable=true;
	}
	
	public final void dismiss()
	{
		// Before the first show the dialog is null, so this call does nothing.
		if (dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
		}
	}
}
