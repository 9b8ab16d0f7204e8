package com.quararex.client.book.net;

public final class RequestConfig {
	final boolean debug;

	public RequestConfig(RequestConfigBuilder builder) {
		debug = builder.debug;
	}
}
