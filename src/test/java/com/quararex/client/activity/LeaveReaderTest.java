/*
 * Checks what leaving the reader does, using a local text book that setUp builds fresh for each
 * test. On Back, a shelf book is recorded as a recent read, a broadcast is sent, the book is
 * followed for updates and the reader finishes. Back on a book that is not on the shelf first asks
 * whether to add it. A file opened from outside reopens at its page after the reader is destroyed
 * without Back.
 */
package com.quararex.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.quararex.client.activity.database.RecentBook;
import com.quararex.client.activity.database.RecentReadDao;
import com.quararex.client.activity.database.UpdateBookDao;
import com.quararex.client.book.BookDao;
import com.quararex.client.book.BookInfo;
import com.quararex.client.configure.ConfigureApp;
import com.quararex.client.r367495779.R;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

/** Leaving the reader: recent reads, the update list, adding to the shelf, the kept position. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LeaveReaderTest {

	private ConfigureApp app;
	private BookInfo book;

	@Before
	public void setUp() throws Exception {
		app = AppRun.appWithoutServer();
		book = Reading.book(Reading.file("l.txt", Reading.text().getBytes("UTF-8")));
		// This state marks the book as serialised, which the first test relies on to see the book
		// followed for updates.
		book.state = "连载中";
	}

	private static void back(ReadBookActivity a) throws InterruptedException {
		// Sleeps just over 600 ms of wall-clock time before Back, and then calls Reading.idle so
		// that the checks see what Back set off.
		Thread.sleep(610);
		a.onBackPressed();
		Reading.idle();
	}

	@Test
	public void serialisedShelfBookIsSavedAsRecentAndFollowed() throws Exception {
		BookDao.getInstance().insertBook(book);
		ReadBookActivity a = Reading.open(book).get();
		back(a);
		List recent = RecentReadDao.loadRecentReads(app);
		assertEquals(book.serial, ((RecentBook) recent.get(0)).serial);
		assertEquals("qd.cb.action.recentreadbook", shadowOf(app).getBroadcastIntents().get(0).getAction());
		assertTrue(UpdateBookDao.existsUpdateBook(app, book.serial));
		assertTrue(a.isFinishing());
	}

	@Test
	public void bookNotOnShelfIsAddedOnOk() throws Exception {
		ReadBookActivity a = Reading.open(book).get();
		back(a);
		// With the book not on the shelf, Back only raises the add-to-shelf question, and the
		// reader finishes after OK.
		assertFalse(a.isFinishing());
		Dialog ask = ShadowDialog.getLatestDialog();
		ask.findViewById(R.id.alert_ok).performClick();
		assertNotNull(BookDao.getInstance().getBookBySerial(book.serial));
		assertTrue(a.isFinishing());
	}

	@Test
	public void aFileFromOutsideLeftWithoutBackReopensAtItsPage() throws Exception {
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(book.path)));
		Activity main = Robolectric.buildActivity(MainActivity.class, view).setup().get();
		// MainActivity turns the VIEW intent into a book extra for the reader it starts, and the
		// reader is opened from that extra.
		ActivityController<ReadBookActivity> c = Reading.open((BookInfo) shadowOf(main).getNextStartedActivity().getSerializableExtra("book"));
		// Five taps at 90% of the width and height move the reading position away from the start,
		// so a restored position can be told apart from a fresh open.
		for (int i = 0; i < 5; i++)
			Reading.tap(c.get().pageWidget, 0.9f, 0.9f);
		String left = Reading.page();
		String chapter = Reading.chapter();
		// the process ends, or a shortcut's CLEAR_TOP finishes the reader: no Back
		c.pause().stop().destroy();
		// The same VIEW intent reopens the book, and the page and chapter must match the ones
		// left.
		main = Robolectric.buildActivity(MainActivity.class, view).setup().get();
		Reading.open((BookInfo) shadowOf(main).getNextStartedActivity().getSerializableExtra("book"));
		assertEquals(left, Reading.page());
		assertEquals(chapter, Reading.chapter());
	}
}
