package com.quararex.client.book.net;

/**
 * Parser that returns the response body unchanged.
 */
public final class TextParser extends ResponseParser {
	
	@Override
	public final Object parseBody(final int requestId, final String body) {
		// Logs the whole body, then hands back the same String unparsed.
		DebugLog.log(this, requestId, "doGetRequest:" + body);
		return body;
	}
}
