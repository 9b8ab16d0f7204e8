/*
 * Tests the bookshelf tab as reached through the main screen. appWithBooks() writes local BookInfo
 * rows straight into BookDao and marks the main screen as seen before shelf() asks AppRun for tab
 * 0. shown() picks the grid or the list by the stored shelf style, so counts always follow
 * whichever view is on screen. The tests cover the style switch, search, delete, and an empty
 * shelf filled from the server whose book then opens in the reader.
 */
package com.quararex.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.quararex.client.book.BookDao;
import com.quararex.client.book.BookInfo;
import com.quararex.client.configure.ConfigureApp;
import com.quararex.client.configure.SettingsPrefs;
import com.quararex.client.r367495779.R;

import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import server.ContentSite;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ShelfTest {

	private static ConfigureApp appWithBooks(String... names) {
		ConfigureApp app = AppRun.app();
		SettingsPrefs.getInstance().markNotFirstMain4g(app);
		Vector books = new Vector();
		for (String name : names) {
			BookInfo b = new BookInfo();
			b.serial = "local_" + name;
			b.name = name;
			// These paths are only stored in the rows; no file is created.
			b.path = "/sdcard/" + name + ".txt";
			books.add(b);
		}
		BookDao.getInstance().insertBooks(books);
		return app;
	}

	/** The shelf as the first tab of the main screen. */
	private static BookShelfActivity shelf() {
		return (BookShelfActivity) AppRun.tab(0);
	}

	private static AdapterView shown(BookShelfActivity shelf) {
		// isFirstShelf true means the grid (book_shelf) is shown, false means the list.
		return (AdapterView) shelf.findViewById(SettingsPrefs.getInstance().isFirstShelf(shelf)
				? R.id.book_shelf : R.id.list);
	}

	@Test
	public void gridAndListShowTheStoredBooksAndTheChoiceIsKept() {
		ConfigureApp app = appWithBooks("alpha", "beta");
		BookShelfActivity shelf = shelf();
		assertEquals(2, ((AdapterView) shelf.findViewById(R.id.book_shelf)).getCount());
		shelf.findViewById(R.id.format_bookshelf).performClick();
		assertEquals(2, ((AdapterView) shelf.findViewById(R.id.list)).getCount());
		// The switch is written to SettingsPrefs, and the count is then taken again through a
		// fresh shelf().
		assertFalse(SettingsPrefs.getInstance().isFirstShelf(app));
		assertEquals(2, ((AdapterView) shelf().findViewById(R.id.list)).getCount());
	}

	@Test
	public void searchFiltersByNameAndClearShowsAllAgain() {
		appWithBooks("alpha", "beta", "alphabet");
		BookShelfActivity shelf = shelf();
		shelf.findViewById(R.id.enter_search).performClick();
		EditText edit = (EditText) shelf.findViewById(R.id.content_edit);
		edit.setText("alpha");
		// alpha and alphabet contain "alpha" and beta does not, so 2 of the 3 books remain.
		assertEquals(2, shown(shelf).getCount());
		shelf.findViewById(R.id.clean).performClick();
		assertEquals(3, shown(shelf).getCount());
		// getParent() reaches the main screen because RealTabs gives activities the parent the
		// framework set.
		View tabs = shelf.getParent().findViewById(android.R.id.tabs);
		assertEquals(View.GONE, tabs.getVisibility());
		shelf.findViewById(R.id.cancel).performClick();
		assertNotNull(shelf.findViewById(R.id.image));
		assertEquals(View.VISIBLE, tabs.getVisibility());
	}

	@Test
	public void deleteRemovesTheBookFromShelfAndDatabase() {
		appWithBooks("alpha", "beta");
		BookShelfActivity shelf = shelf();
		AdapterView grid = shown(shelf);
		BookInfo first = (BookInfo) grid.getItemAtPosition(0);
		// A long press on position 0 opens the operations dialog. The view argument is null, so
		// the handler must not need it.
		shelf.onItemLongClick(grid, null, 0, 0);
		Dialog sheet = ShadowDialog.getLatestDialog();
		sheet.findViewById(R.id.bookoperation_delete).performClick();
		assertEquals(1, shown(shelf).getCount());
		assertNull(BookDao.getInstance().getBookBySerial(first.serial));
	}

	@Test
	public void emptyShelfFetchesTheServersBooksAndOneOfTheBookServerOpensThroughSelfChapter() {
		appWithBooks();
		BookShelfActivity shelf = shelf();
		shelf.findViewById(R.id.fast_change).performClick();
		// recommend/bookshelf type 2 of the stand-in server: 1002, 1004, 1005, 1006
		assertTrue(AppRun.waitFor(() -> shelf.findViewById(R.id.book_shelf) != null
				&& shown(shelf).getCount() == 4));
		assertEquals(6, ((BookInfo) shown(shelf).getItemAtPosition(0)).format);

		int i = 0;
		// Finds the first item whose opeName is qd; the loop assumes the shelf holds one.
		while (!"qd".equals(((BookInfo) shown(shelf).getItemAtPosition(i)).opeName))
			i++;
		shown(shelf).performItemClick(null, i, 0);
		BookInfo book = (BookInfo) shadowOf(shelf).getNextStartedActivity().getSerializableExtra("book");
		// Only the book server answers: book/selfchapter.
		ContentSite.stop();
		ReadBookActivity reader = OnlineReadTest.open(book);
		// The first chapter's id is the serial followed by 001.
		assertTrue(AppRun.waitFor(() -> OnlineReadTest.shows(reader, book.serial + "001")));
	}
}
