package com.quararex.client.activity.database;

/**
 * One row of tb_book_recentread. percentage holds the read offset in the chapter, chapter the
 * chapter serial, lastRead the time of the last read in milliseconds.
 */
public final class RecentBook {
	public String serial;
	public String name;
	public String author;
	public String state;
	public String cover;
	public int percentage;
	public String chapter;
	public int chapterIndex;
	public long lastRead;

	private static long lastCallTime;

	/**
	 * @return true if the last recorded call was less than 600 milliseconds ago, so a repeated
	 *         back press is ignored; false otherwise, and then the current time is recorded.
	 */
	public static boolean isEnabled() {
		long now = System.currentTimeMillis();
		long delta = now - lastCallTime;
		if (0 < delta && delta < 600) {
			return true;
		}
		lastCallTime = now;
		return false;
	}
}
