/*
 * Filled by BookInfoParser; chapterTotal is 0 when the count is missing or non-numeric.
 */
package com.quararex.client.book.parser.model;

/**
 * The content site's view data of a book (BookApi.loadViewData).
 */
public final class BookViewInfo {
	public String sourceUrl;
	public int chapterTotal;
	public String firstChapterId;
	public String category;
}
