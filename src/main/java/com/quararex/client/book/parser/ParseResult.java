/*
 * Type code and holder returned together by ContentParser; the class of data follows type, so
 * check type before casting.
 */
package com.quararex.client.book.parser;

/**
 * What ContentParser made of a content-site page: type 7 chapter text (model.ChapterContent),
 * 3 login form (BookEntry), 2 order page (OrderInfo), 0 a message (model.ChapterContent whose
 * content is the message, e.g. "余额不足"; null content for a page of no known kind).
 */
public final class ParseResult {
	public int type;
	public Object data;
}
