/*
 * Process-wide holder of the last battery level. getInstance creates one shared object on its
 * first call and returns that same object afterwards, so setLevel and getLevel called from
 * anywhere see the same value.
 */
package com.quararex.client.book.reader;

public final class BatteryState {

	private static BatteryState instance;

	/**
	 * Battery level as a fraction of full, starting at 1.0. setLevel stores any value without
	 * bounds checks.
	 */
	private float level = 1.0F;

	public static BatteryState getInstance() {
		if (instance == null) {
			instance = new BatteryState();
		}
		return instance;
	}

	/**
	 * @param level
	 *            the level to set
	 */
	public final void setLevel(float level) {
		this.level = level;
	}

	/**
	 * @return the level
	 */
	public final float getLevel() {

		return level;
	}
}
