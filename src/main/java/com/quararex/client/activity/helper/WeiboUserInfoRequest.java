/*
 * Requests a Weibo user's profile: it puts the uid in the parameters and passes the users/show
 * endpoint, GET and the listener to sendRequest of WeiboBaseRequest.
 */
package com.quararex.client.activity.helper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboParameters;
import com.sina.weibo.sdk.net.RequestListener;

public final class WeiboUserInfoRequest extends WeiboBaseRequest {
	public WeiboUserInfoRequest(Oauth2AccessToken token) {
		super(token);
	}

	public final void requestUserInfo(long uid, RequestListener listener) {
		WeiboParameters parameters = new WeiboParameters();
		parameters.add("uid", uid);
		sendRequest("https://api.weibo.com/2/users/show.json", parameters, "GET", listener);
	}
}
