package com.quararex.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.lee.pullrefresh.ui.PullToRefreshWebView;
import com.quararex.client.activity.catalogue.WebFragment;
import com.quararex.client.r367495779.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BookStoreTest {

	/** A tab screen of MainActivity, started the way its tab starts it (Robolectric's TabHost starts none). */
	static <T extends Activity> T tab(Class<T> type, Intent intent) {
		AppRun.app();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		shadowOf(controller.get()).setParent(main);
		return controller.setup().get();
	}

	static WebView web(View root) {
		return (WebView) ((PullToRefreshWebView) root.findViewById(R.id.pull)).b();
	}

	private static String pageUrl(BookStoreActivity store, int index) {
		return shadowOf(web(((WebFragment) store.fragments.get(index)).getView())).getLastLoadedUrl();
	}

	@Test
	public void tabClickOrSwipeSelectsThePageLoadsItAndMovesTheUnderline() {
		BookStoreActivity store = tab(BookStoreActivity.class, null);
		assertEquals("http://api.reader.example:8096/read/", pageUrl(store, 0));

		store.findViewById(R.id.tv_tab_friends).performClick();
		AppRun.waitFor(() -> store.currentIndex == 2);
		assertEquals("http://api.reader.example:8096/read/rank.html", pageUrl(store, 2));
		assertNotNull(store.bottomLine.getAnimation());

		((ViewPager) store.findViewById(R.id.vPager)).setCurrentItem(3);
		assertEquals(3, store.currentIndex);
		assertEquals("http://api.reader.example:8096/read/search.html", pageUrl(store, 3));
		// selecting the page already shown slides nothing
		new BookStorePageChangeListener(store).onPageSelected(3);
		assertEquals(3, store.currentIndex);
	}

	@Test
	public void discoveryLoadsItsPage() {
		Intent intent = new Intent().putExtra("url", "http://api.example:8096/read/discovery.html");
		DiscoveryWebActivity discovery = tab(DiscoveryWebActivity.class, intent);
		assertEquals("http://api.example:8096/read/discovery.html",
				shadowOf(web(discovery.getWindow().getDecorView())).getLastLoadedUrl());
	}
}
