/*
 * Stand-in for com.sina.weibo.sdk.net.AccessTokenKeeper of the Weibo sign-in SDK: keeps the
 * token in the app's preferences.
 */
package com.sina.weibo.sdk.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

public class AccessTokenKeeper {

	private static final String PREFS = "com_weibo_sdk_android";

	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString("uid", token.getUid()).putString("access_token", token.getToken())
				.putLong("expires_time", token.getExpiresTime()).commit();
	}

	public static Oauth2AccessToken readAccessToken(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		return new Oauth2AccessToken(prefs.getString("uid", ""), prefs.getString("access_token", ""),
				prefs.getLong("expires_time", 0));
	}
}
