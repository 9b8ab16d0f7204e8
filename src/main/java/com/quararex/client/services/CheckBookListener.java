/*
 * Handles the free-status reply for one book sent by CheckBooksService and removes its serial from
 * the shared pendingBooks on both error and result. When the reply has dataState "1" and an isFree
 * value that differs from the stored book, the stored book is updated and saved. A broadcast
 * carrying its serial is then sent.
 */
package com.quararex.client.services;

import android.content.Intent;
import android.os.Bundle;

import com.alex.http.AHandledResult;
import com.alex.http.AHttpListener;
import com.alex.log.ALog;
import com.quararex.client.book.BookDao;
import com.quararex.client.book.BookInfo;

public final class CheckBookListener implements AHttpListener {

	public BookInfo book;
	final CheckBooksService service;

	public CheckBookListener(CheckBooksService service, BookInfo book) {
		this.service = service;
		this.book = book;
	}

	@Override
	public final void onError(long taskId, Bundle extras) {
		service.pendingBooks.remove(book.serial);
		if (service.pendingBooks.size() <= 0)
			service.stopSelf();
	}

	@Override
	public final void onResult(long taskId, Bundle extras,
			AHandledResult result) {
		// The serial is removed first, so a reply whose dataState is not "1" still counts as
		// answered.
		service.pendingBooks.remove(book.serial);
		com.quararex.client.response.BookInfo bookInfo = (com.quararex.client.response.BookInfo) result.mObj;
		if (bookInfo.dataState != null && bookInfo.dataState.equals("1")) {
			ALog.e(bookInfo.bookName + "  bookInfo.mBookIsFree" + bookInfo.isFree +
					"   mBook.mIsFree:" + book.isFree);
			if (bookInfo.isFree != book.isFree) {
				book.isFree = bookInfo.isFree;
				BookDao.getInstance().updateBook(book);
				Intent intent = new Intent("qd.cb.action.checkfree");
				intent.putExtra("bookserial", book.serial);
				service.sendBroadcast(intent);
			}
		}
		// Only the last answer (result or error) stops the service.
		if (service.pendingBooks.size() <= 0)
			service.stopSelf();
	}
}
