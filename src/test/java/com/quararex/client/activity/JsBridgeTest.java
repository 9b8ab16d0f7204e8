/*
 * Exercises the bridge between the bookstore web pages and the app under Robolectric. detailPage
 * opens a home page and asks BookWebLauncher for book 1005's detail page. It then builds that page
 * as its own activity and feeds the page's MIDDLE_WARE interface the book info fetched from the
 * address embedded in the page URL, as the page script would. The tests then send bridge commands
 * and check the activity each one starts, the toasts and the shelf, and they query the second
 * interface, GL.
 */
package com.quararex.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.quararex.client.book.BookDao;
import com.quararex.client.book.BookInfo;
import com.quararex.client.bookstore.htmljs.BookWebLauncher;
import com.quararex.client.bookstore.htmljs.GlobaLInformation;
import com.quararex.client.bookstore.htmljs.JavaScriptInterface;
import com.quararex.client.configure.AppInfo;
import com.quararex.client.configure.ConfigureApp;
import com.quararex.client.r367495779.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class JsBridgeTest {

	/**
	 * The detail page address carries this prefix after its url= parameter, followed by a path
	 * segment, the book's serial and its source.
	 */
	private static final String BOOK_INFO = "http://api.reader.example:8096/4GReadAPP/book/info/";

	private static Intent next(Activity activity) {
		// This is null when nothing was started, so a missing start shows up as a
		// NullPointerException in the callers.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent;
	}

	private static WebWithBackActivity page(Intent intent) {
		return Robolectric.buildActivity(WebWithBackActivity.class, intent).setup().get();
	}

	private static WebView web(Activity activity) {
		return BookStoreTest.web(activity.getWindow().getDecorView());
	}

	/** The detail page of book 1005, with the book info its script fetches handed over. */
	private static JavaScriptInterface detailPage(Activity[] pageOut) throws Exception {
		WebWithBackActivity home = page(new Intent().putExtra("url", "http://api.reader.example:8096/read/"));
		BookWebLauncher.openBookDetail(home, "1005", "qd");
		Intent detail = next(home);
		String url = detail.getStringExtra("url");
		assertTrue(url, url.startsWith("http://api.reader.example:8096/4g-read/detail.html?url=" + BOOK_INFO + "0/"));
		assertTrue(url, url.endsWith("/1005/qd/"));
		WebWithBackActivity page = page(detail);
		// The page goes out through the one-slot array because the method's return value is the
		// script interface.
		pageOut[0] = page;
		assertEquals(url, shadowOf(web(page)).getLastLoadedUrl());
		JavaScriptInterface js = (JavaScriptInterface) shadowOf(web(page)).getJavascriptInterface("MIDDLE_WARE");
		String json;
		// Skipping the four characters of url= leaves the book-info address, which is fetched over
		// HTTP before the page gets its data.
		try (InputStream in = new URL(url.substring(url.indexOf("url=") + 4)).openStream()) {
			json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// READ, ADD_TO_BOOK_SHELF and the open commands in the tests act on book 1005, which this
		// message hands over.
		js.sendMsgToAndroid("GET_BOOK_INFO", json);
		return js;
	}

	@Test
	public void readThenAddToShelfOnceFromTheDetailPage() throws Exception {
		ConfigureApp app = AppRun.app();
		Activity[] page = new Activity[1];
		JavaScriptInterface js = detailPage(page);

		js.sendMsgToAndroid("READ", "{\"chapter\":\"1005002\"}");
		Intent read = next(page[0]);
		assertEquals(ReadBookActivity.class.getName(), read.getComponent().getClassName());
		BookInfo book = (BookInfo) read.getSerializableExtra("book");
		assertEquals("1005", book.serial);
		assertEquals(6, book.format);

		js.sendMsgToAndroid("ADD_TO_BOOK_SHELF", "");
		assertEquals(app.getString(R.string.msg_success_addbookshlef), ShadowToast.getTextOfLatestToast());
		// The shelf entry takes its name from the JSON handed over in detailPage.
		assertEquals("海边的灯塔", BookDao.getInstance().getBookBySerial("1005").name);
		js.sendMsgToAndroid("ADD_TO_BOOK_SHELF", "");
		// A second add is refused with a different toast, and the shelf still holds exactly one
		// book.
		assertEquals(app.getString(R.string.msg_has_inbookshlef), ShadowToast.getTextOfLatestToast());
		assertEquals(1, BookDao.getInstance().getAllBooks().size());
	}

	@Test
	public void readOfABookNotOnTheShelfShowsTheAskedChapter() throws Exception {
		AppRun.app();
		Activity[] page = new Activity[1];
		detailPage(page).sendMsgToAndroid("READ", "{\"chapter\":\"1005002\"}");
		ReadBookActivity reader = OnlineReadTest.open((BookInfo) next(page[0]).getSerializableExtra("book"));
		// The reader is opened with the book from the READ command, and the wait passes once it
		// shows the requested chapter 1005002.
		assertTrue(AppRun.waitFor(() -> OnlineReadTest.shows(reader, "1005002")));
	}

	@Test
	public void openCommandsStartTheirScreensAndGlAnswers() throws Exception {
		AppRun.app();
		Activity[] page = new Activity[1];
		JavaScriptInterface js = detailPage(page);

		js.sendMsgToAndroid("OPEN_CATELOG", "");
		Intent catalogue = next(page[0]);
		assertEquals(CatalogueActivity.class.getName(), catalogue.getComponent().getClassName());
		assertEquals("1005", ((BookInfo) catalogue.getSerializableExtra(CatalogueActivity.BOOK_EXTRA_KEY)).serial);

		js.sendMsgToAndroid("OPEN_VIEW_WITH_URL", "{\"url\":\"comments.html?b_id=1005&b_opname=qd\"}");
		Intent view = next(page[0]);
		assertEquals(WebWithBackActivity.class.getName(), view.getComponent().getClassName());
		// The relative address in the command is resolved against the detail page's folder, giving
		// the comments page for the book's id and source.
		assertEquals("http://api.reader.example:8096/4g-read/comments.html?b_id=1005&b_opname=qd", view.getStringExtra("url"));

		js.sendMsgToAndroid("GET_DISCOVERY_INFO", "");
		assertEquals(SharkActivity.class.getName(), next(page[0]).getComponent().getClassName());

		// GL is a second interface on the same WebView. It reports uid 0, which also appears in
		// the detail address, along with the app's channel and the API root.
		GlobaLInformation gl = (GlobaLInformation) shadowOf(web(page[0])).getJavascriptInterface("GL");
		assertEquals("0", gl.getUid());
		assertEquals(AppInfo.getInstance().qdChannel, gl.getChannel());
		assertEquals("http://api.reader.example:8096/4GReadAPP/", gl.getRootURL());
	}
}
