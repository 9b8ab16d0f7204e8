/*
 * Tests the user page MyActivity. Its header is filled from the userinfo preferences and refreshed
 * by a broadcast, and its menu rows open the six list screens in order. Tapping the header with no
 * user registers one behind a dialog, and that dialog also closes when the request fails.
 */
package com.quararex.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quararex.client.configure.ConfigureApp;
import com.quararex.client.r367495779.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MyPageTest {

	private static SharedPreferences userinfo(Context context) {
		return context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
	}

	private static MyActivity open() {
		return Robolectric.buildActivity(MyActivity.class).setup().get();
	}

	private static String text(MyActivity my, int id) {
		return ((TextView) my.findViewById(id)).getText().toString();
	}

	@Test
	public void headerShowsTheUserAndMenuRowsOpenTheirScreens() {
		ConfigureApp app = AppRun.app();
		userinfo(app).edit().putString("userid", "3").putString("username", "青灯").commit();
		MyActivity my = open();
		assertEquals("青灯", text(my, R.id.username));
		// With no sina_bing value stored, the bing view is shown; the broadcast test shows it
		// hidden once a value is set.
		assertEquals(View.VISIBLE, my.findViewById(R.id.bing).getVisibility());

		Class<?>[] opened = { MyCommentsAndPraiseActivity.class, MyRecentreadActivity.class,
				MyBookManagerActivity.class, MyUpdateActivity.class, MyFreebackActivity.class, MyAboutActivity.class };
		ViewGroup container = (ViewGroup) my.findViewById(R.id.container);
		int row = 0;
		for (int i = 0; i < container.getChildCount(); i++) {
			View enter = container.getChildAt(i).findViewById(R.id.enter);
			// Children without an enter view are not menu rows and are skipped, so row counts only
			// real entries and indexes the expected screens.
			if (enter == null)
				continue;
			MenuItem item = (MenuItem) enter.getTag();
			// Each row's tag is a MenuItem whose ids run from 1, and the row's str view shows that
			// item's title string.
			assertEquals(row + 1, item.id);
			assertEquals(app.getString(item.titleRes),
					((TextView) container.getChildAt(i).findViewById(R.id.str)).getText().toString());
			enter.performClick();
			Intent started = shadowOf(my).getNextStartedActivity();
			assertEquals(opened[row].getName(), started.getComponent().getClassName());
			row++;
		}
		// Exactly six rows must be found, one for each expected screen.
		assertEquals(6, row);
	}

	@Test
	public void theHeaderRefreshesOnTheUserInfoBroadcast() {
		ConfigureApp app = AppRun.app();
		MyActivity my = open();
		userinfo(app).edit().putString("username", "夜读者").putString("sina_bing", "2900002").commit();
		// The preferences change after the screen is built, so only the broadcast can bring the
		// new name and binding into the header.
		app.sendBroadcast(new Intent("com.quararex.client.activity.UpdateUserInfoBroadcast"));
		// The wait's result is not asserted; the assertion below reports a header that never
		// refreshed.
		AppRun.waitFor(() -> "夜读者".equals(text(my, R.id.username)));
		assertEquals("夜读者", text(my, R.id.username));
		assertEquals(View.GONE, my.findViewById(R.id.bing).getVisibility());
	}

	@Test
	public void withNoUserTheHeaderRegistersThroughUserInfo() {
		ConfigureApp app = AppRun.app();
		MyActivity my = open();
		my.findViewById(R.id.personal).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Registration is asynchronous. The test waits for a non-empty userid, and then the header
		// must show the stored username and the dialog must be closed.
		assertTrue(AppRun.waitFor(() -> !"".equals(userinfo(app).getString("userid", ""))));
		assertEquals(userinfo(app).getString("username", null), text(my, R.id.username));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Registering this way starts no other screen.
		assertNull(shadowOf(my).getNextStartedActivity());
	}

	@Test
	public void aFailedRegistrationClosesTheDialog() {
		AppRun.app();
		MyActivity my = open();
		my.findViewById(R.id.personal).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Calling onError directly stands for a failed registration request. The dialog closes and
		// the fixed failure toast is shown.
		my.onError(18, null); // as the engine reports a failed request
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("获取用户信息失败", ShadowToast.getTextOfLatestToast());
	}
}
