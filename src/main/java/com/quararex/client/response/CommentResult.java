package com.quararex.client.response;

import com.quararex.client.api.ValueHolder;

public final class CommentResult extends ValueHolder {

	/**
	 * Null unless the reply's dataState was "1".
	 */
	public String cmId;

}
