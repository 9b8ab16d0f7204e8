/*
 * Shows the recently read books as list rows, taking the whole list from RecentReadDao when built
 * and again on reload. Rows reuse recycled views through a RecentReadViewHolder stored as each
 * view's tag, and each row shows the name, author and state, and passes the cover to ImageLoader.
 */
package com.quararex.client.activity.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quararex.client.activity.database.RecentBook;
import com.quararex.client.activity.database.RecentReadDao;
import com.quararex.client.activity.view.BookButton;
import com.quararex.client.r367495779.R;

import java.util.List;

public final class RecentReadAdapter extends BaseAdapter {

	private Activity activity;
	private LayoutInflater inflater;
	/**
	 * Raw list of RecentBook objects in the DAO's order, last read first; getView casts each entry
	 * back.
	 */
	private List books;

	public RecentReadAdapter(Activity activity) {
		super();
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		books = RecentReadDao.loadRecentReads(activity);
	}

	/**
	 * Empties only the in-memory list and redraws; stored rows stay, so a later reload brings them
	 * back.
	 */
	public void clearBooks() {
		books.clear();
		this.notifyDataSetChanged();
	}

	/**
	 * Swaps in a fresh list read from the database, so saves made elsewhere show up.
	 */
	public void reload() {
		books = RecentReadDao.loadRecentReads(activity);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return books.size();
	}

	@Override
	public Object getItem(int position) {
		return books.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row view is inflated only when there is none to recycle; its child views are cached in
		// the tag so reused views skip findViewById.
		if (convertView == null) {
			RecentReadViewHolder holder = new RecentReadViewHolder();
			convertView = inflater.inflate(
					R.layout.adapter_recentreadbook_list_item, null);
			holder.coverView = (BookButton) convertView
					.findViewById(R.id.bookcover);
			holder.nameView = (TextView) convertView.findViewById(R.id.bookname);
			holder.authorView = (TextView) convertView
					.findViewById(R.id.bookauthor);
			holder.stateView = (TextView) convertView
					.findViewById(R.id.bookstate);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
			convertView.setTag(holder);
		}
		RecentReadViewHolder holder = (RecentReadViewHolder) convertView.getTag();
		RecentBook book = (RecentBook) books.get(position);
		holder.nameView.setText(book.name);
		holder.authorView.setText(book.author);
		holder.stateView.setText(book.state);
		ImageLoader.getInstance().displayImage(book.cover, holder.coverView);
		return convertView;
	}
}
