/*
 * Draws the current chapter title at the top left with the secondary paint, and draws nothing when
 * there is no book info or no title. Titles longer than 16 characters are cut to 15 plus "...".
 */
package com.quararex.client.book.reader.view;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.quararex.client.book.ReaderManager;

/**
 * 
 * 绘制章节标题
 */
public final class TitleHeaderPainter extends PageRenderer {
	@Override
	public void draw(PageLayout settings, Canvas cvs) {
		float density = settings.getDensity();
		final Paint p = settings.getSecondaryPaint();
		Paint.FontMetrics fm = p.getFontMetrics();
		if (ReaderManager.getInstance().getBookInfo() == null) {
			return;
		}
		String chaptername = ReaderManager.getInstance().getBookInfo().readState.chapter.title;
		if (chaptername == null) {
			return;
		}
		if (chaptername.length() > 16) {
			chaptername = chaptername.substring(0, 15) + "...";
		}
		// The baseline sits 5 dp down plus the rounded-up font height (descent - ascent), so the
		// glyphs clear the top margin.
		cvs.drawText(chaptername, 20f * density, 5f * density + (float) Math.ceil(fm.descent - fm.ascent), p);
	}

}
