package com.quararex.client.activity.helper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboParameters;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;

public abstract class WeiboBaseRequest {
	protected Oauth2AccessToken token;
	private String tokenValue;

	public WeiboBaseRequest(Oauth2AccessToken token) {
		this.token = token;
		if(token != null) {
			this.tokenValue = token.getToken();
		}
	}

	protected final void sendRequest(String url,
			WeiboParameters params, String httpMethod,
			RequestListener listener) {
		params.add("access_token", tokenValue);
		AsyncWeiboRunner.request(url, params, httpMethod, listener);
	}
}
