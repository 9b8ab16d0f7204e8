/*
 * Backs a book management list whose rows carry check boxes for picking books to delete. Books
 * load once from BookDao.getAllBooks. The package-visible selected table, keyed by bookId, is
 * written by BookCheckListener as boxes toggle, and by selectAll and clearSelection.
 * deleteSelected collects the selected books, hands them to BookDao, then empties the selection
 * and reloads the list from the DAO.
 */
package com.quararex.client.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quararex.client.activity.view.BookButton;
import com.quararex.client.book.BookDao;
import com.quararex.client.book.BookInfo;
import com.quararex.client.reader.R;

import java.util.Hashtable;
import java.util.Vector;

public final class BookManagerAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private Vector books;

	/**
	 * Selected books keyed by bookId; BookCheckListener writes to it directly, which is why it is
	 * package-visible.
	 */
	Hashtable selected;

	private Context context;

	public BookManagerAdapter(Activity context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		books = new Vector();
		selected = new Hashtable();
		books.addAll(BookDao.getInstance().getAllBooks());
	}

	public void selectAll() {
		for (int i = 0; i < books.size(); i++) {
			BookInfo book = (BookInfo) books.get(i);
			selected.put(book.bookId, book);
		}
		notifyDataSetChanged();

	}

	public void clearSelection() {
		selected.clear();
		notifyDataSetChanged();
	}

	public boolean hasSelection() {
		return !selected.isEmpty();
	}

	public void deleteSelected() {
		Vector delbooks = new Vector();
		// Walks the list rather than the table, so the books handed to the DAO come in list order.
		for (int i = 0; i < books.size(); i++) {
			BookInfo book = (BookInfo) books.get(i);
			if(selected.containsKey(book.bookId)){
				delbooks.add(books.get(i));
			}
		}
		BookDao.getInstance().deleteBooks(delbooks);
		selected.clear();
		books.clear();
		// Reloading from the DAO rather than removing rows locally makes the list show whatever
		// deleteBooks actually left.
		books.addAll(BookDao.getInstance().getAllBooks());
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
		BookManagerHolder holder = null;
		if (convertView == null) {
			holder = new BookManagerHolder();
			convertView = inflater.inflate(
					R.layout.adapter_managebook_list_item, null);
			holder.cover = (BookButton) convertView
					.findViewById(R.id.bookcover);
			holder.name = (TextView) convertView.findViewById(R.id.bookname);
			holder.author = (TextView) convertView.findViewById(R.id.bookauthor);
			holder.state = (TextView) convertView.findViewById(R.id.bookstate);
			holder.checkBox = (CheckBox)convertView.findViewById(R.id.checkbox);
			convertView.setTag(holder);
		} else {
			holder = (BookManagerHolder) convertView.getTag();
		}
		BookInfo book = (BookInfo) books.get(position);
		ImageLoader.getInstance().displayImage(book.cover, holder.cover);
		holder.name.setText(book.name);
		holder.author.setText(book.author);
		holder.state.setText(book.state);
		
		// The listener is replaced before setChecked, so setting the box fires the new listener,
		// which re-puts or removes this same book and leaves the table as it was. Setting it first
		// would run a recycled row's old listener and change the previous book's entry.
		holder.checkBox
				.setOnCheckedChangeListener(new BookCheckListener(this, book));
		holder.checkBox.setChecked(selected.containsKey(book.bookId));
		
		return convertView;
	}

}
