/*
 * Stand-in for com.sina.weibo.sdk.net.RequestListener of the Weibo sign-in SDK: the callbacks of
 * an API request.
 */
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public interface RequestListener {
	void onComplete(String response);

	void onComplete4binary(ByteArrayOutputStream stream);

	void onError(WeiboException exception);

	void onIOException(IOException exception);
}
