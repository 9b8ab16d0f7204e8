/*
 * Lists recently read books from a RecentReadAdapter and opens one in ReadBookActivity when
 * tapped. The clean icon asks for confirmation through a BottomAlertDialog that calls back into
 * this onClick. Its OK button clears the stored records through RecentReadDao and empties the
 * adapter. A receiver for "qd.cb.action.recentreadbook", registered in onCreate and unregistered
 * in onDestroy, reloads the adapter whenever that action is broadcast.
 */
package com.quararex.client.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.quararex.client.activity.adapter.RecentReadAdapter;
import com.quararex.client.activity.database.RecentBook;
import com.quararex.client.activity.database.RecentReadDao;
import com.quararex.client.activity.helper.BottomAlertDialog;
import com.quararex.client.activity.view.ToastHelper;
import com.quararex.client.book.BookDao;
import com.quararex.client.book.BookInfo;
import com.quararex.client.r367495779.R;

public class MyRecentreadActivity extends BaseWithBackActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private RecentReadBookBroadcast receiver;
	private ListView listView;
	/**
	 * Package-private so the nested receiver can call reload on it directly.
	 */
	RecentReadAdapter adapter;
	private ImageView cleanButton;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myrecentread);
		setTitle(R.string.g_title_myrecentread);

		listView = (ListView) findViewById(R.id.list);
		adapter = new RecentReadAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		cleanButton = (ImageView) findViewById(R.id.image);
		cleanButton.setImageResource(R.drawable.clean);
		cleanButton.setOnClickListener(this);

		this.receiver = new RecentReadBookBroadcast(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("qd.cb.action.recentreadbook");
		this.registerReceiver(this.receiver, filter);
	}

	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(this.receiver);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image:
			// The confirm dialog opens only when there is something to clear; an empty list just
			// shows a toast.
			if (adapter.getCount() > 0) {
				BottomAlertDialog alert = new BottomAlertDialog(this);
				alert.show(0, R.string.myrecentread_clean,
						R.string.g_alert_btn_ok, this);
			} else {
				ToastHelper.makeToast(this, R.string.myrecentread_has_clean);
			}
			break;
		// Reached from the confirm dialog's OK button; stored records are cleared first, then the
		// adapter is emptied to match.
		case R.id.alert_ok:
			RecentReadDao.clearRecentReads(this);
			adapter.clearBooks();
			ToastHelper.makeToast(this, R.string.msg_clean_recentread);
			break;
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		RecentBook recentBook = (RecentBook) parent.getItemAtPosition(position);
		// A stored BookDao entry with the same serial is used as it is, so the reader gets that
		// entry's own read state.
		BookInfo info = BookDao.getInstance().getBookBySerial(
				recentBook.serial);
		// With no stored entry, a BookInfo is built from the recent record, with format 6,
		// lastTime set to now, and the saved chapter, chapter index and percentage as its read
		// position.
		if (info == null) {
			info = new BookInfo();
			info.serial = recentBook.serial;
			info.name = recentBook.name;
			info.format = 6;
			info.readState.chapterId = recentBook.chapter;
			info.author = recentBook.author;
			info.state = recentBook.state;
			info.lastTime = System.currentTimeMillis();
			info.cover = recentBook.cover;
			info.readState.chapterIndex = recentBook.chapterIndex;
			// The recent record's percentage becomes the reader's offset.
			info.readState.offset = recentBook.percentage;
		}
		ReadBookActivity.start(this, info);
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onResume() {
		super.onResume();
	}

	/**
	 * Static nested receiver that holds the activity explicitly and reloads its adapter on each
	 * broadcast.
	 */
	public static class RecentReadBookBroadcast extends
			BroadcastReceiver {
		final MyRecentreadActivity activity;

		public RecentReadBookBroadcast(
				MyRecentreadActivity activity) {
			this.activity = activity;
		}

		public void onReceive(Context context, Intent intent) {
			activity.adapter.reload();
		}

	}
}
