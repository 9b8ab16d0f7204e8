/*
 * Filled by ChapterListParser; chapters starts empty and holds ChapterInfo objects in page order.
 */
package com.quararex.client.book.parser.model;

import java.util.Vector;

/**
 * One catalogue page: the book's chapter total and this page's ChapterInfo rows.
 */
public final class ChapterListResult {
	public int totalSize;
	public Vector chapters = new Vector();
}
