/*
 * Stand-in for com.sina.weibo.sdk.auth.WeiboParameters of the Weibo sign-in SDK: the parameters
 * of an API request. The members the app calls, plus get() for the AsyncWeiboRunner stand-in.
 */
package com.sina.weibo.sdk.auth;

import java.util.LinkedHashMap;
import java.util.Map;

public class WeiboParameters {

	private final Map<String, String> values = new LinkedHashMap<String, String>();

	public void add(String key, String value) {
		values.put(key, value);
	}

	public void add(String key, long value) {
		values.put(key, String.valueOf(value));
	}

	public String get(String key) {
		return values.get(key);
	}
}
