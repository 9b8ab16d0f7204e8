/*
 * Lists the chapters stored on a BookInfo by title and highlights the one whose title matches the
 * current reading chapter. It copies book.chapters once at construction, so sortAscending and
 * sortDescending reorder only this copy before redrawing. Both comparators are created once per
 * adapter and reused by every sort.
 */
package com.quararex.client.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quararex.client.book.BookChapter;
import com.quararex.client.book.BookInfo;
import com.quararex.client.reader.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LocalCatalogueAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	
	private List chapters;
	
	private Context context;

	BookInfo book;
	
	public LocalCatalogueAdapter(Activity context,BookInfo book) {
		DisplayMetrics metrics = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.book = book;
		this.chapters = new ArrayList();
		// Because this is a copy, sorting here never changes the order of the book's own chapter
		// list.
		chapters.addAll(book.chapters);
	}
	
	private IndexAscComparator ascComparator = new IndexAscComparator(this);
	
	private IndexDescComparator descComparator = new IndexDescComparator(this);
			  
	public void sortAscending(){
		Collections.sort(chapters, ascComparator);
		notifyDataSetChanged();
	}
	public void sortDescending(){
		Collections.sort(chapters, descComparator);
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
		LocalCatalogueHolder holder = null;
		if (convertView == null) {
			holder = new LocalCatalogueHolder(this);
			convertView = inflater.inflate(R.layout.adatper_catalogue_list_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.tv);
			convertView.setTag(holder);
		} else {
			holder = (LocalCatalogueHolder) convertView.getTag();
		}
		
		// Matching below is by title, so every chapter sharing the current chapter's title is
		// highlighted.
		BookChapter chapter = (BookChapter)chapters.get(position);
		
		// the chapter currently being read gets its own text color
		if(book != null && chapter.title.equals(book.readState.chapter.title))
			holder.title.setTextColor(context.getResources().getColor(cn.sw.ui.R.string.hello));
		else
			holder.title.setTextColor(context.getResources().getColor(R.color.font_color));
		
		holder.title.setText(chapter.title);
		
		return convertView;
	}
	
}
