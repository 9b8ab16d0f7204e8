/*
 * Drives ReadBookActivity against the BookServer and ContentSite servers under Robolectric. Each
 * test opens a book with open and then polls shows until the reader's current chapter has the
 * expected serial and the ReaderManager singleton holds at least one page. The first test checks
 * three things: a fetched chapter is written to the database and to a file, a later open works
 * with the content server stopped, and a stored key that does not match the file opens an empty
 * chapter. The second test steps between chapters, checks for a newer chapter, and jumps from a
 * catalogue result.
 */
package com.quararex.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.quararex.client.book.BookChapter;
import com.quararex.client.book.BookDao;
import com.quararex.client.book.BookInfo;
import com.quararex.client.book.ReaderManager;
import com.quararex.client.r367495779.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import server.BookServer;
import server.ContentSite;

/** Reading online books from the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class OnlineReadTest {

	/**
	 * Runs the reader through setup() with the book in the "book" extra. The chapter may not be
	 * loaded when this returns, which is why callers poll shows.
	 */
	static ReadBookActivity open(BookInfo book) {
		return Robolectric.buildActivity(ReadBookActivity.class, new Intent().putExtra("book", book)).setup().get();
	}

	/** The reader shows a page of the chapter with this serial. */
	static boolean shows(ReadBookActivity reader, String serial) {
		// getBookInfo can be null before the book has loaded, so it is checked before readState is
		// read.
		BookChapter chapter = reader.bookManager.getBookInfo() == null ? null
				: reader.bookManager.getBookInfo().readState.chapter;
		// The test needs both the serial and a non-empty page list, so a chapter whose text has
		// not been paged yet does not count. Pages come from the ReaderManager singleton, which
		// every reader in the process shares.
		return chapter != null && serial.equals(chapter.serial)
				&& !ReaderManager.getInstance().getPages().isEmpty();
	}

	@Test
	public void firstChapterIsSavedAndTheSecondOpenReadsItFromTheDb() throws Exception {
		AppRun.app();
		BookDao.getInstance().insertBook(OnlineRun.book("1003", "mobile", 1));

		ReadBookActivity reader = open(OnlineRun.book("1003", "mobile", 1));
		assertTrue(AppRun.waitFor(() -> shows(reader, "1003001")));
		BookChapter saved = BookDao.getInstance().getChapterBySerial("1003001");
		assertNotNull(saved);
		// The saved file is read as UTF-8 and must begin with the first page shown. This ties the
		// database row, the file on disk and the paged text together.
		String text = new String(Files.readAllBytes(new File(saved.path).toPath()), StandardCharsets.UTF_8);
		assertTrue(text.startsWith((String) ReaderManager.getInstance().getPages().get(0)));
		reader.onBackPressed();
		// Back finishes the reader; the system then pauses it, which stores the read state
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(reader);

		// With the content server stopped, the second open can only succeed from the stored
		// chapter. The finally block restarts the server so later tests find it running.
		ContentSite.stop();
		try {
			ReadBookActivity again = open(OnlineRun.book("1003", "mobile", 1));
			assertTrue(AppRun.waitFor(() -> shows(again, "1003001")));
			assertFalse(again.isFinishing());
			again.onBackPressed();
			ShadowInstrumentation.getInstrumentation().callActivityOnPause(again);

			// A stored chapter whose key does not decrypt its file opens as an empty chapter
			saved = BookDao.getInstance().getChapterBySerial("1003001");
			saved.secretKey = "0123456789abcdef";
			BookDao.getInstance().updateChapter(saved);
			ReadBookActivity third = open(OnlineRun.book("1003", "mobile", 1));
			// shows cannot be used here because it also requires pages. The wait is instead on
			// chapter 1003001 being current with length 0.
			assertTrue(AppRun.waitFor(() -> third.bookManager.getBookInfo() != null
					&& third.bookManager.getBookInfo().readState.chapter != null
					&& "1003001".equals(third.bookManager.getBookInfo().readState.chapter.serial)
					&& third.bookManager.getBookInfo().readState.chapter.length == 0));
			// Idling first lets any queued paging run before the test checks that the page list is
			// empty.
			Reading.idle();
			assertTrue(ReaderManager.getInstance().getPages().isEmpty());
		} finally {
			ContentSite.start();
		}
	}

	@Test
	public void nextAndPreviousOverTheNetworkNewerChapterCheckAndCatalogueJump() throws Exception {
		AppRun.app();
		BookInfo book = OnlineRun.book("1007", "qd", 2);
		// Setting chapterName to a serial makes the reader open on the second chapter instead of
		// the first.
		book.readState.chapterName = "1007002";
		ReadBookActivity reader = open(book);
		assertTrue(AppRun.waitFor(() -> shows(reader, "1007002")));

		reader.bookManager.loadPrevious();
		assertTrue(AppRun.waitFor(() -> shows(reader, "1007001")));
		reader.bookManager.loadNext();
		assertTrue(AppRun.waitFor(() -> shows(reader, "1007002")));
		reader.bookManager.loadNext();
		assertTrue(AppRun.waitFor(() -> shows(reader, "1007003")));
		// Chapter 1007003 was reached only through loadNext, yet it is in the database afterwards,
		// so chapters fetched while turning are saved too.
		assertNotNull(BookDao.getInstance().getChapterBySerial("1007003"));

		// On the last chapter, with nothing newer on the server yet, reloadCurrent ends in the
		// last-page toast.
		reader.bookManager.reloadCurrent();
		assertTrue(AppRun.waitFor(() -> reader.getString(R.string.msg_is_last_page).equals(ShadowToast.getTextOfLatestToast())));
		// addChapter returns the new chapter's serial, which the second reload must find and show.
		String added = BookServer.addChapter("1007", "第4章 新章", "雪停了。");
		reader.bookManager.reloadCurrent();
		assertTrue(AppRun.waitFor(() -> shows(reader, added)));

		// This imitates the catalogue returning. Request code 1, with EX_REQUEST_CODE 1008 and a
		// serial in CHAPTER, makes the reader jump back to chapter 1007001.
		reader.onActivityResult(1, Activity.RESULT_OK,
				new Intent().putExtra("EX_REQUEST_CODE", 1008).putExtra("CHAPTER", "1007001"));
		assertTrue(AppRun.waitFor(() -> shows(reader, "1007001")));
	}
}
