/*
 * Applies a LoginUser received as message code 0. It shows the nickname and avatar on the
 * activity, then registers the account with ApiClient according to the user's platform.
 */
package com.quararex.client.activity.helper;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quararex.client.api.ApiClient;
import com.quararex.client.r367495779.R;

final class ProfileHandler extends Handler {
	final LoginManager owner;

	ProfileHandler(LoginManager owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message message) {
		if (message.what == 0) {
			LoginUser user = (LoginUser) message.obj;
			((TextView) owner.activity.findViewById(R.id.nickname)).setText(user.nickname);
			ImageView logoView = (ImageView) owner.activity.findViewById(R.id.logo);
			ImageLoader.getInstance().displayImage(user.avatarUrl, logoView);
			// Only "qq" and "sina" trigger a bind; any other platform still updates the views.
			if ("qq".equals(user.platform)) {
				ApiClient.getInstance().bindQq(this.owner.activity, user.uid, user.avatarUrl, user.nickname);
			} else if ("sina".equals(user.platform)) {
				ApiClient.getInstance().bindSina(this.owner.activity, user.uid, user.avatarUrl, user.nickname);
			}
		}
	}
}
