/*
 * Sends the entered feedback text to the server through ApiClient.talk, showing a cancellable
 * loading dialog until the request ends. Cancelling removes the pending request from AHttpEngine.
 * An error or a non-success reply dismisses the dialog and keeps the text for another try. Only a
 * success reply finishes the activity.
 */
package com.quararex.client.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alex.http.AHandledResult;
import com.alex.http.AHttpEngine;
import com.alex.http.AHttpListener;
import com.alex.http.AHttpRequest;
import com.quararex.client.activity.view.LoadingDialog;
import com.quararex.client.activity.view.ToastHelper;
import com.quararex.client.api.ApiClient;
import com.quararex.client.response.CodeResult;
import com.quararex.client.r367495779.R;

public class MyFreebackActivity extends BaseWithBackActivity implements View.OnClickListener, AHttpListener, DialogInterface.OnCancelListener {

	private EditText contentEdit;
	private Button submitButton;

	/**
	 * Kept so onCancel can remove this exact request from AHttpEngine.
	 */
	private AHttpRequest request;
	private LoadingDialog loadingDialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfreeback);
		setTitle(R.string.g_title_myfreeback);

		contentEdit = (EditText) findViewById(R.id.content_et);

		submitButton = (Button) findViewById(R.id.submit);
		submitButton.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			String content = contentEdit.getText().toString();
			// Only an exactly empty string is refused; text made only of spaces is still sent.
			if (!"".equals(content)) {
				// 提交话题到Server
				loadingDialog = new LoadingDialog(this);
				loadingDialog.setOnCancelListener(this);
				loadingDialog.setMessageRes(R.string.tip_submitting_freeback);
				loadingDialog.show();
				request = ApiClient.getInstance().talk(this, content);
			} else {
				ToastHelper.makeToast(this, R.string.msg_submit_empty);
			}
			break;
		}
	}

	/**
	 * Cancelling drops the request but leaves the activity open with the text kept.
	 */
	public void onCancel(DialogInterface dialog) {
		ToastHelper.makeToast(this, R.string.msg_submit_cancel);
		AHttpEngine.getInstance().removeRequest(request);
	}

	/**
	 * The dialog is dismissed before the toast, and the text stays in the field for a retry.
	 */
	public void onError(long what, Bundle data) {
		loadingDialog.dismiss();
		ToastHelper.makeToast(this, R.string.msg_submit_error);
	}

	public void onResult(long what, Bundle data, AHandledResult result) {
		loadingDialog.dismiss();
		boolean success = false;
		CodeResult cResult = (CodeResult) result.mObj;
		// Success needs tag 4, dataState "1" and state 1. Anything else counts as a failure, and the
		// text is kept for a retry.
		if (what == 4) {
			// The null check comes before equals so a missing dataState counts as a failure; for
			// example, dataState "1" with state 0 also fails.
			success = cResult.dataState != null && cResult.dataState.equals("1") && cResult.state == 1;
		}
		if (success) {
			ToastHelper.makeToast(this, R.string.msg_submit_success);
			finish();
		} else {
			ToastHelper.makeToast(this, R.string.msg_submit_error);
		}
	}

}
