/*
 * Stand-in for com.sina.weibo.sdk.net.AsyncWeiboRunner of the Weibo sign-in SDK, which sends API
 * requests to api.weibo.com. No request leaves the machine: users/show is answered from the
 * account set on the SsoHandler stand-in; anything else, or another uid or token, is an error.
 * The listener is called later on the main thread.
 */
package com.sina.weibo.sdk.net;

import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WeiboParameters;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

import org.json.JSONObject;

public class AsyncWeiboRunner {

	public static void request(String url, WeiboParameters params, String httpMethod,
			final RequestListener listener) {
		final JSONObject user = url.endsWith("/users/show.json") && "GET".equals(httpMethod)
				? SsoHandler.userOf(params.get("uid"), params.get("access_token")) : null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				// Every failure comes as onError here; onIOException, which the SDK calls on a
				// network failure, never comes.
				if (user == null) {
					listener.onError(new WeiboException("no such user"));
				} else {
					listener.onComplete(user.toString());
				}
			}
		});
	}
}
