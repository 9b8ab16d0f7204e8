package com.quararex.client.book.net;

/**
 * Turns a response body into the result handed to BookRequestListener.onComplete; null means no
 * result (the listener gets onFinish).
 */
public abstract class ResponseParser {
	public abstract Object parseBody(int requestId, String body);
}
