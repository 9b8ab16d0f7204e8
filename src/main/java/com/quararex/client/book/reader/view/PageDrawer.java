package com.quararex.client.book.reader.view;

import android.graphics.Canvas;

public abstract class PageDrawer {
	/**
	 * Draws the given layout onto the canvas.
	 */
	public abstract void draw(PageLayout p, Canvas c);
}
