/*
 * Checks the store and discovery tabs through Robolectric's WebView shadow, asserting which URL
 * each page's web view last loaded after tab clicks and pager moves.
 */
package com.quararex.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.lee.pullrefresh.ui.PullToRefreshWebView;
import com.quararex.client.activity.catalogue.WebFragment;
import com.quararex.client.r367495779.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BookStoreTest {

	static WebView web(View root) {
		// The cast requires b() to return the wrapped WebView.
		return (WebView) ((PullToRefreshWebView) root.findViewById(R.id.pull)).b();
	}

	private static String pageUrl(BookStoreActivity store, int index) {
		// Reads the fragment's own view, so the fragment at that index must already have created
		// it.
		return shadowOf(web(((WebFragment) store.fragments.get(index)).getView())).getLastLoadedUrl();
	}

	@Test
	public void tabClickOrSwipeSelectsThePageLoadsItAndMovesTheUnderline() {
		AppRun.app();
		BookStoreActivity store = (BookStoreActivity) AppRun.tab(1);
		assertEquals("http://api.reader.example:8096/read/", pageUrl(store, 0));

		store.findViewById(R.id.tv_tab_friends).performClick();
		// The click takes effect through the looper, so the test waits for the index; only then
		// are the page and the underline animation checked.
		AppRun.waitFor(() -> store.currentIndex == 2);
		assertEquals("http://api.reader.example:8096/read/rank.html", pageUrl(store, 2));
		assertNotNull(store.bottomLine.getAnimation());

		((ViewPager) store.findViewById(R.id.vPager)).setCurrentItem(3);
		// setCurrentItem updates currentIndex synchronously, so no waiting is needed here.
		assertEquals(3, store.currentIndex);
		assertEquals("http://api.reader.example:8096/read/search.html", pageUrl(store, 3));
	}

	@Test
	public void discoveryLoadsItsPage() {
		AppRun.app();
		DiscoveryWebActivity discovery = (DiscoveryWebActivity) AppRun.tab(2);
		assertEquals("http://api.example:8096/read/discovery.html",
				shadowOf(web(discovery.getWindow().getDecorView())).getLastLoadedUrl());
	}
}
