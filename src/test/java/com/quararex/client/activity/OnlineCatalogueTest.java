/*
 * Runs CatalogueActivity and CatalogueAndMarkActivity on the content site's book 1003. It checks
 * paging by forty chapters, both sort orders, the slider, picks that open the reader or return a
 * result, and the toast for a failed request. A chapter id is the serial followed by a three-digit
 * number, which the tests build with String.format.
 */
package com.quararex.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.quararex.client.activity.view.ManaMySeekBar;
import com.quararex.client.book.BookChapter;
import com.quararex.client.book.BookDao;
import com.quararex.client.book.BookInfo;
import com.quararex.client.book.ReaderManager;
import com.quararex.client.book.parser.ChapterInfo;
import com.quararex.client.r367495779.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import server.ContentSite;

/** The online catalogue of a content-site book (1003: between 41 and 79 chapters) in CatalogueActivity. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class OnlineCatalogueTest {

	private static String first(ListView list) {
		return ((ChapterInfo) list.getAdapter().getItem(0)).chapterId;
	}

	@Test
	public void pagesOfFortyBothOrdersSliderAndPick() throws Exception {
		AppRun.app();
		Intent intent = new Intent().putExtra(CatalogueActivity.BOOK_EXTRA_KEY, OnlineRun.book("1003", "mobile", 1));
		CatalogueActivity activity = Robolectric.buildActivity(CatalogueActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.list);
		ManaMySeekBar slider = (ManaMySeekBar) activity.findViewById(R.id.seekbar);

		assertTrue(AppRun.waitFor(() -> list.getAdapter().getCount() == 40));
		assertEquals("1003001", first(list));
		assertTrue(activity.findViewById(R.id.next_but).isEnabled());
		assertFalse(activity.findViewById(R.id.privouse_but).isEnabled());
		// A slider maximum of 1 means two pages, 0 and 1, which fits 41 to 79 chapters.
		assertEquals(1, slider.getMax());

		activity.findViewById(R.id.next_but).performClick();
		assertTrue(AppRun.waitFor(() -> "1003041".equals(first(list))));
		// The second page holds the rest, between 1 and 39 chapters; with 70 chapters, rest is 30.
		int rest = list.getAdapter().getCount();
		assertFalse(activity.findViewById(R.id.next_but).isEnabled());
		assertTrue(activity.findViewById(R.id.privouse_but).isEnabled());

		activity.findViewById(R.id.inverted_but).performClick();
		// In reversed order the first row is the last chapter; in that example 40 + 30 gives
		// 1003070.
		assertTrue(AppRun.waitFor(() -> String.format("1003%03d", 40 + rest).equals(first(list))));

		slider.setProgress(1);
		// setProgress does not invoke onStopTrackingTouch, so the callback is called directly to
		// jump to page 1.
		activity.onStopTrackingTouch(slider);
		// Reversed, page 0 runs from 70 down to 31, so page 1 starts at chapter rest, which is
		// 1003030 in the example.
		assertTrue(AppRun.waitFor(() -> String.format("1003%03d", rest).equals(first(list))));

		list.performItemClick(null, 0, 0);
		Intent read = shadowOf(activity).getNextStartedActivity();
		assertEquals(ReadBookActivity.class.getName(), read.getComponent().getClassName());
		// The picked chapter reaches the reader in the book's readState.chapterId.
		assertEquals(String.format("1003%03d", rest), ((BookInfo) read.getSerializableExtra("book")).readState.chapterId);
	}

	@Test
	public void aShelfBooksPickOpensThePickedChapter() throws Exception {
		AppRun.app();
		BookInfo saved = OnlineRun.book("1003", "mobile", 1);
		saved.readState.chapterId = "1003001";
		BookDao.getInstance().insertBook(saved);
		// The book is read back from the DAO, so the catalogue gets the shelf copy with its saved
		// chapter 1003001.
		Intent intent = new Intent().putExtra(CatalogueActivity.BOOK_EXTRA_KEY, BookDao.getInstance().getBookBySerial("1003"));
		CatalogueActivity activity = Robolectric.buildActivity(CatalogueActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.list);
		assertTrue(AppRun.waitFor(() -> list.getAdapter().getCount() == 40));

		// Row 1 of the first page is chapter 1003002, and the reader must show it rather than the
		// saved 1003001.
		list.performItemClick(null, 1, 0);
		ReadBookActivity reader = OnlineReadTest.open((BookInfo) shadowOf(activity).getNextStartedActivity().getSerializableExtra("book"));
		assertTrue(AppRun.waitFor(() -> OnlineReadTest.shows(reader, "1003002")));
	}

	@Test
	public void aFailedCatalogueRequestSaysSo() throws Exception {
		AppRun.app();
		// With the content site stopped, the catalogue request fails and the screen shows the
		// network error toast.
		ContentSite.stop();
		BookInfo book = OnlineRun.book("1003", "mobile", 1);
		book.readState.chapter = new BookChapter();
		Intent intent = new Intent().putExtra(CatalogueAndMarkActivity.BOOK_EXTRA_KEY, book);
		CatalogueAndMarkActivity activity = Robolectric.buildActivity(CatalogueAndMarkActivity.class, intent).setup().get();
		assertTrue(AppRun.waitFor(() -> activity.getString(R.string.msg_net_error).equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void fragmentOpensOnTheReadPageAndAPickReturnsTheChapterAndItsIndex() throws Exception {
		AppRun.app();
		BookInfo book = OnlineRun.book("1003", "mobile", 1);
		book.readState.chapter = new BookChapter();
		book.readState.chapter.index = 41;
		ReaderManager.getInstance().openBook(book);
		Intent intent = new Intent().putExtra(CatalogueAndMarkActivity.BOOK_EXTRA_KEY, book);
		CatalogueAndMarkActivity activity = Robolectric.buildActivity(CatalogueAndMarkActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.list);
		// Index 41 counts from 0, so it lies on the second page of forty, indices 40 to 79, whose
		// first row is 1003041.
		assertTrue(AppRun.waitFor(() -> list.getAdapter().getCount() > 0 && "1003041".equals(first(list))));

		list.performItemClick(null, 1, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("1003042", shadowOf(activity).getResultIntent().getStringExtra("CHAPTER"));
		// Row 1 of that page is index 41, chapter 1003042, and that index is what the open book in
		// ReaderManager receives as endOffset.
		assertEquals(41, ReaderManager.getInstance().getBookInfo().endOffset);
	}
}
