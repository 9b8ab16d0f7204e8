/*
 * Stand-in for com.tencent.connect.auth.QQAuth of the QQ sign-in SDK. It holds the session that
 * the Tencent stand-in's login sets (one per process), until logout. Only the members the app
 * calls, plus the two setters the Tencent stand-in uses.
 */
package com.tencent.connect.auth;

import android.content.Context;

public class QQAuth {

	private static String openId;
	private static String accessToken;

	private QQAuth() {
	}

	public static QQAuth createInstance(String appId, Context context) {
		return new QQAuth();
	}

	public void setOpenId(Context context, String openId) {
		QQAuth.openId = openId;
	}

	/**
	 * expiresIn is ignored, so unlike the SDK a session here never expires before logout.
	 */
	public void setAccessToken(String accessToken, String expiresIn) {
		QQAuth.accessToken = accessToken;
	}

	public boolean isSessionValid() {
		return accessToken != null && openId != null;
	}

	public void logout(Context context) {
		openId = null;
		accessToken = null;
	}

	public QQToken getQQToken() {
		return new QQToken(openId);
	}
}
