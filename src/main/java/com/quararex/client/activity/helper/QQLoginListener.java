package com.quararex.client.activity.helper;

import com.tencent.connect.UserInfo;

final class QQLoginListener extends BaseUiListener {
	final LoginManager owner2;

	QQLoginListener(LoginManager owner) {
		super(owner);
		this.owner2 = owner;
	}

	@Override
	protected final void onLogin() {
		// The profile is fetched only when login left qqAuth with a valid session; otherwise
		// nothing follows.
		if ((owner2.qqAuth != null) && (owner2.qqAuth.isSessionValid())) {
			QQUserInfoListener listener = new QQUserInfoListener(owner2);
			new UserInfo(owner2.activity, owner2.qqAuth.getQQToken()).getUserInfo(listener);
		}
	}
}
