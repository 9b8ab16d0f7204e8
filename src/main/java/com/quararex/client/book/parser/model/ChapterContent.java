/*
 * Filled by ContentParser; chapter text joins its paragraphs with newlines.
 */
package com.quararex.client.book.parser.model;

/**
 * A chapter page of the content site, or the text of a message page.
 */
public final class ChapterContent {
	public String content;
	public String name;
	public int chapterSort;
	public String preChapterId;
	public String nextChapterId;
}
