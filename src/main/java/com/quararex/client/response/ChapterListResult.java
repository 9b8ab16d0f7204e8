/*
 * Wraps the parser-model chapter list. The model is named in full because it shares this class's
 * simple name.
 */
package com.quararex.client.response;

import com.quararex.client.api.ValueHolder;

public final class ChapterListResult extends ValueHolder {
	public ChapterListResult() {
		chapterList = new com.quararex.client.book.parser.model.ChapterListResult();
	}

	public com.quararex.client.book.parser.model.ChapterListResult chapterList;
}
