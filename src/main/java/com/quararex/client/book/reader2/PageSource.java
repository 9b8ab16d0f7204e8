/*
 * Base class of the per-format readers. Subclasses implement binding to a book, opening a chapter
 * at a position, moving by page or by chapter, and the edge, page and progress queries that
 * ReaderManager calls.
 */
package com.quararex.client.book.reader2;

import com.quararex.client.book.BookChapter;
import com.quararex.client.book.BookInfo;

import java.util.Vector;

/**
 * One book format's reader, driven by ReaderManager. A page is the Vector of display lines that
 * getPages returns.
 */
public abstract class PageSource {
	public BookInfo bookInfo;
	/**
	 * Starts as an empty Vector and is package-visible, so only classes in this package reach it
	 * directly.
	 */
	Vector pages = new Vector();

	public abstract boolean bind(BookInfo bookInfo);

	public abstract boolean openChapter(BookChapter chapter, int pos);

	/**
	 * Prepares a local book for paging. EPUB and UMD parse their file here.
	 */
	public boolean reload() {
		// By default a reload is the same as a load; a format can override it to add steps.
		return loadBook();
	}

	public abstract boolean loadBook();

	public abstract boolean resetPosition();

	public abstract boolean previousChapter();

	public abstract boolean nextChapter();

	public abstract boolean previousPage();

	public abstract boolean nextPage();

	public abstract boolean loadAllPages();

	public abstract boolean readCurrentPage();

	public abstract boolean isLastPage();

	public abstract boolean isFirstPage();

	public abstract boolean isAtTop();

	public abstract boolean isAtBottom();

	public abstract Vector getPages();

	public abstract float getProgress();

	public boolean isScrollable() {
		// Formats count as paged unless a subclass overrides this to return true.
		return false;
	}
}
