/*
 * Shows the first page behind a progress layout, then appends each later page when the
 * pull-to-refresh list asks for more. The next page number is always worked out from how many
 * items the adapter already holds. The loop stops when the adapter count reaches the server's
 * total. A failure with nothing loaded swaps in an error stub whose retry button calls
 * loadComments again.
 */
package com.quararex.client.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.alex.http.AHandledResult;
import com.alex.http.AHttpEngine;
import com.alex.http.AHttpListener;
import com.alex.http.AHttpRequest;
import com.quararex.client.activity.adapter.CommentsAdapter;
import com.quararex.client.activity.view.OnRefreshListener;
import com.quararex.client.activity.view.PullToRefreshListView;
import com.quararex.client.api.ApiClient;
import com.quararex.client.response.BookMessagesResult;
import com.quararex.client.response.CommentItem;
import com.quararex.client.bookstore.htmljs.BookWebLauncher;
import com.quararex.client.r367495779.R;

/**
 * Tab page with a paged list of the user's own messages (ApiClient.kindComments). Pages are fetched
 * by pull-to-load-more.
 */
public class MyCommentsActivity extends BaseWithBackActivity implements
		DialogInterface.OnCancelListener, View.OnClickListener, AHttpListener,
		OnRefreshListener, AdapterView.OnItemClickListener {

	/**
	 * One-based page number, recomputed from the adapter count before every request.
	 */
	private int page = 0;
	private PullToRefreshListView listView;
	private CommentsAdapter adapter;
	private LinearLayout errorStub;
	private LinearLayout progressLayout;

	/**
	 * Kept so onCancel can remove the pending request from AHttpEngine.
	 */
	private AHttpRequest request;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycomments);

		listView = (PullToRefreshListView) findViewById(R.id.list);
		listView.finishRefresh();
		adapter = new CommentsAdapter(this);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);

		errorStub = (LinearLayout) findViewById(R.id.error_stub);
		progressLayout = (LinearLayout) findViewById(R.id.progress_layout);

		loadComments();
	}

	private void loadComments() {
		listView.setVisibility(View.GONE);
		progressLayout.setVisibility(View.VISIBLE);
		errorStub.setVisibility(View.GONE);
		// Integer division turns the loaded count into the next page: with 0 items this gives page
		// 1, and with defaultCount 10 and 20 items it gives 20/10+1 = 3.
		page = adapter.getCount() / ApiClient.defaultCount + 1;
		request = ApiClient.getInstance().getMyMessage(this,
				ApiClient.kindComments, page, ApiClient.defaultCount);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	public void onCancel(DialogInterface dialog) {
		AHttpEngine.getInstance().removeRequest(request);
		finish();
	}

	public void onClick(View v) {
		loadComments();
	}

	/**
	 * With rows already shown, a failure only ends the loading state and keeps the list. With no
	 * rows, the error stub replaces the list and its retry button routes back through onClick.
	 */
	public void onError(long what, Bundle data) {
		if (adapter.getCount() > 0) {
			listView.finishRefresh();
		} else {
			listView.setVisibility(View.GONE);
			errorStub.setVisibility(View.VISIBLE);
			View request = errorStub.findViewById(R.id.request);
			request.setOnClickListener(this);
			progressLayout.setVisibility(View.GONE);
		}
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item is read through the parent view, so the position is resolved by the list's own
		// adapter.
		CommentItem item = (CommentItem) parent.getItemAtPosition(position);
		// Opens the book's comments using the hosting tab activity as the context.
		BookWebLauncher.openBookComments(getParent(), item.bookId, item.bookOpName);
	}

	public void onResult(long what, Bundle data, AHandledResult result) {
		listView.setVisibility(View.VISIBLE);
		errorStub.setVisibility(View.GONE);
		progressLayout.setVisibility(View.GONE);
		// Only results tagged 17 fill the list; the views above are switched for any result.
		if (what == 17) {
			// 我的评论列表
			BookMessagesResult bmResult = (BookMessagesResult) result.mObj;
			adapter.addComments(bmResult.messages);
			// For example, with total 25 and 25 rows loaded, load-more is turned off; with 20
			// loaded, it stays on.
			if (adapter.getCount() >= bmResult.total) {
				// no more data
				listView.finishRefresh();
			} else {
				listView.enableLoadMore();
			}
		}
	}

	/**
	 * Same page arithmetic as loadComments, but it leaves the visible rows in place instead of
	 * switching to the progress layout.
	 */
	public final void onRefresh() {
		page = adapter.getCount() / ApiClient.defaultCount + 1;
		request = ApiClient.getInstance().getMyMessage(this,
				ApiClient.kindComments, page, ApiClient.defaultCount);
	}

}
