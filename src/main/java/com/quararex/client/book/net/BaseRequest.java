package com.quararex.client.book.net;

import android.os.Bundle;

/**
 * One request of HttpClientManager. With enableRedirect() a 3xx answer is not followed but
 * reported as SessionCookies (302 means logged in).
 */
public abstract class BaseRequest {
	final int requestId;
	final ResponseParser parser;
	final RequestCallbackHolder holder;
	final String url;
	boolean reportRedirect;
	volatile boolean cancelled;
	private Bundle extras;

	BaseRequest(int requestId, ResponseParser parser, RequestCallbackHolder holder, String url) {
		this.requestId = requestId;
		this.parser = parser;
		this.holder = holder;
		this.url = url;
	}

	/** No callback is made for a cancelled request. */
	public void cancel() {
		cancelled = true;
	}

	public Bundle getExtras() {
		return extras;
	}

	public void setExtras(Bundle extras) {
		this.extras = extras;
	}

	public void enableRedirect() {
		reportRedirect = true;
	}

	/** The urlencoded form body, or null for a GET. */
	String formBody() {
		return null;
	}
}
