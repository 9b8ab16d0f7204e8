package com.quararex.client.response;

import com.quararex.client.api.ValueHolder;
import com.quararex.client.book.parser.model.ChapterList;

public final class ChapterListResult extends ValueHolder {
	/**
	 * Creates the ChapterList up front so handlers can write into it without null checks.
	 */
	public ChapterListResult() {
		chapterList = new ChapterList();
	}

	public ChapterList chapterList;
}
