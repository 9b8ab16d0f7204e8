/*
 * Tests the shake screen with a shadow accelerometer. open() seeds the shelf with five books,
 * creates SharkActivity, adds the sensor to its SensorManager shadow before start and resume, and
 * returns the visible activity. shake() then feeds two readings to whatever listeners are
 * registered. The first test follows a shake through to the three results and a tapped cover's
 * detail page; the second checks that a failed request re-arms the detector.
 */
package com.quararex.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.TextView;

import com.quararex.client.book.BookDao;
import com.quararex.client.book.BookInfo;
import com.quararex.client.r367495779.R;
import com.quararex.client.response.BookListItem;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SharkTest {

	/**
	 * open() sets this and shake() reuses it, so shake() only works on an activity that came from
	 * open().
	 */
	private Sensor accelerometer;

	/** Shake with books 1001..1005 of the stand-in server on the shelf. */
	private SharkActivity open() {
		AppRun.app();
		// These are serials 1001 to 1005; the answer checked below must not repeat any of them.
		for (int i = 1; i <= 5; i++) {
			BookInfo b = new BookInfo();
			b.serial = "100" + i;
			b.name = "book " + i;
			b.opeName = "qd";
			b.format = 6;
			BookDao.getInstance().insertBook(b);
		}
		ActivityController<SharkActivity> controller = Robolectric.buildActivity(SharkActivity.class).create();
		// The sensor is added after create and before start and resume, on the shadow of the same
		// manager the activity will ask.
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sensors(controller.get()).addSensor(accelerometer);
		return controller.start().resume().visible().get();
	}

	private static ShadowSensorManager sensors(Context context) {
		return shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
	}

	private void shake(SharkActivity activity) throws InterruptedException {
		// All three axes jump from 0 to 100 between the two readings. Both the looper and the wall
		// clock move 150 ms before each reading, so the samples are spaced in time whichever clock
		// the detector reads.
		for (float v : new float[] { 0, 100 }) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
			Thread.sleep(150);
			sensors(activity).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(accelerometer).setValues(new float[] { v, v, v }).build());
		}
	}

	private static String name(SharkActivity activity, int id) {
		return ((TextView) activity.resultLayout.findViewById(id)).getText().toString();
	}

	@Test
	public void aShakeShowsThreeOtherBooksAndATapOpensOnesDetailPage() throws Exception {
		SharkActivity activity = open();
		shake(activity);
		// resultLayout only gets children once the answer has arrived and been shown.
		assertTrue(AppRun.waitFor(() -> activity.resultLayout.getChildCount() > 0));
		// the stand-in answers with books that were not sent: 1006, 1007, 1008
		assertEquals(new HashSet<>(Arrays.asList("风起青萍", "雪落无声", "云上书简")), new HashSet<>(Arrays.asList(
				name(activity, R.id.name1), name(activity, R.id.name2), name(activity, R.id.name3))));

		// showResults gives each tapped cover the id 2 and its book as tag
		android.view.View cover = activity.resultLayout.findViewById(2);
		BookListItem book = (BookListItem) cover.getTag();
		cover.performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebWithBackActivity.class.getName(), detail.getComponent().getClassName());
		assertTrue(detail.getStringExtra("url").endsWith("/" + book.bookId + "/" + book.opName + "/"));
	}

	@Test
	public void afterAFailedRequestAShakeWorksAgain() throws Exception {
		SharkActivity activity = open();
		shake(activity);
		// While a request is out the detector is unregistered, so a second shake goes unheard.
		assertFalse(sensors(activity).hasListener(activity.shakeDetector));
		activity.onError(768, null); // as the engine reports a failed request
		assertTrue(activity.canShake);
		assertTrue(sensors(activity).hasListener(activity.shakeDetector));
	}
}
