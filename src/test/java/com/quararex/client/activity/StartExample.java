/*
 * Walks the app's start chain one screen at a time. Each screen is built from the intent its
 * predecessor started, then logged and drawn to a picture. Screens that wait for the user are
 * clicked on. The walk ends when MainActivity shows.
 */
package com.quararex.client.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.quararex.client.r367495779.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The start: mvn -B test -Dtest=StartExample. Runs the app from the manifest against the stand-in
 * server, from LoadingActivity until the main tabs show; prints each screen's activity and writes
 * its picture to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

	@Test
	public void start() throws Exception {
		AppRun.app();
		Class<? extends Activity> screen = LoadingActivity.class;
		Intent intent = new Intent();
		// The number of steps has no bound. The loop ends only at MainActivity, or with the
		// AssertionError when a screen starts nothing.
		for (int step = 1; ; step++) {
			Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
			AppRun.waitFor(() -> true);
			System.out.println("screen " + step + ": " + activity.getClass().getName());
			// Each file name begins with the step number, so the pictures sort in the order of the
			// walk.
			AppRun.png(activity, step + "-" + activity.getClass().getSimpleName());
			if (activity instanceof MainActivity)
				return;
			// The guide and the single-book home wait for the user: enter, then "to the shelf".
			if (activity instanceof GuideActivity) {
				((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(3);
				activity.findViewById(R.id.enter).performClick();
			} else if (activity instanceof SingleBookActivity) {
				activity.findViewById(R.id.in_bookshelf).performClick();
			}
			Intent[] next = new Intent[1];
			if (!AppRun.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null))
				throw new AssertionError(activity.getClass().getName() + " started no screen");
			intent = next[0];
			// The next screen's class is loaded by name from the started intent, and that same
			// intent becomes its launch intent.
			screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		}
	}
}
