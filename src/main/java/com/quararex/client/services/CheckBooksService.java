/*
 * The daily alarm in AlarmScheduler starts this service. It asks the server about every stored
 * book whose isFree is 2 and stays alive until CheckBookListener has removed each such book from
 * pendingBooks.
 */
package com.quararex.client.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.quararex.client.api.ApiClient;
import com.quararex.client.book.BookDao;
import com.quararex.client.book.BookInfo;

import java.util.HashMap;
import java.util.Vector;

public class CheckBooksService extends Service {
	public HashMap pendingBooks;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		pendingBooks = new HashMap();
		Vector allBooks = BookDao.getInstance().getAllBooks();
		for (int i = 0; i < allBooks.size(); i++) {
			BookInfo info = (BookInfo) allBooks.get(i);
			if (info.isFree == 2) {
				// The key is put before the request goes out, so the listener has an entry to
				// remove. Books with any other isFree value are not checked.
				pendingBooks.put(info.serial, info);
				ApiClient.getInstance().getSimpleBook(new CheckBookListener(this,info), info);
			}
		}
		// With no book to check, no reply will come to stop the service.
		if (pendingBooks.size() <= 0)
			stopSelf();
		return super.onStartCommand(intent, flags, startId);
	}
}
