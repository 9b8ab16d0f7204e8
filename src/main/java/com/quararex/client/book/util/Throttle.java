package com.quararex.client.book.util;

/**
 * Tells whether calls follow each other within 600 milliseconds.
 */
public final class Throttle {

	private static long lastCallTime;

	/**
	 * @return true if the last recorded call was less than 600 milliseconds
	 *         ago, false otherwise; in that case the current time is recorded.
	 */
	public static boolean isThrottled() {
		long currentTimeMillis = System.currentTimeMillis();
		long deltaTimeMillis = currentTimeMillis - lastCallTime;
		// A zero or negative delta counts as not throttled, and a throttled call keeps the old
		// time, so the window runs from the last accepted call.
		if (0 < deltaTimeMillis && deltaTimeMillis < 600) {
			return true;
		} else {
			lastCallTime = currentTimeMillis;
			return false;
		}

	}
}
