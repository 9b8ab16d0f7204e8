/*
 * Plain field holder; unset fields keep Java defaults, null for strings and 0 for isFree and
 * updateTime.
 */
package com.quararex.client.response;

/**
 * One book of a book list reply, filled by BookListHandler.
 */
public final class BookListItem {
	public String bookId;
	public String opName;
	public String cover;
	public String bookName;
	public int isFree;
	public String info;
	public String author;
	// read by the shelf screens; the list reply carries no such keys
	public String lastChapter;
	public long updateTime;
	public String extraInfo;
}
