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
import com.quararex.client.response.UserResult;
import com.quararex.client.configure.UserInfoPrefs;
import com.quararex.client.r367495779.R;

public class MadifyUsernameActivity extends BaseWithBackActivity implements DialogInterface.OnCancelListener,
		View.OnClickListener, AHttpListener {
	private EditText usernameInput;
	private Button modifyButton;
	private LoadingDialog dialog;

	private AHttpRequest request;

	@Override
	public void onCancel(DialogInterface dialog) {
		ToastHelper.makeToast(this, R.string.msg_edit_cancel);
		AHttpEngine.getInstance().removeRequest(request);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.modify) {
			String name = usernameInput.getText().toString();

			if ("".equals(name)) {
				ToastHelper.makeToast(this, R.string.msg_username_empty);
				return;
			}

			// show dialog.
			dialog = new LoadingDialog(this);
			dialog.setMessageRes(R.string.tip_modify_username);
			dialog.setOnCancelListener(this);
			dialog.show();
			request = ApiClient.getInstance().editUser(this, name);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_modifyusername);
		setTitle(R.string.g_title_modifyusername);

		usernameInput = (EditText) findViewById(R.id.username);
		String name = getSharedPreferences("userinfo", MODE_PRIVATE).getString("username", "");
		usernameInput.setText(name);
		usernameInput.setSelection(name.length());
		modifyButton = (Button) findViewById(R.id.modify);
		modifyButton.setOnClickListener(this);
	}

	@Override
	public void onError(long code, Bundle result) {
		dialog.dismiss();
		if (code == 17L) {
			ToastHelper.makeToast(this, R.string.msg_edit_error);
			return;
		}

	}

	@Override
	public void onResult(long code, Bundle bundle, AHandledResult result) {
		dialog.dismiss();
		if (code == 17L) {
			UserResult ar = (UserResult) result.mObj;
			// save info.
			UserInfoPrefs.saveUserInfo(this, ar.userId, ar.userName, ar.userIcon);
			ToastHelper.makeToast(this, R.string.msg_edit_success);
			setResult(RESULT_OK);
			finish();
		}

	}
}
