/*
 * Builds a BookViewInfo only from a page whose body class is book, reading each field from its
 * span. A missing span gives an empty string, and a missing or non-numeric chapterCount gives 0.
 */
package com.quararex.client.book.parser;

import com.quararex.client.book.net.ResponseParser;
import com.quararex.client.book.parser.model.BookViewInfo;

/**
 * Reads a book's view-data page into a BookViewInfo; any other page gives null.
 */
public final class BookInfoParser extends ResponseParser {

	@Override
	public final Object parseBody(final int requestId, final String body) {
		if (!"book".equals(Markup.kind(body))) {
			return null;
		}
		BookViewInfo info = new BookViewInfo();
		info.sourceUrl = Markup.span(body, "sourceUrl");
		info.chapterTotal = Markup.number(body, "chapterCount");
		info.firstChapterId = Markup.span(body, "firstChapterId");
		info.category = Markup.span(body, "category");
		return info;
	}
}
