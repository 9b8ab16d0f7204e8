/*
 * Base QQ SDK callback: cancel and error refresh the owner's activity view, while success first
 * runs the onLogin hook, empty here and overridden by QQLoginListener, and then logs the response.
 */
package com.quararex.client.activity.helper;

import com.alex.log.ALog;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

class BaseUiListener implements IUiListener {

	final LoginManager owner;

	BaseUiListener(LoginManager owner) {
		this.owner = owner;
	}

	@Override
	public void onCancel() {
		this.owner.activity.refreshView();
	}

	@Override
	public void onComplete(Object response) {
		onLogin();
		// This runs after onLogin, so a response that is not a JSONObject throws only after the
		// hook has acted.
		ALog.e("str:" + ((JSONObject) response).toString());
	}

	@Override
	public void onError(UiError error) {
		this.owner.activity.refreshView();
	}

	protected void onLogin() {

	}
}
