package com.quararex.client.book.net;

public final class GetRequest extends BaseRequest {
	public GetRequest(int requestId, ResponseParser parser, RequestCallbackHolder holder, String url) {
		super(requestId, parser, holder, url);
	}
}
