package com.quararex.client.book.net;

public final class RequestConfigBuilder {
	boolean debug;

	public RequestConfigBuilder enableDebug() {
		debug = true;
		return this;
	}
}
