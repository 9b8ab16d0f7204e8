/*
 * Bottom-anchored, full-width dialog whose title shows running counts of three book types. Each
 * increase method bumps one counter and posts a refresh message, and dismiss posts a close
 * message; CountDialogHandler handles both. The handler reads the counters when it runs, so
 * several quick increments still end with the latest totals. showWithCancel wires the cancel
 * button and then shows the dialog.
 */
package com.quararex.client.activity.helper;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.quararex.client.r367495779.R;

public final class CountDialog {
    /**
     * CountDialogHandler reads these fields directly when it builds the title, and only the
     * increase methods change them.
     */
    int txtCount = 0;
    int epubCount = 0;
    int umdCount = 0;
    public static int STATE_ONE = 1;
    public static int STATE_TWO = 2;
    public static int STATE_THREE = 3;
    // message codes: refresh the title, dismiss the dialog
    private final int refreshTitleMessage = 1;
    private final int dismissMessage = 2;

    Context context;
    public Dialog dialog;
    public View contentView;
    TextView titleView;
    /**
     * The handler is created in the field initializer, so the no-argument Handler binds to the
     * looper of the thread that builds the dialog. Increments may come from another thread, but
     * title updates and dismissal run on that looper.
     */
    private Handler handler = new CountDialogHandler(this);

    public CountDialog(Context context) {
		this.context = context;
		this.dialog = new Dialog(context, R.style.dialog);
		this.contentView = LayoutInflater.from(context).inflate(R.layout.dialog_single, null);
		titleView = (TextView) contentView.findViewById(R.id.title);
		this.dialog.setContentView(contentView);
		this.dialog.setCanceledOnTouchOutside(true);
		Window dialogWindow = this.dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.PopupAnimation);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = LayoutParams.FILL_PARENT;
		dialogWindow.setAttributes(lp);
    }

    public final void increaseTxtCount() {
		txtCount += 1;
		handler.sendEmptyMessage(refreshTitleMessage);
    }
    public final void increaseEpubCount() {
		epubCount += 1;
		handler.sendEmptyMessage(refreshTitleMessage);
    }
    public final void increaseUmdCount() {
		umdCount += 1;
		handler.sendEmptyMessage(refreshTitleMessage);
    }

    /**
     * The given listener is wrapped by CountDialogCancelListener together with this dialog before
     * it is set on the cancel button.
     */
    public final void showWithCancel(OnClickListener listener) {
		Button cancelBt = (Button) contentView.findViewById(R.id.alert_cancel);
		CountDialogCancelListener clickListener = new CountDialogCancelListener(this, listener);
		cancelBt.setOnClickListener(clickListener);
		cancelBt.setText(R.string.g_alert_btn_cancel);
		this.dialog.show();
    }

    /**
     * Dismissal is queued behind any title refresh already posted, so it runs after those
     * refreshes on the handler's thread.
     */
    public final void dismiss() {
		handler.sendEmptyMessage(dismissMessage);
    }
}
