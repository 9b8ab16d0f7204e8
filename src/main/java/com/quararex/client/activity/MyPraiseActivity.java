/*
 * Works like MyCommentsActivity, with the same progress layout, error stub and load-more flow,
 * over the praise message kind. The page to fetch is always derived from the adapter's item count.
 * Results tagged 17 are appended until the count reaches the server's total. The retry button on
 * the error stub routes through onClick back into loadPraise.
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
 * Same paged list as MyCommentsActivity, but for ApiClient.kindPraise messages.
 */
public class MyPraiseActivity extends BaseWithBackActivity implements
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
		setContentView(R.layout.activity_myprsiase);

		adapter = new CommentsAdapter(this);
		listView = (PullToRefreshListView) findViewById(R.id.list);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);
		errorStub = (LinearLayout) findViewById(R.id.error_stub);
		progressLayout = (LinearLayout) findViewById(R.id.progress_layout);

		loadPraise();
	}

	private void loadPraise() {
		listView.setVisibility(View.GONE);
		progressLayout.setVisibility(View.VISIBLE);
		errorStub.setVisibility(View.GONE);
		// With 0 items this asks for page 1; with defaultCount 10 and 30 items it asks for 30/10+1
		// = 4.
		page = adapter.getCount() / ApiClient.defaultCount + 1;
		request = ApiClient.getInstance().getMyMessage(this,
				ApiClient.kindPraise, page, ApiClient.defaultCount);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item is read through the parent view so the list's own adapter resolves the
		// position.
		CommentItem item = (CommentItem) parent.getItemAtPosition(position);
		// Opens the book's comments using the hosting tab activity as the context.
		BookWebLauncher.openBookComments(getParent(), item.bookId, item.bookOpName);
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
		loadPraise();
	}

	/**
	 * With rows already loaded, only the loading state ends; with none, the error stub and its
	 * retry button take the list's place.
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

	public void onResult(long what, Bundle data, AHandledResult result) {
		listView.setVisibility(View.VISIBLE);
		errorStub.setVisibility(View.GONE);
		progressLayout.setVisibility(View.GONE);
		// Only results tagged 17 add rows; the views above are switched for any result.
		if (what == 17) {
			BookMessagesResult bmResult = (BookMessagesResult) result.mObj;
			adapter.addComments(bmResult.messages);
			// For example, total 12 with 12 rows loaded turns load-more off, while 10 of 12 keeps
			// it on.
			if (adapter.getCount() >= bmResult.total) {
				// already all loaded
				listView.finishRefresh();
			} else {
				listView.enableLoadMore();
			}
		}
	}

	/**
	 * Fetches the next page without hiding the list, so loaded rows stay visible while more
	 * arrive.
	 */
	public final void onRefresh() {
		page = adapter.getCount() / ApiClient.defaultCount + 1;
		request = ApiClient.getInstance().getMyMessage(this,
				ApiClient.kindPraise, page, ApiClient.defaultCount);
	}

}
