package com.quararex.client.book.reader;

public final class ZoomState {

	private static ZoomState instance;

	/**
	 * Scale starts at 1.0. setScale stores any value without bounds checks.
	 */
	private float scale = 1.0F;

	public static ZoomState getInstance() {
		if (instance == null) {
			instance = new ZoomState();
		}
		return instance;
	}

	/**
	 * @param scale
	 *            the scale to set
	 */
	public final void setScale(float scale) {
		this.scale = scale;
	}

	/**
	 * @return the scale
	 */
	public final float getScale() {

		return scale;
	}
}
