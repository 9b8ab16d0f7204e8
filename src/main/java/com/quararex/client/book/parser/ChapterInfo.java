/*
 * Plain holder that ChapterListParser fills, one per catalogue row.
 */
package com.quararex.client.book.parser;

/**
 * One row of a catalogue page.
 */
public final class ChapterInfo {
	public String chapterId;
	public String chapterName;
	public String feeType;
}
