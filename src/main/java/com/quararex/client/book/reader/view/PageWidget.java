/*
 * Android View that shows book pages from a PageBuffer and turns them through a PageAnimation
 * chosen by flip mode. init creates the buffer and must run before setFlipMode, which hands that
 * buffer and the current size to the new animation. onDraw, computeScroll and the turn methods use
 * the animation directly, so a mode of 1, 3 or 5 must be set before the first draw. Touches are
 * ignored until setFirstPage marks the widget ready; after that, they are split into taps and
 * drags by the touch slop and forwarded to the animation.
 */
package com.quararex.client.book.reader.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.alex.log.ALog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quararex.client.activity.view.ToastHelper;
import com.quararex.client.book.BookDao;
import com.quararex.client.book.BookInfo;
import com.quararex.client.book.Bookmark;
import com.quararex.client.book.ReaderManager;
import com.quararex.client.book.reader.PageStyle;
import com.quararex.client.book.reader.ValueListener;
import com.quararex.client.r367495779.R;

import java.lang.reflect.Method;
import java.util.Vector;

/**
 * 书加载、显示、翻页动画
 */
public class PageWidget extends View {
	PageBuffer controller;
	private int width;
	private int height;
	private float density;
	/**
	 * Static, so the last mode set is shared by every PageWidget; onTouchEvent checks it for the
	 * curl mode 5.
	 */
	private static int flipMode = 3;
	int downX;
	int downY;
	/**
	 * True from touch-down until the finger moves past the touch slop; on release it separates a
	 * tap from a drag.
	 */
	boolean pressed;
	/**
	 * Gates onTouchEvent: init clears it, and only setFirstPage sets it.
	 */
	private boolean ready;
	private boolean firstPage;
	private ValueListener listener;
	private PageAnimation animation;

	public PageWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSoftwareLayer();
	}

	public PageWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setSoftwareLayer();
	}

	@SuppressWarnings("unchecked")
	private void setSoftwareLayer() {
		try {
			Class clazz = Class.forName("android.view.View");
			Method method = clazz.getMethod("setLayerType", int.class,
					Paint.class);
			if (method != null) {

				// Invoked through reflection: if setLayerType is absent, getMethod throws, the
				// catch ignores it, and the default layer stays.
				method.invoke(PageWidget.this, View.LAYER_TYPE_SOFTWARE, null);
			}
		} catch (Exception e) {
		}
	}

	public final ValueListener getListener() {
		return listener;
	}

	public final void adjustScale(float fontSize) {
		// Text size is density times fontSize, for example 1.5 × 20 = 30.
		ReaderManager.getInstance().setTextSize(density * fontSize);
		PageLayout pageLayout = controller.getSettings();

		// The layout is rebuilt with the raw fontSize, while ReaderManager received the
		// density-scaled size.
		pageLayout.layoutText(fontSize);
		pageLayout.setTertiaryTextSize();
		pageLayout.setSecondaryTextSize();

	}

	public final void setFlipMode(int nextFlipMode) {
		flipMode = nextFlipMode;

		// Only 1, 3 and 5 create an animation, each starting with fresh touch and scroll state;
		// any other value still updates flipMode but keeps the previous animation.
		switch (nextFlipMode) {

		case 1:
			animation = new CoverPageAnimation(this, controller);
			animation.setSize(width, height);
			break;

		case 3:
			animation = new SlidePageAnimation(this, controller);
			animation.setSize(width, height);
			break;

		case 5:
			animation = new PageCurl(this, controller);
			animation.setSize(width, height);
			break;

		}
	}

	public final void init(int width, int height, float density) {
		ready = false;
		this.width = width;
		this.height = height;
		this.density = density;
		// A new PageBuffer is created on each call, so an animation made earlier keeps the old
		// buffer until setFlipMode runs again.
		controller = new PageBuffer(this);
		controller.setOverlays(new TitleHeaderPainter(),
				new StatusBarPainter());

		controller.initialize(width, height, density);

		setFocusableInTouchMode(true);
		setDrawingCacheEnabled(false);
	}

	public final void setListener(ValueListener listener) {
		this.listener = listener;
	}

	public final void applyStyle(PageStyle style) {

		// extra must be an Integer drawable id and pageTurnValue an Integer color; the same color
		// goes to the primary, secondary and tertiary text.
		final int pic = (Integer) style.extra;
		final int color = (Integer) style.pageTurnValue;

		PageLayout pageLayout = controller.getSettings();

		try {
			pageLayout.setBackground(BitmapFactory.decodeResource(getContext()
					.getResources(), pic));

			pageLayout.setMode(style.backgroundMode);
			pageLayout.setPrimaryColor(color);
			pageLayout.setSecondaryColor(color);

			pageLayout.setTertiaryColor(color);
		} catch (OutOfMemoryError e) {
			ImageLoader.getInstance().clearMemoryCache();
			pageLayout.setBackground(BitmapFactory.decodeResource(getContext()
					.getResources(), pic));
			pageLayout.setPrimaryColor(color);
			pageLayout.setMode(style.backgroundMode);
			pageLayout.setSecondaryColor(color);
			pageLayout.setTertiaryColor(color);
		}

	}

	/**
	 * 加载下当前页的内容;用于章节更新后
	 */
	public final void reloadPages() {
		// Re-reads the current page and repaints both buffers, but unlike invalidatePages it does
		// not request a redraw.
		ReaderManager.getInstance().readCurrentPage();
		controller.drawPage(controller.getBackBitmap());
		controller.drawPage(controller.getFrontBitmap());
	}

	public final synchronized void nextPage() {
		// Cleared so that the next tryPrevPage skips ReaderManager.previousPage once.
		animation.readyToTurn = false;
		// A tap at x = 1, y = height lies outside onTouchUp's centre region, so it turns the page
		// rather than opening the toolbar; prevPage taps at the right edge instead.
		animation.onTouchDown(1, height);
		animation.onTouchUp(1, height);

	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		// The framework calls this while drawing; the animation advances its Scroller and posts
		// another invalidate until the scroll finishes.
		animation.advanceScroll(0, 0);
	}

	public final synchronized void prevPage() {
		animation.onTouchDown(width, height);
		animation.onTouchUp(width, height);

	}

	public final synchronized void setFirstPage() {
		// Marks the widget ready for touches, then advances once and paints both buffers before
		// redrawing.
		firstPage = true;
		ready = true;
		ALog.e("onFirst");
		ReaderManager.getInstance().nextPage();
		controller.drawPage(controller.getBackBitmap());
		controller.drawPage(controller.getFrontBitmap());
		postInvalidate();

	}

	public final synchronized void abortTurn() {
		firstPage = false;
		// The result of tryNextPage is ignored; edge cases still reach the listener.
		animation.tryNextPage();
	}

	public final synchronized void completeTurn() {
		animation.jumpToPage();
	}

	public final synchronized void invalidatePages() {
		controller.drawPage(controller.getBackBitmap());
		controller.drawPage(controller.getFrontBitmap());
		postInvalidate();
	}

	public final void toggleBookmark() {
		BookInfo bookInfo = ReaderManager.getInstance().getBookInfo();
		Bookmark currentBookmark = null;
		// A bookmark matches only when both the offset and the chapter serial equal the current
		// reading state.
		for (Bookmark m : (Vector<Bookmark>) bookInfo.bookmarks) {
			if (m.position == bookInfo.readState.offset
					&& m.chapterSerial.equals(ReaderManager.getInstance().getBookInfo().readState.chapter.serial)) {
				currentBookmark = m;
				break;
			}
		}

		if (currentBookmark != null) {
			// remove bookmark && notify
			bookInfo.bookmarks.removeElement(currentBookmark);
			BookDao.getInstance().deleteBookmark(currentBookmark);
			ToastHelper.makeToast(getContext(), R.string.msg_remove_bookmark_success);
			invalidatePages();
		} else {
			// add bookmark && notify
			Bookmark bookmark = new Bookmark();
			bookmark.bookSerial = bookInfo.serial;
			if (ReaderManager.getInstance().getPages().size() > 0) {
				int mark = 0;
				StringBuffer sb = new StringBuffer();
				while (mark < ReaderManager.getInstance().getPages()
						.size()) {
					sb.append((String) ReaderManager.getInstance().getPages()
							.get(mark));
					mark++;
					// The loop stops once mark reaches 7, so the intro joins at most the first
					// seven page entries, with no separator.
					if (mark > 6) {
						break;
					}
				}
				bookmark.intro = sb.toString();
			}
			bookmark.chapterName = bookInfo.readState.chapter.title;
			bookmark.position = bookInfo.readState.offset;
			bookmark.chapterSerial = bookInfo.readState.chapter.serial;
			bookmark.time = System.currentTimeMillis();
			// The id returned by the insert is narrowed to int before it is stored on the
			// bookmark.
			bookmark.id = (int) BookDao.getInstance().insertBookmark(bookmark);
			ToastHelper.makeToast(getContext(), R.string.msg_add_bookmark_success);
			// New bookmarks go to the front of the in-memory list.
			bookInfo.bookmarks.add(0, bookmark);
			invalidatePages();
		}
	}

	public final boolean isBookmarked() {
		return controller.bookmarked;
	}

	public final void recycleBitmaps() {
		controller.recycleBitmaps();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// ManualScrolling counts as scrolling, so drags draw animation frames and only NoScrolling
		// paints the static page.
		if (animation.isScrolling()) {
			animation.drawPage(canvas);
		} else {
			animation.drawStatic(canvas);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		ALog.e("w" + w + "  h:" + h + "  oldw:" + oldw + "   oldh:" + oldh);
	}

	@Override
	@SuppressWarnings("deprecation")
	public boolean onTouchEvent(MotionEvent event) {

		// Until ready, events are dropped; any handled event clears firstPage.
		if (ready) {
			firstPage = false;
			int x = (int) event.getX();
			int y = (int) event.getY();

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				pressed = true;
				downX = x;
				downY = y;

				// the curl animation (mode 5) starts its drag only once the finger moves
				if (flipMode != 5) {
					animation.onTouchDown(x, y);
				}
				break;
			case MotionEvent.ACTION_MOVE:

				final int touchSlop = ViewConfiguration.get(getContext())
						.getScaledTouchSlop();

				// A move counts once it passes the slop on either axis; for example, with a slop
				// of 16, a 20-pixel horizontal move qualifies.
				boolean moved = Math.abs(downX - x) > touchSlop
						|| Math.abs(downY - y) > touchSlop ? true : false;
				if (pressed && moved) {
					pressed = false;

					if (flipMode == 5) {
						animation.onTouchDown(x, y);
					}

				}
				// Once a move has cleared pressed, every later move goes to the animation.
				if (!pressed) {
					animation.onTouchMove(x, y);
				}
				break;
			case MotionEvent.ACTION_UP:
				// A release without movement is a tap and goes through onTouchUp; after a drag,
				// onTapEnd finishes the scroll. In curl mode 5, a tap reaches onTouchUp without a
				// prior onTouchDown.
				if (pressed) {
					animation.onTouchUp(x, y);
				} else {
					animation.onTapEnd(x, y);
				}
				pressed = false;

				break;
			}

		}

		// Returns true for every event, even before ready, so the view keeps receiving the whole
		// gesture.
		return true;
	}

}
