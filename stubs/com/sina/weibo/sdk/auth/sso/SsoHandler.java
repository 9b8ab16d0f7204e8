/*
 * Stand-in for com.sina.weibo.sdk.auth.sso.SsoHandler of the Weibo sign-in SDK, which cannot be
 * had here. It signs in nobody: authorize is cancelled unless a test's own call to setAccount has
 * set the account it signs in as. Then the listener gets uid, access_token and expires_in, and the
 * AsyncWeiboRunner stand-in answers users/show for that uid with screen_name and
 * profile_image_url. Only the members the app calls, plus setAccount and userOf.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import org.json.JSONException;
import org.json.JSONObject;

public class SsoHandler {

	private static String uid;
	private static String screenName;
	private static String profileImageUrl;

	public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
	}

	/** Test hook: the account the next authorizations sign in as (null uid: nobody). */
	public static void setAccount(String uid, String screenName, String profileImageUrl) {
		SsoHandler.uid = uid;
		SsoHandler.screenName = screenName;
		SsoHandler.profileImageUrl = profileImageUrl;
	}

	/** The users/show reply for the token of the signed-in account, or null. */
	public static JSONObject userOf(String uid, String accessToken) {
		if (uid == null || !uid.equals(SsoHandler.uid) || !tokenOf(uid).equals(accessToken)) {
			return null;
		}
		try {
			return new JSONObject().put("id", Long.parseLong(uid)).put("screen_name", screenName)
					.put("profile_image_url", profileImageUrl);
		} catch (JSONException e) {
			return null;
		}
	}

	private static String tokenOf(String uid) {
		return "weibo-token-" + uid;
	}

	/**
	 * Starts no Weibo client or login page, unlike the SDK; the result is posted to the main
	 * looper instead.
	 */
	public void authorize(final WeiboAuthListener listener) {
		final Bundle values;
		if (uid == null) {
			values = null;
		} else {
			values = new Bundle();
			values.putString("uid", uid);
			values.putString("access_token", tokenOf(uid));
			values.putString("expires_in", "157679999");
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (values == null) {
					listener.onCancel();
				} else {
					listener.onComplete(values);
				}
			}
		});
	}

	/**
	 * Empty here, unlike the SDK, where it hands the Weibo client's activity result on to the
	 * listener.
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
