/*
 * Plain field holder filled by BookInfoHandler; until they are set, int fields stay 0 and strings
 * null.
 */
package com.quararex.client.response;

import com.quararex.client.api.ValueHolder;

/**
 * A book's detail / free state, filled by BookInfoHandler.
 */
public final class BookInfo extends ValueHolder {
	public String bookId;
	public String bookName;
	public String state;
	public String author;
	public String cover;
	public String info;
	public String opName;
	public int isFree;
	public int total;
	public String firstChapterId;
	// not in the reply: the web bridge reads them and sets the chapter to open
	public int offset;
	public String category;
	public String chapter;
}
