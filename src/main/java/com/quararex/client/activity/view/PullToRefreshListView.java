package com.quararex.client.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quararex.client.r367495779.R;

/**
 * A list that loads more rows. After enableLoadMore() a footer shows; tapping it, or pulling the
 * list up past its last row, calls the OnRefreshListener. finishRefresh() hides the footer until
 * the next enableLoadMore().
 */
public class PullToRefreshListView extends ListView {

	private static final int STATE_DONE = 1;

	private static final int STATE_PULL_TO_REFRESH = 2;

	private static final int STATE_RELEASE_TO_REFRESH = 3;

	static final int STATE_REFRESHING = 4;

	int refreshState = STATE_DONE;

	private OnRefreshListener refreshListener;

	private final View footerView;

	private final ImageView arrowImage;

	private final TextView footerText;

	private final ProgressBar progressBar;

	private final int pullDistance;

	private float downY = -1;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		footerView = LayoutInflater.from(context).inflate(R.layout.refresh_footer, this, false);
		arrowImage = (ImageView) footerView.findViewById(R.id.pull_to_load_image);
		footerText = (TextView) footerView.findViewById(R.id.pull_to_load_text);
		progressBar = (ProgressBar) footerView.findViewById(R.id.pull_to_load_progress);
		footerView.setOnClickListener(new RefreshClickListener(this));
		addFooterView(footerView, null, false);
		pullDistance = (int) (40 * context.getResources().getDisplayMetrics().density);
		finishRefresh();
	}

	public final void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	/** More rows can be loaded: the footer shows its "pull" label. */
	public final void enableLoadMore() {
		refreshState = STATE_PULL_TO_REFRESH;
		footerView.setVisibility(View.VISIBLE);
		arrowImage.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		footerText.setText(R.string.pull_to_refresh_footer_pull_label);
	}

	/** Loading has ended and nothing more is offered: the footer is hidden. */
	public final void finishRefresh() {
		refreshState = STATE_DONE;
		footerView.setVisibility(View.GONE);
	}

	final void startRefresh() {
		refreshState = STATE_REFRESHING;
		arrowImage.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		footerText.setText(R.string.pull_to_refresh_footer_refreshing_label);
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshState == STATE_PULL_TO_REFRESH || refreshState == STATE_RELEASE_TO_REFRESH) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				boolean atEnd = getLastVisiblePosition() == getCount() - 1;
				boolean pulled = atEnd && downY >= 0 && downY - ev.getY() >= pullDistance;
				if (pulled && refreshState != STATE_RELEASE_TO_REFRESH) {
					refreshState = STATE_RELEASE_TO_REFRESH;
					footerText.setText(R.string.pull_to_refresh_footer_release_label);
				} else if (!pulled && refreshState == STATE_RELEASE_TO_REFRESH) {
					refreshState = STATE_PULL_TO_REFRESH;
					footerText.setText(R.string.pull_to_refresh_footer_pull_label);
				}
				break;
			case MotionEvent.ACTION_UP:
				downY = -1;
				if (refreshState == STATE_RELEASE_TO_REFRESH) {
					startRefresh();
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				downY = -1;
				if (refreshState == STATE_RELEASE_TO_REFRESH) {
					enableLoadMore();
				}
				break;
			default:
				break;
			}
		}
		return super.onTouchEvent(ev);
	}
}
