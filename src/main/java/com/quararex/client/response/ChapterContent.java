/*
 * Holds the chapter text, its book and neighbour ids, and flags; unset ints stay 0 and strings
 * null.
 */
package com.quararex.client.response;

import com.quararex.client.api.ValueHolder;

/**
 * A self-hosted chapter, filled by ChapterContentHandler.
 */
public final class ChapterContent extends ValueHolder {
	public String bookId;
	public String chapterId;
	public int isFree;
	public String content;
	public String chapterName;
	public String prevId;
	public String nextId;
	public int priority;
	public String bookOpName;
}
