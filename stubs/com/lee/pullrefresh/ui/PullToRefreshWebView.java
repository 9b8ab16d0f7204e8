/*
 * Stand-in for com.lee.pullrefresh.ui.PullToRefreshWebView, the pull-to-refresh web view of an
 * outside library that cannot be had here (its member names are the library's own). It holds a
 * WebView, and pulling the page down from its top and letting go calls the listener. Only the
 * members the app calls.
 */
package com.lee.pullrefresh.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.FrameLayout;

public class PullToRefreshWebView extends FrameLayout {

	private final WebView webView;
	private final int pullDistance;
	private final int touchSlop;
	private i listener;
	private boolean refreshing;
	private float downY = -1;

	public PullToRefreshWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		webView = new WebView(context);
		addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		pullDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public final void a(i listener) {
		this.listener = listener;
	}

	public final View b() {
		return webView;
	}

	public final void a() {
		refreshing = false;
		webView.setTranslationY(0);
	}

	public final void refresh() {
		a();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = webView.getScrollY() == 0 ? ev.getY() : -1;
			return false;
		case MotionEvent.ACTION_MOVE:
			return downY >= 0 && ev.getY() - downY > touchSlop;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = webView.getScrollY() == 0 ? ev.getY() : -1;
			return downY >= 0;
		case MotionEvent.ACTION_MOVE:
			if (downY >= 0) {
				webView.setTranslationY(Math.max(0, ev.getY() - downY) / 2);
			}
			return true;
		case MotionEvent.ACTION_UP:
			boolean pulled = downY >= 0 && ev.getY() - downY >= pullDistance;
			downY = -1;
			webView.setTranslationY(0);
			if (pulled && !refreshing && listener != null) {
				refreshing = true;
				listener.a();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			downY = -1;
			webView.setTranslationY(0);
			return true;
		default:
			return true;
		}
	}
}
