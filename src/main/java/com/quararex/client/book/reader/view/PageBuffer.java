/*
 * Keeps two same-sized ARGB_8888 page bitmaps and a PageLayout, and renders one reader page into
 * whichever bitmap the caller passes. initialize must run first, because every other method reads
 * settings for the page size, paint and background. showFirst decides which bitmap is the front
 * and which is the back; swapBuffers(true) exchanges the two roles. Both getters recreate a bitmap
 * that is null or recycled, so recycleBitmaps can free memory without breaking later calls.
 * drawPage pulls the page's lines and bookmarks from ReaderManager, draws through the renderers
 * given to setOverlays, and then asks the PageWidget to redraw.
 */
package com.quararex.client.book.reader.view;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.alex.log.ALog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quararex.client.book.Bookmark;
import com.quararex.client.book.ReaderManager;

import java.util.Vector;

/**
 * 翻页双缓冲区管理，负责绘制页面内容。
 */
public final class PageBuffer {

	// 当前需要绘制的位图索引
	private boolean showFirst = true;

	// 双缓冲区
	// 正面缓冲页位图
	private Bitmap mPage1;
	// 反面缓冲页位图
	private Bitmap mPage2;
	/**
	 * Written only by drawPage: it is reset to false there, then set to true if a bookmark in the
	 * current chapter falls within the page's character range.
	 */
	public boolean bookmarked;
	/**
	 * Replaced on every drawPage by ReaderManager's current page lines, which are iterated as
	 * String elements.
	 */
	private Vector lines = new Vector();

	public PageLayout getSettings() {
		return settings;
	}

	public PageBuffer(PageWidget widget) {
		pageWidget = widget;
	}

	/**
	 * Stays null until initialize runs, so the bitmap getters and drawPage must not be called
	 * before it.
	 */
	private PageLayout settings;
	private PageWidget pageWidget;
	private PageRenderer headerPainter;
	private PageRenderer footerPainter;

	/**
	 * Returns mPage1 while showFirst is true and mPage2 otherwise, recreating it at the layout
	 * size if it is missing or recycled.
	 */
	public Bitmap getFrontBitmap() {
		Bitmap b;
		if (showFirst) {
			if (mPage1 == null || mPage1.isRecycled()) {
				mPage1 = Bitmap.createBitmap(settings.getWidth(), settings.getHeight(), Config.ARGB_8888);
			}
			b = mPage1;
		} else {
			if (mPage2 == null || mPage2.isRecycled()) {
				mPage2 = Bitmap.createBitmap(settings.getWidth(), settings.getHeight(), Config.ARGB_8888);
			}
			b = mPage2;
		}
		return b;
	}
	
	/**
	 * w and h set both the layout and the bitmap size; d goes to PageLayout as the density. On
	 * OutOfMemoryError it recycles whatever was already allocated, clears the image loader's
	 * memory cache, requests GC and finalization, and retries once; a second failure propagates to
	 * the caller.
	 */
	public void initialize(int w, int h, float d) {

		settings = new PageLayout(w, h, d);
		settings.resetMargins();
		// 创建对应的Bitmap
		try {

			mPage1 = Bitmap.createBitmap(w, h, Config.ARGB_8888);
			mPage2 = Bitmap.createBitmap(w, h, Config.ARGB_8888);
		} catch (OutOfMemoryError e) {

			recycleBitmaps();
			ALog.e("OutOfMemoryError");
			ImageLoader.getInstance().clearMemoryCache();
			System.gc();
			System.runFinalization();
			mPage1 = Bitmap.createBitmap(w, h, Config.ARGB_8888);
			mPage2 = Bitmap.createBitmap(w, h, Config.ARGB_8888);

		}
	}

	/**
	 * Renders a page into b in this order: clear, background, text lines, bookmark check, header
	 * and footer. It sets bookmarked when a bookmark falls inside the drawn text.
	 */
	public void drawPage(Bitmap b) {
		Paint p = settings.getPrimaryPaint();
		Canvas c = new Canvas(b);
		Paint paint = new Paint();
		// CLEAR wipes every pixel to transparent, because the reused bitmap still holds the
		// previous page.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		c.drawPaint(paint);
		// 清空画布
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

		// 获得背景位图,平铺或者缩放填充
		Bitmap background;
		if (settings.getMode() == 1) {

			background = settings.getBackground();
			// Ceiling division gives enough tiles to cover the page; e.g. width 1080 with a
			// 256-pixel tile gives (1080+255)/256 = 5 columns, and the last column is partly off
			// the page.
			int repeat_x = (settings.getWidth() + background.getWidth() - 1) / background.getWidth();
			int repeat_y = (settings.getHeight() + background.getHeight() - 1) / background.getHeight();
			for (int row = 0; row < repeat_y; ++row) {

				for (int column = 0; column < repeat_x; ++column) {
					c.drawBitmap(background, column * background.getWidth(), row * background.getHeight(), null);
				}
			}
		} else {
			background = settings.getBackground();
			// Any mode other than 1 stretches the background with independent x and y factors, so
			// its aspect ratio can change; e.g. 1080/540 gives 2.0.
			float ratio_x = (float) settings.getWidth() / background.getWidth();
			float ratio_y = (float) settings.getHeight() / background.getHeight();
			Matrix matrix = new Matrix();
			matrix.postScale(ratio_x, ratio_y);
			c.drawBitmap(background, matrix, new Paint()); // 背景只须最前绘制
		}
		StringBuffer pageText = new StringBuffer();
		bookmarked = false;
		lines = ReaderManager.getInstance().getPages();

		// 绘制各行字符串
		float liney = settings.getOffsetY();
		// The baseline advances before each draw, so the first baseline sits at offsetY plus one
		// line height. The lines are joined with no separators, and the joined length is taken as
		// the page's character span.
		for (String str : (Vector<String>) lines) {
			liney += settings.getLineHeight();
			pageText.append(str);
			c.drawText(str, settings.getOffsetX(), liney, p);
		}

		// 添加书签绘制
		int pageOffset = ReaderManager.getInstance().getBookInfo().readState.offset;
		Vector bookmarks = ReaderManager.getInstance().getBookInfo().bookmarks;
		for (int i = 0; i < bookmarks.size(); i++) {
			// Both bounds are inclusive; with offset 1000 and 500 characters on the page,
			// positions 1000 through 1500 match, but only when the chapter name equals the current
			// chapter title.
			if (((Bookmark) bookmarks.get(i)).position <= pageOffset + pageText.length()
					&& ((Bookmark) bookmarks.get(i)).position >= pageOffset
					&& ((Bookmark) bookmarks.get(i)).chapterName
					.equals(ReaderManager.getInstance().getBookInfo().readState.chapter.title)) {
				bookmarked = true;
			}
		}

		// 打印状态栏及进度
		if (headerPainter != null) {
			headerPainter.draw(settings, c);
		}
		if (footerPainter != null) {
			footerPainter.draw(settings, c);
		}
		// postInvalidate queues the redraw, so drawPage may run off the UI thread.
		pageWidget.postInvalidate();
	}

	public void setOverlays(PageRenderer header, PageRenderer footer) {
		headerPainter = header;
		footerPainter = footer;
	}

	/**
	 * Flips roles only when jump is true; with false the front and back stay as they are.
	 */
	void swapBuffers(boolean jump) {
		if (jump) {
			showFirst = !showFirst;
		}
	}

	/**
	 * Mirror of getFrontBitmap: it returns the bitmap that is not currently the front.
	 */
	public Bitmap getBackBitmap() {
		Bitmap b;
		if (showFirst) {
			if (mPage2 == null || mPage2.isRecycled()) {
				mPage2 = Bitmap.createBitmap(settings.getWidth(), settings.getHeight(), Config.ARGB_8888);
			}
			b = mPage2;
		} else {
			if (mPage1 == null || mPage1.isRecycled()) {
				mPage1 = Bitmap.createBitmap(settings.getWidth(), settings.getHeight(), Config.ARGB_8888);
			}
			b = mPage1;
		}
		return b;
	}
	
	/**
	 * Leaves both fields set to recycled bitmaps; the getters replace them on their next call.
	 */
	public void recycleBitmaps() {
		if (mPage1 != null && !mPage1.isRecycled()) {
			mPage1.recycle();
		}
		if (mPage2 != null && !mPage2.isRecycled()) {
			mPage2.recycle();
		}
	}
}
