/*
 * Base for the page-turn animations: PageWidget forwards its touch callbacks here, and subclasses
 * supply the drag, scroll and frame-drawing steps through the abstract methods. A gesture goes
 * onTouchDown, then onTouchMove while ManualScrolling, then onTouchUp for a tap or onTapEnd after
 * a drag. The last two leave an animated ScrollState that advanceScroll drives frame by frame
 * until the Scroller finishes. Page changes go through ReaderManager, the new content is rendered
 * into the PageBuffer's back bitmap, and edge cases reach the widget's ValueListener as integer
 * codes.
 */
package com.quararex.client.book.reader.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.widget.Scroller;

import com.quararex.client.book.BookDao;
import com.quararex.client.book.ReaderManager;

abstract class PageAnimation {

	/**
	 * Instance fields, not constants; direction starts as DIRECTION_NONE and onTapEnd resets it to
	 * that.
	 */
	public int DIRECTION_NEXT = 1;
	public int DIRECTION_PREV = 2;
	public int DIRECTION_NONE = 3;

	protected boolean animating;

	protected int startX;
	protected int startY;
	protected int currX;
	protected int currY;
	protected int dragOffset;

	/**
	 * This class only clears it; onTouchMove takes its tap branch when it is true.
	 */
	public boolean tapTurn;
	public int direction = DIRECTION_NONE;
	public int width;
	public int height;
	public PageWidget pageWidget;
	public PageBuffer controller;
	/**
	 * When false, the next non-edge tryPrevPage skips ReaderManager.previousPage once and sets it
	 * back to true; PageWidget.nextPage clears it before its simulated tap.
	 */
	public boolean readyToTurn = true;
	public ScrollState scrollState = ScrollState.NoScrolling;
	protected Scroller scroller;

	public PageAnimation(PageWidget pageWidget, PageBuffer controller) {
		this.pageWidget = pageWidget;
		this.controller = controller;
		scroller = new Scroller(pageWidget.getContext());
	}

	public abstract void endScroll();

	public abstract void startAnimation(int x);

	public abstract void startDrag(int x, int y);

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void drawStatic(Canvas canvas) {

		// mode 1 tiles the background, other modes stretch it
		if (controller.getSettings().getMode() == 1) {
			final Bitmap bitmap = controller.getSettings().getBackground();
			final int bitmapWidth = bitmap.getWidth();
			final int bitmapHeight = bitmap.getHeight();
			final int viewWidth = controller.getSettings().getWidth();
			final int viewHeight = controller.getSettings().getHeight();
			// Ceiling division so a partial tile covers the edge; for example, a 720-wide view
			// with a 256-wide bitmap gives (720 + 255) / 256 = 3 columns.
			final int hNum = (viewWidth + bitmapWidth - 1) / bitmapWidth;
			final int vNum = (viewHeight + bitmapHeight - 1) / bitmapHeight;
			for (int iy = 0; iy < vNum; iy++) {
				for (int ix = 0; ix < hNum; ix++) {
					canvas.drawBitmap(bitmap, bitmapWidth * ix, bitmapHeight
							* iy, null);
				}
			}

		} else {

			final Bitmap bitmap = controller.getSettings().getBackground();
			// 背景缩放
			float scaleWidth = controller.getSettings().getWidth()
					/ (float) bitmap.getWidth();
			float scaleHeight = controller.getSettings().getHeight()
					/ (float) bitmap.getHeight();
			Matrix matrix = new Matrix();
			// Width and height scale independently, so the aspect ratio is not kept; for example,
			// 540×960 onto 1080×1920 scales 2.0 both ways.
			matrix.postScale(scaleWidth, scaleHeight);
			canvas.drawBitmap(bitmap, matrix, new Paint());
		}

		// The rendered page is drawn last, at the origin, on top of the background.
		canvas.drawBitmap(controller.getBackBitmap(), 0, 0, null);

	}

	public boolean tryPrevPage() {
		boolean succeeded = false;
		// At the first page no turn happens: code 16 goes to the listener, the turn state is reset
		// and false is returned.
		if (ReaderManager.getInstance().isFirstPage()) {
			pageWidget.getListener().onValueChanged(16);

			animating = false;
			scrollState = ScrollState.NoScrolling;
		} else if (ReaderManager.getInstance().isAtTop()) {
			// At the top of a chapter, a book whose format is not 6 just reports 18 and returns
			// true without a lookup; for format 6, the previous chapter must exist in BookDao.
			if (ReaderManager.getInstance().getBookInfo().format != 6) {
				pageWidget.getListener().onValueChanged(18);
				return true;
			}
			String preSerial = ReaderManager.getInstance().getBookInfo().readState.chapter.prevId;

			if (BookDao.getInstance().getChapterBySerial(preSerial) == null) {
				pageWidget.getListener().onValueChanged(20);
				animating = false;
				scrollState = ScrollState.NoScrolling;
			} else {
				pageWidget.getListener().onValueChanged(18);
				succeeded = true;
			}
		} else {
			// With readyToTurn false, this call consumes the turn without moving the reader and
			// then re-arms the flag.
			if (readyToTurn) {
				ReaderManager.getInstance().previousPage();
			} else {
				readyToTurn = true;
			}
			// The back bitmap is redrawn in both cases, so it always shows the current reader
			// position.
			controller.drawPage(controller.getBackBitmap());
			succeeded = true;
		}

		return succeeded;
	}

	public boolean tryNextPage() {
		boolean succeeded = false;
		// Mirror of tryPrevPage for the end of the book: 17 at the last page, 19 or 21 at the
		// bottom of a chapter, and no readyToTurn check.
		if (ReaderManager.getInstance().isLastPage()) {
			pageWidget.getListener().onValueChanged(17);
			animating = false;
			scrollState = ScrollState.NoScrolling;
		} else if (ReaderManager.getInstance().isAtBottom()) {
			if (ReaderManager.getInstance().getBookInfo().format != 6) {
				pageWidget.getListener().onValueChanged(19);
				return true;
			}
			String nextSerial = ReaderManager.getInstance().getBookInfo().readState.chapter.nextId;

			if (BookDao.getInstance().getChapterBySerial(nextSerial) == null) {
				pageWidget.getListener().onValueChanged(21);
				animating = false;
				scrollState = ScrollState.NoScrolling;
			} else {
				pageWidget.getListener().onValueChanged(19);
				succeeded = true;
			}
		} else {
			ReaderManager.getInstance().nextPage();
			controller.drawPage(controller.getBackBitmap());
			succeeded = true;
		}

		return succeeded;
	}

	/**
	 * Moves the reader to the end via readToEnd and renders that into the back bitmap; nothing is
	 * invalidated here.
	 */
	public void jumpToPage() {
		ReaderManager.getInstance().readToEnd();
		controller.drawPage(controller.getBackBitmap());
	}

	/**
	 * True for ManualScrolling too, so PageWidget.onDraw draws animation frames during a drag, not
	 * only while animating.
	 */
	public boolean isScrolling() {
		return scrollState != ScrollState.NoScrolling;
	}

	final void drawPage(Canvas canvas) {
		this.drawPageContent(canvas);
	}

	public void onTouchUp(int x, int y) {
		scrollState = ScrollState.ManualScrolling;

		// The centre region spans the middle half each way; for example, width 800 and height 1200
		// give 200 < x < 600 and 300 < y < 900, with exclusive bounds.
		int middleLeft = width >> 2;
		int middleRight = width * 3 / 4;
		int middleTop = height >> 2;
		int middleBottom = height * 3 / 4;
		// a tap in the middle of the page shows the toolbar
		if (x < middleRight && x > middleLeft && middleTop < y && middleBottom > y) {
			scrollState = ScrollState.NoScrolling;
			pageWidget.getListener().onValueChanged(0);
		} else {

			scroller.abortAnimation();

			// Combined with the next step: left of centre, backward is !isFirstPage; right of
			// centre, it is !isLastPage; at exactly width/2, it is true. For example, width 800
			// and x 700 give !isLastPage.
			boolean backward = x >= width >> 1
					|| !ReaderManager.getInstance().isFirstPage();

			backward = backward
					&& (x <= width >> 1 || !ReaderManager.getInstance().isLastPage());

			controller.swapBuffers(backward);
			onDragEnd(x, y);
			// onDragEnd may change scrollState; only a state still at ManualScrolling becomes an
			// animated forward scroll.
			if (scrollState == ScrollState.ManualScrolling) {
				scrollState = ScrollState.AnimatedScrollingForward;
			}
		}
	}

	/**
	 * The arguments are ignored. Positions update only while the Scroller is still running; once
	 * an automatic scroll has finished the page is drawn static again.
	 */
	public void advanceScroll(int x, int y) {
		if (scroller.computeScrollOffset()) {
			currX = scroller.getCurrX();
			currY = scroller.getCurrY();
			// dragOffset tracks currX so that subclass drawing follows the scroller.
			dragOffset = currX;
			pageWidget.postInvalidate();
		} else if (scrollState.animated) {
			scrollState = ScrollState.NoScrolling;
			pageWidget.postInvalidate();
		}
	}

	protected abstract void drawPageContent(Canvas canvas);

	public abstract void updateDrag(int x, int y);

	public void onTouchMove(int x, int y) {

		// Moves are ignored unless a touch-down entered ManualScrolling; a failed turn resets to
		// NoScrolling and so silences the rest of the gesture.
		if (scrollState != ScrollState.ManualScrolling) {
			return;
		}
		// The subclass's startAnimation runs first, and what it leaves in animating and direction
		// decides the branch below.
		startAnimation(x);
		if (animating) {
			scroller.abortAnimation();

			// DIRECTION_NEXT maps to tryPrevPage and DIRECTION_PREV to tryNextPage, here and in
			// the block below. A false result returns early after those methods have already
			// cleared animating and scrollState.
			if (tapTurn) {
				if (direction == DIRECTION_NEXT) {
					if (!tryPrevPage())
						return;
				} else if (direction == DIRECTION_PREV) {
					if (!tryNextPage())
						return;
				}

			} else {
				// Same rule as onTouchUp but keyed on direction: DIRECTION_NEXT gives
				// !isFirstPage, DIRECTION_PREV gives !isLastPage, and DIRECTION_NONE gives true.
				boolean backward = (direction != DIRECTION_NEXT || !ReaderManager
						.getInstance().isFirstPage())
						&& (direction != DIRECTION_PREV || !ReaderManager
								.getInstance().isLastPage());

				controller.swapBuffers(backward);

			}

			if (direction == DIRECTION_NEXT) {
				if (!tryPrevPage())
					return;

			} else if (direction == DIRECTION_PREV) {
				if (!tryNextPage()) {
					return;
				}
			}

			animating = false;
		} else {
			if (scrollState == ScrollState.ManualScrolling) {

				updateDrag(x, y);
			}
		}
	}

	/**
	 * Starts every gesture: clears the tap and animation flags and enters ManualScrolling before
	 * the subclass records the start point.
	 */
	public void onTouchDown(int x, int y) {
		tapTurn = false;
		animating = false;
		scrollState = ScrollState.ManualScrolling;
		startDrag(x, y);
	}

	public abstract void onDragEnd(int x, int y);

	/**
	 * Finishes a drag: only a gesture still in ManualScrolling gets endScroll and an animated
	 * state, and direction is reset either way.
	 */
	public void onTapEnd(int x, int y) {
		animating = false;
		if (scrollState == ScrollState.ManualScrolling) {
			this.endScroll();
			scrollState = ScrollState.AnimatedScrollingForward;
		}
		direction = DIRECTION_NONE;

	}

}
