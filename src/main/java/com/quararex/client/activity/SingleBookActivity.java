/*
 * Shows the first book returned by BookDao.getAllBooks, with its cover, name, author and brief.
 * "Read" opens it in ReadBookActivity. The shelf button finishes this screen, starts MainActivity
 * and sets the bookshelf flag. Back exits the app.
 */
package com.quararex.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quararex.client.book.BookDao;
import com.quararex.client.book.BookInfo;
import com.quararex.client.configure.SettingsPrefs;
import com.quararex.client.r367495779.R;

import java.util.Vector;

public class SingleBookActivity extends BaseActivity implements
		View.OnClickListener {

	private BookInfo book;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_book);
		Vector all = BookDao.getInstance().getAllBooks();
		// With no stored books nothing is filled in and the buttons get no listener. So onClick
		// never runs with book still null.
		if (all.size() > 0) {
			book = (BookInfo) all.get(0);
			ImageView cover = (ImageView) findViewById(R.id.book_cover);
			ImageLoader.getInstance().displayImage(book.cover, cover);
			((TextView) findViewById(R.id.bookname)).setText(book.name);
			((TextView) findViewById(R.id.book_author)).setText("作者："
					+ book.author);
			((TextView) findViewById(R.id.book_desc)).setText(book.brief);

			((Button) findViewById(R.id.read)).setOnClickListener(this);
			((Button) findViewById(R.id.in_bookshelf)).setOnClickListener(this);

		}
	}

	@Override
	public void onBackPressed() {
		// Back exits through configureApp instead of just finishing this screen.
		configureApp.exitApp();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.read:
			ReadBookActivity.start(this, book);
			break;
		case R.id.in_bookshelf:
			// This screen finishes before MainActivity starts, and the flag is set after that.
			finish();
			Intent i = new Intent();
			i.setClass(this, MainActivity.class);
			startActivity(i);
			SettingsPrefs.getInstance().markInBookShelfFlag(this);
			break;
		}
	}
}
