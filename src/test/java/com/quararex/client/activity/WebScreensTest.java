/*
 * Tests the web screens on shadow WebViews, without loading real pages. web() finds the WebView in
 * the activity's view tree. errorThenRetry() drives the shared error path by calling the installed
 * WebViewClient's onReceivedError directly and then pressing retry. The tests steer time with
 * idle(), history with pushed entries, and readiness through the page's JavaScript interface.
 */
package com.quararex.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.quararex.client.bookstore.htmljs.JavaScriptInterface;
import com.quararex.client.r367495779.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WebScreensTest {

	private static final String URL = "http://api.reader.example:8096/4g-read/comments.html?b_id=1001&b_opname=qd";

	private static WebWithBackActivity open() {
		AppRun.app();
		return Robolectric.buildActivity(WebWithBackActivity.class, new Intent().putExtra("url", URL)).setup().get();
	}

	private static WebView web(WebWithBackActivity activity) {
		return BookStoreTest.web(activity.getWindow().getDecorView());
	}

	private static void idle(long seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** A load error shows the error view instead of the page; its retry button loads URL again. */
	private static void errorThenRetry(Activity activity, WebView web) {
		// The error goes to the client the activity installed, as the WebView would deliver it on
		// a failed load.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "unreachable", URL);
		idle(1);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.error_stub).getVisibility());
		assertEquals(View.GONE, web.getVisibility());
		// Loading a blank page first means the last loaded URL can only be URL again if the retry
		// button loaded it.
		web.loadUrl("about:blank");
		activity.findViewById(R.id.request).performClick();
		assertEquals(URL, shadowOf(web).getLastLoadedUrl());
		assertEquals(View.GONE, activity.findViewById(R.id.error_stub).getVisibility());
	}

	@Test
	public void backWalksTheWebHistoryFirst() {
		WebWithBackActivity activity = open();
		WebView web = web(activity);
		// Two entries in the shadow history let the first back press go back inside the page
		// instead of closing the screen.
		shadowOf(web).pushEntryToHistory(URL);
		shadowOf(web).pushEntryToHistory("http://api.reader.example:8096/4g-read/detail.html");
		activity.onBackPressed();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void anErrorShowsTheErrorViewAndRetryReloads() {
		WebWithBackActivity activity = open();
		errorThenRetry(activity, web(activity));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_progress).getVisibility());
	}

	@Test
	public void thePagesIAmReadyEndsTheTimeout() {
		WebWithBackActivity activity = open();
		WebView web = web(activity);
		// The progress view shows until the page reports readiness through the MIDDLE_WARE
		// interface. The 30 seconds of idling that follow run past the timeout, yet the error view
		// must stay hidden.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_progress).getVisibility());
		((JavaScriptInterface) shadowOf(web).getJavascriptInterface("MIDDLE_WARE")).sendMsgToAndroid("I_AM_READY", "");
		idle(30);
		assertEquals(View.GONE, activity.findViewById(R.id.layout_progress).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.error_stub).getVisibility());
		assertEquals(View.VISIBLE, web.getVisibility());
	}

	@Test
	public void withoutIAmReadyTheTimeoutShowsTheErrorView() {
		WebWithBackActivity activity = open();
		// The error view is still hidden at 24 seconds and shown at 26, so the timeout falls
		// between them.
		idle(24);
		assertEquals(View.GONE, activity.findViewById(R.id.error_stub).getVisibility());
		idle(2);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.error_stub).getVisibility());
	}

	@Test
	public void pullingThePageDownReloadsIt() {
		WebWithBackActivity activity = open();
		WebView web = web(activity);
		View pull = activity.findViewById(R.id.pull);
		// As in errorThenRetry, the blank load makes the later URL check prove that a reload
		// happened.
		web.loadUrl("about:blank");
		long t = SystemClock.uptimeMillis();
		// A downward drag of 390 px on the pull view, from y 10 through 150 to 400, then a
		// release.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 150, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 400, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, 400, 0));
		assertEquals(URL, shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void otherWebShowsThePageWhenLoadedAndTheErrorViewWithRetryOnAnError() {
		AppRun.app();
		OtherWebActivity activity = Robolectric.buildActivity(OtherWebActivity.class,
				new Intent().putExtra("url", URL)).setup().get();
		WebView web = BookStoreTest.web(activity.getWindow().getDecorView());
		// OtherWebActivity treats a progress of 100 as loaded: it hides the progress view and
		// shows the page.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		idle(1);
		assertEquals(View.GONE, activity.findViewById(R.id.layout_progress).getVisibility());
		assertEquals(View.VISIBLE, web.getVisibility());
		errorThenRetry(activity, web);
	}
}
