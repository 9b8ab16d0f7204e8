/*
 * Keeps the owning BookManagerAdapter's selection table in step with one row's check box. When the
 * box is ticked it adds the row's book under its bookId, and when it is cleared it removes that
 * bookId.
 */
package com.quararex.client.activity.adapter;

import android.widget.CompoundButton;

import com.quararex.client.book.BookInfo;

final class BookCheckListener implements CompoundButton.OnCheckedChangeListener {

	private BookInfo book;

	final BookManagerAdapter adapter;
	
	public BookCheckListener(BookManagerAdapter adapter, BookInfo book) {
		this.adapter = adapter;
		this.book = book;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked)
			adapter.selected.put(book.bookId, book);
		else
			adapter.selected.remove(book.bookId);
	}
}
