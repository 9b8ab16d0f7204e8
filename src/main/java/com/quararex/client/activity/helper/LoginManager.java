/*
 * Drives Weibo and QQ sign-in for PersonalActivity and turns the profile into a LoginUser posted
 * to ProfileHandler as message code 0. For Weibo, WeiboAuthCallback requests the profile with this
 * object as RequestListener, and onComplete parses the reply. For QQ, QQLoginListener fetches the
 * profile through QQUserInfoListener. Failures and cancellations only refresh the activity view.
 */
package com.quararex.client.activity.helper;

import android.os.Handler;
import android.os.Message;

import com.alex.log.ALog;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.AccessTokenKeeper;
import com.sina.weibo.sdk.net.RequestListener;
import com.quararex.client.activity.PersonalActivity;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.Tencent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class LoginManager implements RequestListener {

	WeiboAuthCallback weiboListener = new WeiboAuthCallback(this);
	Handler handler = new ProfileHandler(this);
	/**
	 * Only loginQQ sets this field; the QQ listeners read it for the session check, the token and
	 * the open id.
	 */
	QQAuth qqAuth;

	PersonalActivity activity;
	private Tencent tencent;

	public LoginManager(PersonalActivity activity) {
		this.activity = activity;
	}

	public final void loginWeibo() {
		activity.getSsoHandler().authorize(this.weiboListener);
	}

	public final void loginQQ() {
		qqAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", activity.getApplicationContext());
		tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity.getApplicationContext());
		// When the session is already valid, the call logs out instead of starting a login.
		if (!qqAuth.isSessionValid()) {
			QQLoginListener loginListener = new QQLoginListener(this);
			tencent.loginWithOEM(activity, "all", loginListener, "YOUR_CHANNEL_ID", "YOUR_CHANNEL_ID", "xxxx");
		} else {
			qqAuth.logout(activity);
		}
	}

	@Override
	public final void onComplete(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			LoginUser loginUser = new LoginUser(this);
			loginUser.platform = "sina";
			// The uid comes from the token WeiboAuthCallback stored, not from the response body.
			loginUser.uid = AccessTokenKeeper.readAccessToken(this.activity).getUid();
			loginUser.nickname = jsonObject.getString("screen_name");
			loginUser.avatarUrl = jsonObject.getString("profile_image_url");
			Message message = new Message();
			message.what = 0;
			message.obj = loginUser;
			this.handler.sendMessage(message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onComplete4binary(ByteArrayOutputStream stream) {
		this.activity.refreshView();
	}

	@Override
	public final void onError(WeiboException exception) {
		ALog.e("error:" + exception.toString());
		activity.refreshView();
	}

	@Override
	public final void onIOException(IOException exception) {
		activity.refreshView();
	}
}
