/*
 * Stand-in for com.tencent.connect.auth.QQToken of the QQ sign-in SDK: the session's openid.
 */
package com.tencent.connect.auth;

public class QQToken {

	private final String openId;

	QQToken(String openId) {
		this.openId = openId;
	}

	public String getOpenId() {
		return openId;
	}
}
