/*
 * Lists a book's chapters by name and gives the chapter matching the book's current reading
 * position a separate text color. setChapters replaces the whole list and triggers a redraw; until
 * it is called the list is empty. Rows reuse a CatalogueHolder kept in each view's tag.
 */
package com.quararex.client.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quararex.client.book.BookInfo;
import com.quararex.client.book.parser.ChapterInfo;
import com.quararex.client.reader.R;

import java.util.Vector;

public final class CatalogueAdapter extends BaseAdapter implements OnClickListener {
	private LayoutInflater inflater;

	/**
	 * Starts empty and is filled only by setChapters; getView casts each element to ChapterInfo.
	 */
	private Vector chapters;

	private Context context;

	BookInfo book;

	public CatalogueAdapter(Activity context, BookInfo book) {
		DisplayMetrics metrics = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		this.context = context;
		inflater = LayoutInflater.from(context);
		chapters = new Vector();
		this.book = book;
	}

	/**
	 * Copies the elements into this adapter's own vector, so later changes to the caller's vector
	 * don't show until setChapters is called again.
	 */
	public void setChapters(Vector newChapters) {
		chapters.clear();
		chapters.addAll(newChapters);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return chapters.size();
	}

	@Override
	public Object getItem(int position) {
		return chapters.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CatalogueHolder holder = null;
		// Without a recycled view a row is inflated and its title view is cached in a holder on
		// the tag.
		if (convertView == null) {
			holder = new CatalogueHolder(this);
			convertView = inflater.inflate(
					R.layout.adatper_catalogue_list_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.tv);
			convertView.setTag(holder);
		} else {
			holder = (CatalogueHolder) convertView.getTag();
		}

		// When book is set, its readState.chapter must be non-null, and chapter.chapterId must
		// be non-null, for the comparison below.
		ChapterInfo chapter = (ChapterInfo) chapters.get(position);

		// the chapter currently being read gets its own text color
		if (book != null && chapter.chapterId.equals(book.readState.chapter.serial))
			holder.title.setTextColor(context.getResources().getColor(cn.sw.ui.R.string.hello));
		else
			holder.title.setTextColor(context.getResources().getColor(
					R.color.font_color));

		holder.title.setText(chapter.chapterName);

		return convertView;
	}

	@Override
	public void onClick(View v) {
	}
}
