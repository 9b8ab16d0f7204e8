/*
 * Shows a growing list of comment items, each with a book name line, creation time, praise count
 * and text. addComments appends to the existing rows rather than replacing them, so callers can
 * load further batches. The list starts empty.
 */
package com.quararex.client.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quararex.client.response.CommentItem;
import com.quararex.client.reader.R;

import java.util.ArrayList;
import java.util.List;

public final class CommentsAdapter extends BaseAdapter {
	private Context context;

	private LayoutInflater inflater;

	private List comments;

	public CommentsAdapter(Context context) {
		this.context = context;
		comments = new ArrayList();
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Nothing is de-duplicated, so passing the same items twice shows them twice.
	 */
	public void addComments(List comments) {
		this.comments.addAll(comments);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommentsHolder holder = null;
		if (convertView == null) {
			holder = new CommentsHolder();
			convertView = inflater
					.inflate(R.layout.adapter_comments_item, null);
			holder.bookName = (TextView) convertView
					.findViewById(R.id.bookname);
			
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.praise = (TextView) convertView.findViewById(R.id.praise);
			convertView.setTag(holder);
		} else {
			holder = (CommentsHolder) convertView.getTag();
		}
		CommentItem comment = (CommentItem) comments.get(position);
		// The book name is passed as the argument of a format string resource rather than being
		// shown raw.
		holder.bookName.setText(context.getString(R.string.str_mycomments_bookname, comment.bookName));
		holder.time.setText(comment.createTime);
		holder.praise.setText(comment.flower);
		holder.content.setText(comment.content);
		convertView.setBackgroundDrawable(null);
		return convertView;
	}

}
