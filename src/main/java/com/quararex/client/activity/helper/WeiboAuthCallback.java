/*
 * Handles the Weibo authorization result. With a valid token it requests the user profile, with
 * LoginManager as the listener, and then stores the token. Cancel refreshes the view, and an
 * exception is shown as a toast before refreshing.
 */
package com.quararex.client.activity.helper;

import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.AccessTokenKeeper;
import com.quararex.client.activity.view.ToastHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

final class WeiboAuthCallback implements WeiboAuthListener {

	final LoginManager owner;

	WeiboAuthCallback(LoginManager owner) {
		this.owner = owner;
	}

	@Override
	public final void onCancel() {
		this.owner.activity.refreshView();
	}

	@Override
	public final void onComplete(Bundle values) {
		Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
		if ((token != null) && (token.isSessionValid())) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			format.format(new Date(token.getExpiresTime()));
			// The uid must parse as a long, or NumberFormatException is thrown.
			// LoginManager.onComplete later reads the uid from the token stored on the next line.
			new WeiboUserInfoRequest(token).requestUserInfo(Long.parseLong(token.getUid()), owner);
			AccessTokenKeeper.writeAccessToken(this.owner.activity.getApplicationContext(), token);
		}

	}

	@Override
	public final void onWeiboException(WeiboException exception) {
		ToastHelper.makeToast(owner.activity, exception.getMessage());
		this.owner.activity.refreshView();
	}
};
