/*
 * Draws the bottom status bar with the tertiary paint: a 24-hour clock on the left, a battery
 * outline filled in proportion to BatteryState's level, and the reading progress as a percentage
 * at the right. Every offset is a density-independent value multiplied by the layout density.
 */
package com.quararex.client.book.reader.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.quararex.client.book.ReaderManager;
import com.quararex.client.book.reader.BatteryState;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * 绘制状态栏：时间、电池及阅读进度。
 */
public final class StatusBarPainter extends PageRenderer {
	@Override
	public void draw(PageLayout settings, Canvas cvs) {
		Paint p = settings.getTertiaryPaint();
		int width = settings.getWidth();
		int height = settings.getHeight();
		float density = settings.getDensity();
		BatteryState.getInstance();
		Date d = new Date();
		String datestr = new SimpleDateFormat("HH:mm").format(d);
		cvs.drawText(datestr, (int) (20 * density), (height - (int) (7 * density)), p); // 状态栏，显示时间等/

		// The fill's right edge is (barwidth + 55) * density, so a level of 1 fills exactly to the
		// frame's inner edge at 70 * density.
		float barwidth = 15 * BatteryState.getInstance().getLevel();
		p.setStyle(Paint.Style.STROKE);
		// The frame spans 55 to 70 dp across and 14 to 7 dp above the bottom edge; the next
		// rectangle is the small terminal nub to its right.
		cvs.drawRect(new Rect((int) (55 * density), height - (int) (14 * density), (int) (70 * density) + 2, height
				- (int) (7 * density)), p); // 电池框
		cvs.drawRect(new Rect((int) (70 * density) + 3, height - (int) (12 * density), (int) (70 * density) + 5,
				height - (int) (9 * density)), p); // 电池头
		p.setStyle(Paint.Style.FILL);
		cvs.drawRect(new Rect((int) (55 * density) + 2, height - (int) (13 * density),
				(int) ((barwidth + 55) * density), height - (int) (8 * density)), p); // 电池内容
		// The "0.00%" pattern multiplies by 100, so progress 0.1234 prints as "12.34%". It is
		// placed so that its right edge sits 20 dp from the page edge.
		DecimalFormat df = (DecimalFormat) NumberFormat.getPercentInstance();
		df.applyPattern("0.00%");
		String progress = df.format(ReaderManager.getInstance().getProgress());
		cvs.drawText(progress, width - p.measureText(progress) - 20 * density, height
				- (int) (density * 7), p); // 状态栏，显示阅读进度
	}

}
