package com.quararex.client.activity.helper;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.quararex.client.r367495779.R;

public final class BottomAlertDialog {
	public static int TYPE_INFO = 1;
	public static int TYPE_WARNING = 2;
	public static int TYPE_ERROR = 3;
	
	public Dialog dialog;
	public View contentView;

	public BottomAlertDialog(Context context) {
		this.dialog = new Dialog(context, R.style.dialog);
		this.contentView = LayoutInflater.from(context).inflate(
				R.layout.dialog_alert, null);
		
		this.dialog.setContentView(contentView);
		this.dialog.setCanceledOnTouchOutside(true);
		
		Window dialogWindow = this.dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.PopupAnimation);
		
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		dialogWindow.setAttributes(lp);
	}

	public final void show(int type, int titleRes, int okBtnRes,
			View.OnClickListener okBtnClickListener) {
		((TextView) this.contentView.findViewById(R.id.title))
				.setText(titleRes);

		Button ok_btn = (Button) this.contentView.findViewById(R.id.alert_ok);
		ok_btn.setText(okBtnRes);
		ok_btn.setOnClickListener(new OkClickListener(this, type, okBtnClickListener));

		
		Button cancel_btn = (Button) this.contentView.findViewById(R.id.alert_cancel);
		cancel_btn.setOnClickListener(new CancelClickListener(this, okBtnClickListener));
		cancel_btn.setText(R.string.g_alert_btn_cancel);
		
		this.dialog.show();
	}
}
