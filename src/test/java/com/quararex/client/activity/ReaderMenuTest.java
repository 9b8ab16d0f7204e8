/*
 * Drives the reader's popup menu. menu opens it with a middle tap and returns its content view.
 * The tests click its buttons and controls, then read the effects on paging, window brightness,
 * ReaderSettings and the "reader_set" preferences stored on pause. seekToHalf calls the
 * controller's onStopTrackingTouch itself, because setProgress alone does not end a drag. The last
 * test repeats the chapter steps on an online book.
 */
package com.quararex.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.quararex.client.book.BookInfo;
import com.quararex.client.book.ReaderManager;
import com.quararex.client.book.reader.ReaderConfig;
import com.quararex.client.book.reader.ReaderSettings;
import com.quararex.client.configure.ConfigureApp;
import com.quararex.client.r367495779.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

/** The reader menu: font size, brightness, flip mode, theme, day/night, progress, chapter steps. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderMenuTest {

	/** Opens the menu with a tap in the middle of the page; an open one is closed first. */
	static View menu(ReadBookActivity a) throws InterruptedException {
		// A middle tap toggles the menu. An open menu is closed first, or the next tap would hide
		// it instead of opening it.
		PopupWindow open = shadowOf(a.getApplication()).getLatestPopupWindow();
		if (open != null && open.isShowing())
			Reading.tap(a.pageWidget, 0.5f, 0.5f);
		Reading.tap(a.pageWidget, 0.5f, 0.5f);
		PopupWindow popup = shadowOf(a.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup.getContentView();
	}

	/** Drops the menu's progress bar at its middle, as a drag ends there. */
	static void seekToHalf(ReadBookActivity a, View menu) {
		SeekBar progress = (SeekBar) menu.findViewById(R.id.progress_bar);
		// In these tests, 500 lands in the second chapter of the three-heading sample text.
		progress.setProgress(500);
		a.readerController.onStopTrackingTouch(progress);
		Reading.idle();
	}

	@Test
	public void menuChangesAreAppliedAndKeptInReaderSet() throws Exception {
		ConfigureApp app = AppRun.appWithoutServer();
		ActivityController<ReadBookActivity> c = Reading.open(Reading.book(Reading.file("m.txt", Reading.text().getBytes("GBK"))));
		ReadBookActivity a = c.get();
		View menu = menu(a);

		Reading.click(menu, R.id.reader_set_ib);
		int lines = ReaderManager.getInstance().getReader().linesPerPage;
		Reading.click(menu, R.id.font_add);
		// A larger font fits fewer lines on a page.
		assertTrue(ReaderManager.getInstance().getReader().linesPerPage < lines);
		// Steps the setting straight to its largest size, so the next font_add click has nowhere
		// to go and shows the biggest-font toast.
		while (ReaderSettings.getInstance().nextFontSize())
			;
		Reading.click(menu, R.id.font_add);
		assertEquals(a.getString(R.string.msg_font_biggest), ShadowToast.getTextOfLatestToast());
		// Steps down to the smallest size, which is stored as fontsize 0 in the check at the end.
		while (ReaderSettings.getInstance().previousFontSize())
			;
		Reading.click(menu, R.id.font_minus);
		assertEquals(a.getString(R.string.msg_font_smallest), ShadowToast.getTextOfLatestToast());

		((CheckBox) menu.findViewById(R.id.system_brightness)).setChecked(false);
		((SeekBar) menu.findViewById(R.id.brightness)).setProgress(51);
		// With system brightness off, progress 51 must give the window a screenBrightness of 0.2,
		// which equals 51 / 255.
		assertEquals(0.2f, a.getWindow().getAttributes().screenBrightness, 0.001f);
		Reading.click(menu, R.id.flip_drag);
		((RadioGroup) menu.findViewById(R.id.radio_theme)).check(R.id.theme3);
		menu = menu(a);
		Reading.click(menu, R.id.reader_mode_ib);
		assertEquals(ReaderConfig.nightModeId, ReaderSettings.getInstance().getReadMode().mode);

		menu = menu(a);
		Reading.click(menu, R.id.progress_ib);
		seekToHalf(a, menu);
		assertEquals("第二章 中间", Reading.chapter());
		// After the seek, the add and minus buttons each step one whole chapter from the chapter
		// the seek reached.
		Reading.click(menu, R.id.progress_add);
		assertTrue(Reading.page(), Reading.page().startsWith("第三章 结束"));
		Reading.click(menu, R.id.progress_minus);
		assertTrue(Reading.page(), Reading.page().startsWith("第二章 中间"));

		// The settings are read from reader_set only after pause, which is when the checks expect
		// them stored.
		c.pause();
		SharedPreferences set = app.getSharedPreferences("reader_set", 0);
		assertEquals(0, set.getInt("fontsize", -1));
		assertEquals(1, set.getInt("flipway", -1));
		assertEquals(2, set.getInt("theme", -1));
		assertEquals(ReaderConfig.nightModeId, set.getInt("readmode", -1));
		assertEquals(0.2f, set.getFloat("brightness", -1), 0.001f);
	}

	@Test
	public void aFreeCheckOfTheOpenBookThatIsNotStoredKeepsTheProgressJump() throws Exception {
		ConfigureApp app = AppRun.appWithoutServer();
		BookInfo book = Reading.book(Reading.file("f.txt", Reading.text().getBytes("GBK")));
		ReadBookActivity a = Reading.open(book).get();
		// The broadcast names the open book, which was never stored in the database. The progress
		// seek must still land in chapter two afterwards.
		app.sendBroadcast(new Intent("qd.cb.action.checkfree").putExtra("bookserial", book.serial));
		Reading.idle();
		View menu = menu(a);
		Reading.click(menu, R.id.progress_ib);
		seekToHalf(a, menu);
		assertEquals("第二章 中间", Reading.chapter());
	}

	@Test
	public void onlineChapterStepsStillWorkAfterAStepResetsTheBar() throws Exception {
		AppRun.app();
		BookInfo book = OnlineRun.book("1007", "qd", 2);
		book.readState.chapterName = "1007002";
		ReadBookActivity a = OnlineReadTest.open(book);
		assertTrue(AppRun.waitFor(() -> OnlineReadTest.shows(a, "1007002")));
		View menu = menu(a);
		Reading.click(menu, R.id.progress_ib);
		Reading.click(menu, R.id.progress_minus);
		assertTrue(AppRun.waitFor(() -> OnlineReadTest.shows(a, "1007001")));
		// The seek runs between the two groups of steps, so the steps after it start from a bar
		// that has been moved by hand.
		seekToHalf(a, menu);
		// The next chapter is stored, so this step reads it from the database and resets the bar
		Reading.click(menu, R.id.progress_add);
		assertTrue(AppRun.waitFor(() -> OnlineReadTest.shows(a, "1007002")));
		// Stepping back must still reach chapter 1007001 after the stored-chapter step has reset
		// the bar.
		Reading.click(menu, R.id.progress_minus);
		assertTrue(AppRun.waitFor(() -> OnlineReadTest.shows(a, "1007001")));
	}
}
