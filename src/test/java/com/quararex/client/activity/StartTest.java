/*
 * Tests the start screens and how the main screen handles outside intents. Each test builds a
 * screen with Robolectric, acts on it, and reads the screen it started through next(), which polls
 * the shadow's queue of started activities. Flags set through SettingsPrefs decide which way
 * LoadingActivity goes, and BookDao shows what the start stored.
 */
package com.quararex.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;

import com.quararex.client.book.BookDao;
import com.quararex.client.book.BookInfo;
import com.quararex.client.configure.ConfigureApp;
import com.quararex.client.configure.SettingsPrefs;
import com.quararex.client.r367495779.R;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartTest {

	private static Intent next(Activity activity) {
		// A one-element array lets the lambda pass out the intent it found; the result stays null
		// if waitFor gives up.
		Intent[] found = new Intent[1];
		AppRun.waitFor(() -> (found[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return found[0];
	}

	@Test
	public void firstRunSeedsTheShelfThenShowsTheGuideThenTheHome() {
		ConfigureApp app = AppRun.app();
		Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		Intent guide = next(loading);
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
		// recommend/bookshelf type 1 of the stand-in server: 1001, 1002, 1003, 1006
		assertEquals(4, BookDao.getInstance().getAllBooks().size());
		assertTrue(!SettingsPrefs.getInstance().isFirstRun(app));

		Activity g = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
		((ViewPager) g.findViewById(R.id.viewpager)).setCurrentItem(3);
		g.findViewById(R.id.enter).performClick();
		Intent home = next(g);
		assertEquals(SingleBookActivity.class.getName(), home.getComponent().getClassName());

		Activity single = Robolectric.buildActivity(SingleBookActivity.class, home).setup().get();
		single.findViewById(R.id.in_bookshelf).performClick();
		assertEquals(MainActivity.class.getName(), next(single).getComponent().getClassName());
		// Leaving the single-book home for the shelf is stored, and later runs use that to go
		// straight to MainActivity.
		assertTrue(SettingsPrefs.getInstance().isInBookShelf(app));
	}

	@Test
	public void laterRunsGoStraightToTheMainTabsOrTheSingleBookHome() {
		ConfigureApp app = AppRun.app();
		SettingsPrefs.getInstance().markNotFirstRun(app);
		SettingsPrefs.getInstance().markNotGuide(app);
		Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// With first run and guide both marked, the in-shelf flag alone decides between the
		// single-book home and the main tabs.
		assertEquals(SingleBookActivity.class.getName(), next(loading).getComponent().getClassName());

		SettingsPrefs.getInstance().markInBookShelfFlag(app);
		loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(), next(loading).getComponent().getClassName());
		assertEquals(0, BookDao.getInstance().getAllBooks().size());
	}

	@Test
	public void backOnceShowsTheExitHint() {
		ConfigureApp app = AppRun.app();
		SettingsPrefs.getInstance().markNotFirstRun(app);
		Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// A single back press shows the exit hint rather than finishing.
		loading.onBackPressed();
		assertEquals(app.getString(R.string.g_msg_exit), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aClosedScreenLeavesTheAppsListOfScreens() {
		ConfigureApp app = AppRun.app();
		ActivityController<SingleBookActivity> single = Robolectric.buildActivity(SingleBookActivity.class).setup();
		// The app's private list of live screens, read by reflection. The same list object is
		// checked before and after, so the app must update it in place.
		List<?> screens = ReflectionHelpers.getField(app, "activities");
		assertTrue(screens.contains(single.get()));
		single.pause().stop().destroy();
		assertFalse(screens.contains(single.get()));
	}

	@Test
	public void aFileFromOutsideIsAddedToTheShelfAndAShortcutOpensItsBook() {
		ConfigureApp app = AppRun.app();
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File("/sdcard/books/夜航.txt")));
		Activity main = Robolectric.buildActivity(MainActivity.class, view).setup().get();
		BookInfo added = BookDao.getInstance().getBookByPath("/sdcard/books/夜航.txt");
		// The name is the file name without its .txt extension.
		assertEquals("夜航", added.name);
		assertTrue(added.serial.startsWith("local_"));
		Intent read = next(main);
		assertEquals(ReadBookActivity.class.getName(), read.getComponent().getClassName());
		assertEquals(added.serial, ((BookInfo) read.getSerializableExtra("book")).serial);

		// A shortcut names its book by serial in the BOOK extra.
		Intent shortcut = new Intent("com.quararex.client").putExtra("BOOK", added.serial);
		main = Robolectric.buildActivity(MainActivity.class, shortcut).setup().get();
		assertEquals(added.path, ((BookInfo) next(main).getSerializableExtra("book")).path);
		// putExtra changes the same intent, so this run asks for a serial that no stored book has
		// and gets the deleted-book toast.
		Robolectric.buildActivity(MainActivity.class, shortcut.putExtra("BOOK", "gone")).setup();
		assertEquals(app.getString(R.string.g_msg_book_has_delete), ShadowToast.getTextOfLatestToast());
	}
}
