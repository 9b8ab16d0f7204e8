/*
 * Handles the reply to one followed book's chapter request for UpdateBookService and shares that
 * service's pendingTasks and updatedBooks. Each reply removes its book's serial from pendingTasks.
 * The reply that empties it stops the service, first sending a broadcast and a notification if any
 * book changed.
 */
package com.quararex.client.services;

import android.content.Intent;

import com.quararex.client.activity.database.UpdateBook;
import com.quararex.client.book.BookDao;
import com.quararex.client.book.BookInfo;
import com.quararex.client.book.net.BaseRequest;
import com.quararex.client.book.net.BookRequestListener;

/**
 * Compares one followed book's remote chapter count with the stored chapterCount.
 */
final class BookUpdateListener implements BookRequestListener {
	private UpdateBook book;
	final UpdateBookService service;

	public BookUpdateListener(UpdateBookService service, UpdateBook book) {
		this.service = service;
		this.book = book;
	}

	@Override
	public final void onComplete(BaseRequest request, int type, int page,
			Object result) {
		com.quararex.client.book.parser.model.BookViewInfo remoteInfo = (com.quararex.client.book.parser.model.BookViewInfo) result;
		BookInfo loacalInfo = BookDao.getInstance().getBookBySerial(
				book.serial);
		if (loacalInfo != null) {
			// A stored count of 0 only records the total and does not flag the book. E.g. stored
			// 120, remote 123: the count becomes 123, attachedInt is set to 1 and the book is
			// listed as updated.
			if (loacalInfo.chapterCount == 0) {
				loacalInfo.chapterCount = remoteInfo.chapterTotal;
				BookDao.getInstance().updateBook(loacalInfo);
			} else if (remoteInfo.chapterTotal != loacalInfo.chapterCount) {
				loacalInfo.chapterCount = remoteInfo.chapterTotal;
				loacalInfo.attachedInt = 1;
				BookDao.getInstance().updateBook(loacalInfo);
				// This must run before the removal below, or get would return null.
				service.updatedBooks.add(service.pendingTasks.get(book.serial));
			}
		}
		service.pendingTasks.remove(book.serial);
		if (service.pendingTasks.size() <= 0) {
			if (service.updatedBooks.size() > 0) {
				Intent intent = new Intent("qd.cb.action.updatebook");
				service.sendBroadcast(intent);
				service.showNotification();
			}
			service.stopSelf();
		}
	}

	@Override
	public final void onFinish() {
		service.pendingTasks.remove(book.serial);
		if (service.pendingTasks.size() <= 0) {
			service.stopSelf();
		}
	}
}
