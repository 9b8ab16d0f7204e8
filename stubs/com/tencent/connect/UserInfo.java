/*
 * Stand-in for com.tencent.connect.UserInfo of the QQ sign-in SDK. getUserInfo answers with the
 * signed-in account's nickname and figureurl_qq_2 (from the Tencent stand-in's account), or
 * cancels when the token belongs to no account set by a test.
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;

public class UserInfo {

	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(final IUiListener listener) {
		final JSONObject reply = Tencent.userInfoOf(token.getOpenId());
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (reply == null) {
					listener.onCancel();
				} else {
					listener.onComplete(reply);
				}
			}
		});
	}
}
