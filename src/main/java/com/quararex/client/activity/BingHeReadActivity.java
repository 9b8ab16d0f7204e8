package com.quararex.client.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.alex.http.AHandledResult;
import com.alex.http.AHttpEngine;
import com.alex.http.AHttpListener;
import com.alex.http.AHttpRequest;
import com.quararex.client.activity.helper.SmsSender;
import com.quararex.client.activity.view.LoadingDialog;
import com.quararex.client.activity.view.ToastHelper;
import com.quararex.client.api.ApiClient;
import com.quararex.client.book.net.BaseRequest;
import com.quararex.client.book.net.BookApi;
import com.quararex.client.book.net.BookRequestListener;
import com.quararex.client.book.parser.ParseResult;
import com.quararex.client.book.parser.BookEntry;
import com.quararex.client.response.ChapterReadResult;
import com.quararex.client.r367495779.R;

/**
 * One-tap phone binding: the content site's login page of a paid chapter gives the SMS login,
 * SmsSender sends it and polls, BingHeHandler reports the outcome (RESULT_OK when bound). The
 * manual form (ManualBingActivity) is the other way in.
 */
public class BingHeReadActivity extends BaseWithBackActivity implements DialogInterface.OnCancelListener,
		View.OnClickListener, AHttpListener, BookRequestListener {
	LoadingDialog progressView;

	private Handler handler;

	private SmsSender smsSender;

	private AHttpRequest request;

	private BaseRequest pageTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binghe);
		setTitle(R.string.g_title_binghe);
		findViewById(R.id.bing).setOnClickListener(this);
		findViewById(R.id.manualbing).setOnClickListener(this);
		progressView = new LoadingDialog(this);
		progressView.setOnCancelListener(this);
		handler = new BingHeHandler(this);
		smsSender = new SmsSender(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bing:
			progressView.setMessageRes(R.string.tip_binging_he);
			progressView.show();
			request = ApiClient.getInstance().loadBook(this);
			break;
		case R.id.manualbing:
			Intent intent = new Intent();
			intent.setClass(this, ManualBingActivity.class);
			startActivityForResult(intent, 0);
			break;
		}
	}

	@Override
	public void onResult(long code, Bundle bundle, AHandledResult result) {
		if (code == 0x300) {
			ChapterReadResult cr = (ChapterReadResult) result.mObj;
			pageTask = BookApi.getInstance().loadHtmlPage(0, cr.bookId, cr.chapterId, this);
		}
	}

	@Override
	public void onError(long code, Bundle result) {
		progressView.dismiss();
		ToastHelper.makeToast(this, R.string.msg_bing_error_he);
	}

	@Override
	public final void onComplete(BaseRequest req, int type, int status, Object result) {
		if (type == 3 && status == 200 && ((ParseResult) result).type == 3) {
			smsSender.start((BookEntry) ((ParseResult) result).data, handler);
		} else {
			onFinish();
		}
	}

	@Override
	public final void onFinish() {
		progressView.dismiss();
		ToastHelper.makeToast(this, R.string.msg_bing_error_he);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		AHttpEngine.getInstance().removeRequest(request);
		if (pageTask != null) {
			pageTask.cancel();
		}
		smsSender.cancel();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		smsSender.cancel();
		super.onDestroy();
	}
}
