/*
 * Stand-in for com.sina.weibo.sdk.auth.WeiboAuth of the Weibo sign-in SDK: the app's key,
 * redirect URL and scope. Only the constructor the app calls.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {

	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
	}
}
