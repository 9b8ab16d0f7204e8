/*
 * Holds the book and chapter ids from a ChapterReadHandler reply; readers must allow for null.
 */
package com.quararex.client.response;

import com.quararex.client.api.ValueHolder;

/**
 * Filled by ChapterReadHandler. Both ids stay null unless dataState is "1".
 */
public final class ChapterReadResult extends ValueHolder {
	public String bookId;
	public String chapterId;

}
