/*
 * Helpers the Robolectric UI tests share. app brings up the book server and the application, tab
 * drives MainActivity to a tab, waitFor pumps the main looper in simulated time, and png renders a
 * window to a file. Call app or appWithoutServer before building activities, because both prepare
 * the storage state and the flag that launching the tab screens needs.
 */
package com.quararex.client.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.quararex.client.configure.ConfigureApp;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import server.BookServer;

/** Shared steps of the UI tests and the start example (classes run with @LazyApplication(ON)). */
public final class AppRun {

	/** Starts the stand-in server (waiting while another test JVM holds its port), then creates the app. */
	public static ConfigureApp app() {
		// Up to 601 tries 500 ms apart, about five minutes, before the busy error is rethrown.
		for (int i = 0; ; i++) {
			try {
				BookServer.start();
				break;
			} catch (IllegalStateException busy) {
				if (i == 600)
					throw busy;
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					throw busy;
				}
			}
		}
		BookServer.reset();
		return appWithoutServer();
	}

	/** Marks external storage mounted, then lets Robolectric create the app from the manifest. */
	public static ConfigureApp appWithoutServer() {
		// Set before the application is fetched, so the app sees mounted storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The tab screens are child activities (LocalActivityManager). Robolectric's ActivityThread
		// cannot answer the SDK-sandbox check that this flag adds to launching them, so it is off.
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		// Under LazyApplication(ON), getApplication creates the app on first access, which is why
		// the setup above can come first.
		return (ConfigureApp) RuntimeEnvironment.getApplication();
	}

	/** MainActivity as the start shows it after a click on tab INDEX: its activity. */
	public static Activity tab(int index) {
		// setup takes the activity through create, start, resume and visible.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.getTabWidget().getChildTabViewAt(index).performClick();
		// An always-true condition still idles the looper for 200 ms, so the click's posted work
		// runs before the current activity is read.
		waitFor(() -> true);
		return main.getCurrentActivity();
	}

	/** Runs the main looper (and its delayed messages) until the condition holds; false after 10 s. */
	public static boolean waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// idleFor advances the looper's clock and runs messages due within 200 ms without
			// waiting for them in real time.
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
			if (condition.getAsBoolean())
				return true;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return condition.getAsBoolean();
	}

	/** Draws the activity's window into target/screens/NAME.png. */
	static void png(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// A fixed 480 by 800 layout makes screenshots comparable from run to run.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Relative to the working directory of the test run.
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
