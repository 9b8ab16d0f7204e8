/*
 * Stand-in for com.sina.weibo.sdk.auth.WeiboAuthListener of the Weibo sign-in SDK: the callbacks
 * of an authorization.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {
	void onCancel();

	void onComplete(Bundle values);

	void onWeiboException(WeiboException exception);
}
