package com.quararex.client.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.quararex.client.book.BookDao;
import com.quararex.client.book.BookInfo;

public class ReadBookActivity$CheckFreeBroadcast
	extends BroadcastReceiver
{

	/**
	 * Must be set before the receiver is registered, or onReceive fails on it.
	 */
	ReadBookActivity activity;

	@Override
	public void onReceive(Context context, Intent in)
	{
		// TextUtils.equals treats two nulls as equal. currentBook is replaced by the stored copy;
		// a book that is not stored keeps the one the reader has.
		String serial = in.getStringExtra("bookserial");
		if(TextUtils.equals(serial, activity.currentBook.serial))
		{
			BookInfo stored = BookDao.getInstance().getBookBySerial(activity.currentBook.serial);
			if(stored != null)
				activity.currentBook = stored;
		}
	}

}
