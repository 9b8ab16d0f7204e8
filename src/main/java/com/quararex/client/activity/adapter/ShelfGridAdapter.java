/*
 * Feeds a book grid from BookDao: all books (an empty keyword) at construction, and the matches
 * for a keyword in setFilter. Each load clears, refills and redraws the list. getView reuses a
 * TilingHolder from the view's tag, loads the cover image, centres short names and pads each cell
 * by its position modulo three. Display metrics read at construction turn the padding figures from
 * dp into pixels.
 */
package com.quararex.client.activity.adapter;

import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alex.log.ALog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quararex.client.activity.BookShelfActivity;
import com.quararex.client.activity.view.BookButton;
import com.quararex.client.book.BookDao;
import com.quararex.client.book.BookInfo;
import com.quararex.client.reader.R;

import java.util.Vector;

public final class ShelfGridAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private DisplayMetrics metrics;

	private Vector<BookInfo> books;

	public ShelfGridAdapter(BookShelfActivity context) {
		books = new Vector<BookInfo>();
		inflater = LayoutInflater.from(context);
		metrics = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		books.clear();
		books.addAll(BookDao.getInstance().queryBooksByName(""));
		ALog.e("notifyBookChange:");
		notifyDataSetChanged();
	}

	public void setFilter(String keyword) {
		books.clear();
		books.addAll(BookDao.getInstance().queryBooksByName(keyword));
		ALog.e("notifyBookChange:");
		notifyDataSetChanged();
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
		TilingHolder holder = null;
		if (convertView == null) {
			holder = new TilingHolder();
			convertView = inflater.inflate(
					R.layout.adapter_bookshelf_tiling_item, null);
			holder.cover = (BookButton) convertView
					.findViewById(R.id.bookcover);
			holder.name = (TextView) convertView.findViewById(R.id.bookname);
			holder.updateFlag = (ImageView) convertView
					.findViewById(R.id.is_update);
			convertView.setTag(holder);
		} else {
			holder = (TilingHolder) convertView.getTag();
		}
		BookInfo book = books.get(position);
		holder.cover.reset();
		ImageLoader.getInstance().displayImage(book.cover, holder.cover);
		holder.name.setText(book.name);
		if (book.name.length() <= 6) {
			holder.name.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
		} else {
			holder.name.setGravity(Gravity.LEFT | Gravity.TOP);
		}
		holder.cover.setTag(book);
		// Two lines are always reserved, so names of any length take the same height.
		holder.name.setLines(2);
		// Position mod 3 picks the padding: remainder 0 gets 25dp on the left, remainder 2 gets
		// 25dp on the right, remainder 1 gets neither, and every cell gets 20dp on top. E.g. at
		// density 2.0, position 3 gets 50px left and 40px top.
		if (position % 3 == 0) {
			convertView.setPadding((int) (25 * metrics.density),
					(int) (20 * metrics.density), 0, 0);
		} else if (position % 3 == 2) {
			convertView.setPadding(0, (int) (20 * metrics.density),
					(int) (25 * metrics.density), 0);
		} else {
			convertView.setPadding(0, (int) (20 * metrics.density), 0, 0);
		}
		// The marker is shown only when attachedInt is 1, and is hidden otherwise so recycled
		// cells don't keep it.
		if (book.attachedInt == 1)
			holder.updateFlag.setVisibility(View.VISIBLE);
		else
			holder.updateFlag.setVisibility(View.GONE);
		convertView.setBackgroundDrawable(null);
		return convertView;
	}

}
