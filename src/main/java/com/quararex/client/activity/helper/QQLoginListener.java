/*
 * After a successful QQ login, fetches the user profile with the shared QQAuth token and hands the
 * reply to QQUserInfoListener. Without a valid QQAuth session nothing further happens, and the
 * view is not refreshed.
 */
package com.quararex.client.activity.helper;

import com.tencent.connect.UserInfo;

final class QQLoginListener extends BaseUiListener {
	final LoginManager loginManager;

	QQLoginListener(LoginManager owner) {
		super(owner);
		this.loginManager = owner;
	}

	@Override
	protected final void onLogin() {
		if ((loginManager.qqAuth != null) && (loginManager.qqAuth.isSessionValid())) {
			QQUserInfoListener listener = new QQUserInfoListener(loginManager);
			new UserInfo(loginManager.activity, loginManager.qqAuth.getQQToken()).getUserInfo(listener);
		}
	}
}
