package com.quararex.client.book.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class PostRequest extends BaseRequest {
	private final StringBuilder form = new StringBuilder();

	public PostRequest(int requestId, ResponseParser parser, RequestCallbackHolder holder, String url) {
		super(requestId, parser, holder, url);
	}

	public void addFormParam(String name, String value) {
		try {
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(name, "UTF-8")).append('=')
					.append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	String formBody() {
		return form.toString();
	}
}
