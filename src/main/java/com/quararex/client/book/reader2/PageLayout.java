/*
 * Holds the Paint and the sizes the page sources use to wrap text, and derives linesPerPage from
 * font height and viewHeight.
 */
package com.quararex.client.book.reader2;

import android.graphics.Paint;

public final class PageLayout {
	public Paint paint;
	public int linesPerPage;
	public int viewHeight;
	public float textSize;
	public int lineWidth;

	public final void computeLinesPerPage() {
		android.graphics.Paint.FontMetrics fm = paint.getFontMetrics();
		float textHeight = (float) Math.ceil(fm.descent - fm.ascent);

		// line height is 1.3 times the text height
		float lineHeight = textHeight * 13.0F / 10.0F;

		// Example: 20px text gives 26px lines, and an 800px view fits 30 lines.
		linesPerPage = (int) (viewHeight / lineHeight);
	}
}
