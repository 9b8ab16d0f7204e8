/*
 * Stand-in for com.tencent.tauth.Tencent of the QQ sign-in SDK, which cannot be had here. It
 * signs in nobody: a login is cancelled unless a test's own call to setAccount has set the account
 * it signs in as. Then the listener gets the login reply (openid, access_token, expires_in) and
 * the session is kept for QQAuth and UserInfo. Only the members the app calls, plus setAccount.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQAuth;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

	private static String openId;
	private static String nickname;
	private static String figureUrl;

	private final QQAuth qqAuth;

	private Tencent(QQAuth qqAuth) {
		this.qqAuth = qqAuth;
	}

	/**
	 * Test hook: the account the next logins sign in as (null openId: nobody). Ends any session.
	 */
	public static void setAccount(String openId, String nickname, String figureUrl) {
		QQAuth.createInstance(null, null).logout(null);
		Tencent.openId = openId;
		Tencent.nickname = nickname;
		Tencent.figureUrl = figureUrl;
	}

	/** The user info reply of the signed-in account, or null when none is set. */
	public static JSONObject userInfoOf(String openId) {
		if (openId == null || !openId.equals(Tencent.openId)) {
			return null;
		}
		try {
			return new JSONObject().put("ret", 0).put("nickname", nickname)
					.put("figureurl_qq_2", figureUrl);
		} catch (JSONException e) {
			return null;
		}
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(QQAuth.createInstance(appId, context));
	}

	/**
	 * Starts no QQ client or login page and ignores scope and the last three arguments, unlike the
	 * SDK; the session is set before the reply is posted to the main looper.
	 */
	public int loginWithOEM(Activity activity, String scope, final IUiListener listener,
			String registerChannel, String installChannel, String businessId) {
		Handler main = new Handler(Looper.getMainLooper());
		if (openId == null) {
			main.post(new Runnable() {
				public void run() {
					listener.onCancel();
				}
			});
			return 0;
		}
		final String token = "qq-token-" + openId;
		qqAuth.setOpenId(activity, openId);
		qqAuth.setAccessToken(token, "7776000");
		final JSONObject reply;
		try {
			reply = new JSONObject().put("ret", 0).put("openid", openId)
					.put("access_token", token).put("expires_in", "7776000");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		main.post(new Runnable() {
			public void run() {
				listener.onComplete(reply);
			}
		});
		return 0;
	}
}
