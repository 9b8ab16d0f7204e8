package com.quararex.client.activity.database;

import com.quararex.client.book.util.Throttle;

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

	/**
	 * @return true if the last recorded call was less than 600 milliseconds ago, so a repeated
	 *         back press is ignored (the reader's Throttle).
	 */
	public static boolean isThrottled() {
		return Throttle.isThrottled();
	}
}
