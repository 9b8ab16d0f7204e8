/*
 * Covers the screens reached from the user's page: the comments and praise tabs, recent reads, the
 * book manager, update settings, feedback and about. A user is chosen by writing userid into the
 * userinfo preferences before a screen is built. Lists are read through their adapters, and
 * confirmation dialogs are answered through the latest dialog's OK button. Paged lists are counted
 * without their footer row.
 */
package com.quararex.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.quararex.client.activity.database.RecentBook;
import com.quararex.client.activity.database.RecentReadDao;
import com.quararex.client.activity.database.UpdateBook;
import com.quararex.client.activity.database.UpdateBookDao;
import com.quararex.client.book.BookDao;
import com.quararex.client.book.BookInfo;
import com.quararex.client.configure.ConfigureApp;
import com.quararex.client.r367495779.R;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MyListsTest {

	/** Tab INDEX of MyCommentsAndPraiseActivity for a stand-in user. */
	private static <T extends Activity> T tab(ConfigureApp app, Class<T> type, int index, String uid) {
		// commit writes synchronously, so the tab activities built next read this user.
		app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().putString("userid", uid).commit();
		MyCommentsAndPraiseActivity host = Robolectric.buildActivity(MyCommentsAndPraiseActivity.class).setup().get();
		host.getTabHost().setCurrentTab(index);
		// The tab content is a child activity of the host, which is why the activity a tapped row
		// starts is looked up on the parent.
		return type.cast(host.getCurrentActivity());
	}

	private static int rows(ListView list) {
		// The list carries a footer, so its adapter is a HeaderViewListAdapter, and only the
		// wrapped adapter's count gives the data rows.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	private static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_ok).performClick();
	}

	private static View row(ListView list, int position) {
		// A null convertView makes the adapter build a new, detached row, so changes to its
		// checkbox reach the screen only through what the adapter wired into it.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void myCommentsLoadPageByPageAndATapOpensTheBooksCommentsPage() {
		ConfigureApp app = AppRun.app();
		MyCommentsActivity comments = tab(app, MyCommentsActivity.class, 0, "1");
		ListView list = (ListView) comments.findViewById(R.id.list);
		assertTrue(AppRun.waitFor(() -> rows(list) == 10)); // user 1 has 12 comments on the stand-in
		View footer = (View) comments.findViewById(R.id.pull_to_load_text).getParent();
		// Ten rows with the footer shown mean a first page of ten out of twelve comments. The
		// footer tap fetches the remaining two, and then the footer hides because nothing is left.
		assertEquals(View.VISIBLE, footer.getVisibility());
		footer.performClick();
		assertTrue(AppRun.waitFor(() -> rows(list) == 12));
		assertEquals(View.GONE, footer.getVisibility());
		list.performItemClick(null, 0, 0);
		Intent page = shadowOf(comments.getParent()).getNextStartedActivity();
		assertEquals("http://api.reader.example:8096/4g-read/comments.html?b_id=1001&b_opname=qd",
				page.getStringExtra("url"));
	}

	@Test
	public void myPraiseShowsTheErrorViewAndRetryLoads() {
		ConfigureApp app = AppRun.app();
		MyPraiseActivity praise = tab(app, MyPraiseActivity.class, 1, "9");
		ListView list = (ListView) praise.findViewById(R.id.list);
		assertTrue(AppRun.waitFor(() -> list.getVisibility() == View.VISIBLE)); // user 9 praised nothing
		// Calling onError directly puts the screen into its error state without a failing request.
		praise.onError(17, null); // as the engine reports a failed request
		assertEquals(View.VISIBLE, praise.findViewById(R.id.error_stub).getVisibility());
		app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().putString("userid", "1").commit();
		// The retry reads userid again, so switching to user 1 first makes it load that user's two
		// praised books.
		praise.findViewById(R.id.request).performClick();
		assertTrue(AppRun.waitFor(() -> rows(list) == 2)); // user 1 praised 2 books on the stand-in
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, praise.findViewById(R.id.error_stub).getVisibility());
	}

	@Test
	public void recentReadsListNewestFirstOpenABookAndCleanAfterConfirming() throws Exception {
		ConfigureApp app = AppRun.app();
		for (String serial : new String[] { "1001", "1002" }) {
			RecentBook b = new RecentBook();
			b.serial = serial;
			b.name = "book " + serial;
			RecentReadDao.saveRecentRead(app, b);
			// Idling the main looper for a second and sleeping 5 ms between saves gives the two
			// reads different times, so 1002, saved last, is listed first.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			Thread.sleep(5);
		}
		MyRecentreadActivity recent = Robolectric.buildActivity(MyRecentreadActivity.class).setup().get();
		ListView list = (ListView) recent.findViewById(R.id.list);
		assertEquals(2, list.getCount());
		assertEquals("1002", ((RecentBook) list.getItemAtPosition(0)).serial);

		list.performItemClick(null, 0, 0);
		Intent read = shadowOf(recent).getNextStartedActivity();
		assertEquals(ReadBookActivity.class.getName(), read.getComponent().getClassName());
		assertEquals("1002", ((BookInfo) read.getSerializableExtra("book")).serial);

		// The image button clears the recent reads only after the dialog is confirmed. The DAO is
		// checked too, to show that the clear reaches storage.
		recent.findViewById(R.id.image).performClick();
		confirm();
		assertEquals(0, list.getCount());
		assertEquals(0, RecentReadDao.loadRecentReads(app).size());
	}

	@Test
	public void bookManagerDeletesTheCheckedBooksAfterConfirming() {
		ConfigureApp app = AppRun.app();
		for (String serial : new String[] { "local_a", "local_b", "local_c" }) {
			BookInfo b = new BookInfo();
			b.serial = serial;
			b.name = serial;
			b.path = "/sdcard/" + serial + ".txt";
			BookDao.getInstance().insertBook(b);
		}
		MyBookManagerActivity manager = Robolectric.buildActivity(MyBookManagerActivity.class).setup().get();
		// Delete with nothing checked is answered with a toast.
		manager.findViewById(R.id.delete).performClick();
		assertEquals(app.getString(R.string.mymanagebook_delete_has_no_selected), ShadowToast.getTextOfLatestToast());

		ListView list = (ListView) manager.findViewById(R.id.list);
		((CheckBox) row(list, 0).findViewById(R.id.checkbox)).setChecked(true);
		// With row 0 checked, a confirmed delete removes exactly one of the three books, both from
		// storage and from the list.
		manager.findViewById(R.id.delete).performClick();
		confirm();
		assertEquals(2, BookDao.getInstance().getAllBooks().size());
		assertEquals(2, list.getCount());

		((CheckBox) manager.findViewById(R.id.checkbox)).setChecked(true);
		// The checkbox found on the screen itself, outside the rows, is checked next, and the
		// confirmed delete then empties the shelf.
		manager.findViewById(R.id.delete).performClick();
		confirm();
		assertEquals(0, BookDao.getInstance().getAllBooks().size());
	}

	@Test
	public void updateSettingsSaveTheCheckedSerialisedBooks() {
		ConfigureApp app = AppRun.app();
		for (String serial : new String[] { "1002", "1003" }) {
			UpdateBook b = new UpdateBook();
			b.serial = serial;
			b.name = serial;
			b.state = "连载中";
			UpdateBookDao.insertUpdateBook(app, b);
		}
		MyUpdateActivity update = Robolectric.buildActivity(MyUpdateActivity.class).setup().get();
		ListView list = (ListView) update.findViewById(R.id.list);
		((CheckBox) update.findViewById(R.id.checkbox)).setChecked(true);
		((CheckBox) update.findViewById(R.id.checkbox)).setChecked(false);
		((CheckBox) row(list, 1).findViewById(R.id.checkbox)).setChecked(true);
		// Checking and then unchecking the screen checkbox leaves nothing chosen, so only row 1 is
		// checked when saving.
		update.findViewById(R.id.save).performClick();
		confirm();
		assertEquals(app.getString(R.string.myupdate_save_success), ShadowToast.getTextOfLatestToast());
		List saved = UpdateBookDao.loadUpdateBooks(app);
		for (Object o : saved) {
			UpdateBook b = (UpdateBook) o;
			// The serial is the failure message. Each saved book must be selected exactly when it
			// is row 1's book.
			assertEquals(b.serial, b.serial.equals(((UpdateBook) list.getItemAtPosition(1)).serial), b.selected);
		}

		((CheckBox) update.findViewById(R.id.checkbox)).setChecked(true);
		// Checking only the screen checkbox marks every book selected on the next save.
		update.findViewById(R.id.save).performClick();
		confirm();
		for (Object o : UpdateBookDao.loadUpdateBooks(app))
			assertTrue(((UpdateBook) o).selected);
	}

	@Test
	public void feedbackRefusesEmptyTextAndPostsIt() {
		ConfigureApp app = AppRun.app();
		app.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().putString("userid", "2").commit();
		MyFreebackActivity feedback = Robolectric.buildActivity(MyFreebackActivity.class).setup().get();
		// Submitting with no text is refused with the empty-submit toast.
		feedback.findViewById(R.id.submit).performClick();
		assertEquals(app.getString(R.string.msg_submit_empty), ShadowToast.getTextOfLatestToast());

		((android.widget.EditText) feedback.findViewById(R.id.content_et)).setText("字太小了");
		feedback.findViewById(R.id.submit).performClick();
		assertTrue(AppRun.waitFor(feedback::isFinishing));
		assertEquals(app.getString(R.string.msg_submit_success), ShadowToast.getTextOfLatestToast());
		// The server stores each piece of feedback as the userid, a colon and the text, so user
		// 2's entry shows up in this form.
		assertTrue(server.BookServer.feedback().contains("2: 字太小了"));
	}

	@Test
	public void aboutShowsItsTitleAndTheVersion() {
		ConfigureApp app = AppRun.app();
		MyAboutActivity about = Robolectric.buildActivity(MyAboutActivity.class).setup().get();
		assertEquals(app.getString(R.string.g_title_myabout),
				((android.widget.TextView) about.findViewById(R.id.content)).getText().toString());
		assertEquals(com.quararex.client.configure.AppInfo.getInstance().versionName,
				((android.widget.TextView) about.findViewById(R.id.version)).getText().toString());
		assertFalse(about.isFinishing());
	}
}
