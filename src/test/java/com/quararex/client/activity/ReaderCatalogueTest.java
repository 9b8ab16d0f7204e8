/*
 * Opens a local UTF-8 text book before each test and uses the reader menu's mark and catalogue
 * buttons. catalogue builds CatalogueAndMarkActivity from the intent the reader started.
 * returnResult passes that activity's RESULT_OK intent back to the reader, so a choice in the
 * chapter or bookmark list becomes the reader's page. Bookmarks are counted in the database by
 * book serial through queryBookmarksByBook.
 */
package com.quararex.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.quararex.client.book.BookChapter;
import com.quararex.client.book.BookDao;
import com.quararex.client.book.BookInfo;
import com.quararex.client.book.ReaderManager;
import com.quararex.client.r367495779.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Bookmarks and the local catalogue, reached from the reader menu. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderCatalogueTest {

	/**
	 * One test reassigns both fields for each book it opens, so the menu clicks and the bookmark
	 * counts apply to the newest reader.
	 */
	private ReadBookActivity reader;
	private BookInfo book;

	@Before
	public void setUp() throws Exception {
		AppRun.appWithoutServer();
		book = Reading.book(Reading.file("c.txt", Reading.text().getBytes("UTF-8")));
		reader = Reading.open(book).get();
	}

	/** Opens the catalogue screen from the reader menu, as the menu's catalogue button does. */
	private CatalogueAndMarkActivity catalogue() throws InterruptedException {
		Reading.click(ReaderMenuTest.menu(reader), R.id.catalogue_ib);
		// peek leaves the started intent queued, so returnResult can still take it later with
		// getNextStartedActivityForResult.
		Intent started = shadowOf(reader).peekNextStartedActivityForResult().intent;
		CatalogueAndMarkActivity c = Robolectric.buildActivity(CatalogueAndMarkActivity.class, started).setup().get();
		// Idling lets the catalogue finish filling its lists before a test reads them.
		Reading.idle();
		return c;
	}

	/** Hands the catalogue's result back to the reader and waits for the page it opens. */
	private void returnResult(CatalogueAndMarkActivity c) {
		ShadowActivity shadow = shadowOf(c);
		// The catalogue must already have set RESULT_OK, which the item clicks in these tests do.
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		ShadowActivity.IntentForResult started = shadowOf(reader).getNextStartedActivityForResult();
		shadowOf(reader).receiveResult(started.intent, Activity.RESULT_OK, shadow.getResultIntent());
		Reading.idle();
	}

	@Test
	public void bookmarkIsToggledListedAndOpened() throws Exception {
		// The mark goes on the second page. The reader then turns back a page, so opening the
		// bookmark later visibly moves it.
		Reading.tap(reader.pageWidget, 0.9f, 0.9f);
		String marked = Reading.page();
		// The same mark button adds a bookmark here. Pressed again on that page later, it removes
		// the bookmark.
		Reading.click(ReaderMenuTest.menu(reader), R.id.mark);
		assertEquals(reader.getString(R.string.msg_add_bookmark_success), ShadowToast.getTextOfLatestToast());
		assertEquals(1, BookDao.getInstance().queryBookmarksByBook(new BookInfo(), book.serial).size());
		Reading.tap(reader.pageWidget, 0.1f, 0.9f);

		CatalogueAndMarkActivity c = catalogue();
		Reading.click(c.getWindow().getDecorView(), R.id.bookmark);
		// The bookmark list is found in the catalogue's list fragment, not in the activity's own
		// view tree.
		ListView marks = (ListView) c.getListFragment().getView().findViewById(R.id.list);
		assertEquals(1, marks.getAdapter().getCount());
		marks.performItemClick(null, 0, 0);
		returnResult(c);
		assertEquals(marked, Reading.page());

		Reading.click(ReaderMenuTest.menu(reader), R.id.mark);
		assertEquals(reader.getString(R.string.msg_remove_bookmark_success), ShadowToast.getTextOfLatestToast());
		assertEquals(0, BookDao.getInstance().queryBookmarksByBook(new BookInfo(), book.serial).size());
	}

	@Test
	public void firstPagesOfTwoEpubOrUmdChaptersKeepTheirOwnBookmarks() throws Exception {
		String[] titles = { "一", "二", "三" }, texts = { "甲。\n", "乙。\n", "丙。\n" };
		for (File f : new File[] { Reading.epub("m.epub", titles, texts), Reading.umd("m.umd", titles, texts) }) {
			book = Reading.book(f);
			reader = Reading.open(book).get();
			for (int i = 0; i < 2; i++) {
				// Each pass turns one page forward and marks it. The two marks must be stored
				// separately, so two bookmarks exist for each file.
				Reading.tap(reader.pageWidget, 0.9f, 0.9f);
				Reading.click(ReaderMenuTest.menu(reader), R.id.mark);
			}
			assertEquals(2, BookDao.getInstance().queryBookmarksByBook(new BookInfo(), book.serial).size());
			// A middle tap closes the menu left open by the last mark before the next file is
			// tried.
			Reading.tap(reader.pageWidget, 0.5f, 0.5f);
		}
	}

	@Test
	public void catalogueSortsBothWaysAndOpensAChapter() throws Exception {
		CatalogueAndMarkActivity c = catalogue();
		View root = c.getWindow().getDecorView();
		ListView list = (ListView) root.findViewById(R.id.list);
		// Item 0 is the text before the first heading, so the first heading is item 1. The
		// inverted order puts the last heading first.
		assertEquals("第一章 开始", ((BookChapter) list.getAdapter().getItem(1)).title);
		((RadioGroup) root.findViewById(R.id.opeation_bg)).check(R.id.inverted_but);
		assertEquals("第三章 结束", ((BookChapter) list.getAdapter().getItem(0)).title);
		((RadioGroup) root.findViewById(R.id.opeation_bg)).check(R.id.positive_but);
		// Switching back restores ascending order, with index 0 first.
		assertEquals(0, ((BookChapter) list.getAdapter().getItem(0)).index);
		list.performItemClick(null, 2, 0);
		// The clicked position, 2, is already held as endOffset on the shared ReaderManager book
		// before the result is returned.
		assertEquals(2, ReaderManager.getInstance().getBookInfo().endOffset);
		returnResult(c);
		// Position 2 is the second heading, because position 0 holds the text before the first
		// heading.
		assertTrue(Reading.page(), Reading.page().startsWith("第二章 中间"));
	}
}
