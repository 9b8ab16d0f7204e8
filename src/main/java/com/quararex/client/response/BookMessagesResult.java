/*
 * Holds one page of comments: the page number, the total count and the comments, with the list
 * created empty so it is never null.
 */
package com.quararex.client.response;

import com.quararex.client.api.ValueHolder;

import java.util.ArrayList;
import java.util.List;

public final class BookMessagesResult extends ValueHolder {
	public BookMessagesResult() {
		messages = new ArrayList<CommentItem>();
	}

	public int no;
	public int total;
	public List<CommentItem> messages;
}
