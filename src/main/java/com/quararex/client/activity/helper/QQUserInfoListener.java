/*
 * Turns the QQ profile reply into a LoginUser and posts it as message code 0 to the manager's
 * ProfileHandler; cancel and error only refresh the view.
 */
package com.quararex.client.activity.helper;

import android.os.Message;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

final class QQUserInfoListener implements IUiListener {
	final LoginManager owner;

	QQUserInfoListener(LoginManager owner) {
		this.owner = owner;
	}

	@Override
	public final void onCancel() {
		owner.activity.refreshView();
	}

	@Override
	public final void onComplete(Object response) {
		JSONObject jsonObject = (JSONObject) response;
		LoginUser loginUser = new LoginUser(owner);
		// Platform and uid are set before the JSON reads, so a missing key leaves only the
		// nickname or the avatar null. The message is sent either way.
		try {
			loginUser.platform = "qq";
			loginUser.uid = owner.qqAuth.getQQToken().getOpenId();
			loginUser.nickname = jsonObject.getString("nickname");
			loginUser.avatarUrl = jsonObject.getString("figureurl_qq_2");
		} catch (JSONException jsonException) {
			jsonException.printStackTrace();
		}
		Message message = new Message();
		message.what = 0;
		message.obj = loginUser;
		owner.handler.sendMessage(message);
	}

	@Override
	public final void onError(UiError error) {
		owner.activity.refreshView();
	}
}
