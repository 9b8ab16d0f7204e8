package com.quararex.client.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alex.http.AHandledResult;
import com.alex.http.AHttpEngine;
import com.alex.http.AHttpListener;
import com.alex.http.AHttpRequest;
import com.quararex.client.activity.view.LoadingDialog;
import com.quararex.client.activity.view.ToastHelper;
import com.quararex.client.api.ApiClient;
import com.quararex.client.response.Account;
import com.quararex.client.response.ChapterReadResult;
import com.quararex.client.response.UserResult;
import com.quararex.client.book.net.BaseRequest;
import com.quararex.client.book.net.BookApi;
import com.quararex.client.book.net.BookRequestListener;
import com.quararex.client.book.net.SessionCookies;
import com.quararex.client.book.parser.BookEntry;
import com.quararex.client.book.parser.ParseResult;
import com.quararex.client.configure.SessionPrefs;
import com.quararex.client.configure.SettingsPrefs;
import com.quararex.client.configure.UserInfoPrefs;
import com.quararex.client.r367495779.R;

public class ManualBingActivity extends BaseWithBackActivity implements DialogInterface.OnCancelListener,
		View.OnClickListener, AHttpListener, BookRequestListener {
	private EditText usernameInput;
	private EditText passwordInput;
	private Button bingButton;
	private ScrollView scrollView;
	private LoadingDialog waitDialog;

	AHttpRequest httpRequest;

	RegistrationReceiver smsReceiver;
	private TextView explainText;

	private BaseRequest bingTask;

	@Override
	public final void onComplete(final BaseRequest request, final int type, int status, Object extra) {
		ParseResult pr;
		switch (type) {
		case 3:
			if (status == 200) {
				pr = (ParseResult) extra;
				if (pr.type == 3) {
					BookEntry entry = (BookEntry) pr.data;

					String phone = usernameInput.getText().toString();
					String password = passwordInput.getText().toString();
					BookApi.getInstance().submitForm(entry, phone, password, this);
				}
			}
			break;

		case 5:
			if (302 == status) {
				ToastHelper.makeToast(this, R.string.msg_bing_success_he);
				SessionCookies session = (SessionCookies) extra;
				SessionPrefs.saveSession(this, session.getSessionId(), session.getVisitorId(),
						session.getPhone(), session.getPhoneToken(), session.getCaToken());

				String username = usernameInput.getText().toString();
				String password = passwordInput.getText().toString();
				this.httpRequest = ApiClient.getInstance().bindPhone(this, username, password);

			} else {
				waitDialog.dismiss();
				pr = (ParseResult) extra;
				
				if (pr.type == 3) {
					BookEntry entry = (BookEntry) pr.data;
					if (!"".equals(entry.message)) {
						waitDialog.dismiss();
						ToastHelper.makeToast(this, entry.message);
					} else {
						ToastHelper.makeToast(this, R.string.msg_bing_error_he);
					}
				}
			}

			break;

		default:
			break;
		}
	}

	@Override
	public final void onFinish() {
		waitDialog.dismiss();
		ToastHelper.makeToast(this, R.string.msg_bing_error_he);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		AHttpEngine.getInstance().removeRequest(httpRequest);
		if (bingTask != null) {
			bingTask.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bing:
			String name = usernameInput.getText().toString();
			if (name == null || name.equals("")) {
				ToastHelper.makeToast(this, R.string.msg_username_empty);
				return;
			}

			String password = passwordInput.getText().toString();
			if (password == null || password.equals("")) {
				ToastHelper.makeToast(this, R.string.msg_password_empty);
				return;
			}

			waitDialog = new LoadingDialog(this);
			waitDialog.setMessageRes(R.string.tip_binging_he);
			waitDialog.setOnCancelListener(this);
			waitDialog.show();

			httpRequest = ApiClient.getInstance().loadBook(this);
			break;
		case R.id.sendmsg:
			Uri smsToUri = Uri.parse("smsto:555000000");
			Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
			this.startActivity(intent);
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manualbing);
		setTitle(R.string.g_title_manualbing);

		scrollView = (ScrollView) findViewById(R.id.sc);
		scrollView.setFillViewport(true);

		bingButton = (Button) findViewById(R.id.bing);
		bingButton.setOnClickListener(this);

		usernameInput = (EditText) findViewById(R.id.username);
		usernameInput.setText(SettingsPrefs.getInstance().getRandValue(this));

		passwordInput = (EditText) findViewById(R.id.password);
		passwordInput.setText(SettingsPrefs.getInstance().getChooseValue(this));

		explainText = (TextView) findViewById(R.id.manua_explain2);
		SpannableStringBuilder builder = new SpannableStringBuilder(this.getString(R.string.g_str_manua_explain_tip2));
		builder.setSpan(new ForegroundColorSpan(getResources().getColor(cn.sw.ui.R.string.hello)), 16, 20,
				SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
		explainText.setText(builder);

	}

	@Override
	public void onError(long code, Bundle result) {
		waitDialog.dismiss();
		ToastHelper.makeToast(this, R.string.msg_bing_error_he);
	}

	@Override
	public void onResult(long code, Bundle bundle, AHandledResult result) {
		if (code == 23L) {
			waitDialog.dismiss();
			UserResult ar = (UserResult) result.mObj;
			boolean success = (ar.dataState != null && ar.dataState.equals("1"));

			if (success) {
				// save info.
				UserInfoPrefs.saveUserInfo(this, ar.userId, ar.userName, ar.userIcon);
				if (ar.phone != null && !ar.phone.equals("")) {
					UserInfoPrefs.saveBinding(this, ar.phone, ar.password);
				}
				if (ar.accounts.size() > 0) {
					for (Account acc : ar.accounts) {
						if ("qq".equals(acc.type)) {
							String qqname = acc.id;
							SharedPreferences sp = getSharedPreferences("userinfo", MODE_PRIVATE);
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("qq_bing", qqname);
							editor.commit();
						} else if ("sina".equals(acc.type)) {
							String wbname = acc.id;
							SharedPreferences sp = getSharedPreferences("userinfo", MODE_PRIVATE);
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("sina_bing", wbname);
							editor.commit();
						}

					}
				}
				SettingsPrefs.getInstance().saveRandValue(this, ar.phone);
				SettingsPrefs.getInstance().saveChooseValue(this, ar.password);

				setResult(RESULT_OK);
				finish();
			}
		} else if (code == 0x300) {
			ChapterReadResult cr = (ChapterReadResult) result.mObj;

			bingTask = BookApi.getInstance().loadHtmlPage(0, cr.bookId, cr.chapterId, this);

		}

	}

}
