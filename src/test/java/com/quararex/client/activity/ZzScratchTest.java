package com.quararex.client.activity;

import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ZzScratchTest {
	@Test
	public void t() {
		AppRun.app();
		PrintStream err = System.err;
		final boolean[] once = {false};
		System.setErr(new PrintStream(err) {
			@Override public void println(String x) { if (x != null && x.startsWith("Invalid ID") && !once[0]) { once[0]=true; new Throwable().printStackTrace(err);} super.println(x); }
			@Override public void print(String x) { if (x != null && x.startsWith("Invalid ID") && !once[0]) { once[0]=true; new Throwable().printStackTrace(err);} super.print(x); }
		});
		Robolectric.buildActivity(MyActivity.class).setup().get();
		System.setErr(err);
	}
}
