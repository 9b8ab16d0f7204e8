package com.quararex.client.activity.helper;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.quararex.client.book.net.BaseRequest;
import com.quararex.client.book.net.BookRequestListener;
import com.quararex.client.book.net.SessionCookies;
import com.quararex.client.book.parser.BookEntry;
import com.quararex.client.configure.SessionPrefs;

import java.util.ArrayList;

public final class SmsSender implements BookRequestListener {

	public SmsSender(Activity activity) {
		this.activity = activity;
	}

	private void sendSms(String text, String phone, String key) {
		this.key = key;
		String SENT_SMS_ACTION = "COM_QIDIAN_SNDA_MESSAGE";

		Intent sentIntent = new Intent(SENT_SMS_ACTION);
		PendingIntent sentPI = PendingIntent.getBroadcast(this.activity, 0,
				sentIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		this.sentReceiver = new SmsResultReceiver(this);
		this.activity.registerReceiver(this.sentReceiver, new IntentFilter(
				SENT_SMS_ACTION));

		SmsManager sms = SmsManager.getDefault();
		ArrayList<String> contents = sms.divideMessage(text);
		for (String content : contents) {
			sms.sendTextMessage(phone, null, content, sentPI, null);
		}
	}

	public final void cancel() {
		if (null != this.sentReceiver) {
			this.activity.unregisterReceiver(this.sentReceiver);
			this.sentReceiver = null;
		}

		if (null != this.callbackHandler) {
			this.callbackHandler.removeMessages(10);
		}
		this.retryHandler.removeMessages(12);
	}

	public final void start(final BookEntry book, Handler handler) {
		this.callbackHandler = handler;
		TelephonyManager telManager = (TelephonyManager) this.activity
				.getSystemService(Context.TELEPHONY_SERVICE);
		String IMSI = telManager.getSubscriberId();

		Message msg = new Message();
		msg.what = 10;
		msg.arg1 = 15;
		msg.obj = book;

		if (null != IMSI) {
			callbackHandler.sendMessageDelayed(msg, 1);

			if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
				// 移动
				sendSms(book.mobileSmsText, book.mobileSmsNumber, book.mobileOrderKey);
			} else if (IMSI.startsWith("46001")) {
				// 联通
				sendSms(book.smsText, book.unicomSmsNumber, book.orderKey);
			} else if (IMSI.startsWith("46003")) {
				// 电信
				sendSms(book.smsText, book.telecomSmsNumber, book.orderKey);
			}
		} else {
			// 飞行模式,无SIM卡时执行的代码
			msg.arg1 = 0;
			callbackHandler.sendMessage(msg);
		}
	}

	@Override
	public void onComplete(BaseRequest request, int resultCode, int status,
			Object result) {
		switch (resultCode) {
		case 5:
			if (status == 302) {
				callbackHandler.removeMessages(10);
				SessionCookies cookies = (SessionCookies) result;
				SessionPrefs.saveSession(this.activity, cookies.getSessionId(),
						cookies.getVisitorId(), cookies.getPhone(),
						cookies.getPhoneToken(), cookies.getCaToken());
				Message msg = new Message();
				msg.what = 11;
				msg.obj = result;
				callbackHandler.sendMessage(msg);

			} else if (status == 200) {
				// poll again a limited number of times
				if (this.retryCount > 0) {
					--this.retryCount;
					callbackHandler.sendEmptyMessage(12);
					this.retryHandler.sendEmptyMessageDelayed(12, 5000L);
				} else {
					callbackHandler.sendEmptyMessage(11);
				}
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onFinish() {
	}

	String key;
	private int retryCount = 5;
	
	Activity activity;

	Handler retryHandler = new SmsRetryHandler(this);

	BroadcastReceiver sentReceiver;

	Handler callbackHandler;

}
