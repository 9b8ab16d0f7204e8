/*
 * Checks followed books for new chapters and tells the user when any have changed. Within set
 * hours, onStartCommand fills pendingTasks with each selected ongoing book and then sends one
 * chapter request per book. BookUpdateListener handles each reply and records changed books in
 * updatedBooks. On the last reply it triggers showNotification and stops the service.
 */
package com.quararex.client.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.alex.log.ALog;
import com.quararex.client.activity.MainActivity;
import com.quararex.client.activity.database.UpdateBook;
import com.quararex.client.activity.database.UpdateBookDao;
import com.quararex.client.book.net.BookApi;
import com.quararex.client.r367495779.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class UpdateBookService extends Service {

	/**
	 * Maps a serial to its UpdateBook for books still awaiting a reply; an empty map means the run
	 * is over.
	 */
	public HashMap pendingTasks;

	/**
	 * Holds the UpdateBook entries whose chapter count changed in this run; showNotification reads
	 * them.
	 */
	public List updatedBooks;

	public final void showNotification() {
		PendingIntent intent = null;

		StringBuffer contentTitleBuffer = new StringBuffer();
		StringBuffer contentTextBuffer = new StringBuffer();

		// One book gives a title with its name and an intent carrying its serial under "BOOK".
		// Several books give a count in the title and every name in the text, with no serial.
		if (updatedBooks.size() == 1) {
			UpdateBook updateBook = (UpdateBook) updatedBooks.get(0);
			contentTitleBuffer.append("您追的《");
			contentTitleBuffer.append(updateBook.name);
			contentTitleBuffer.append("》更新了");
			contentTextBuffer.append("点击立刻继续阅读");
			Intent reintent = new Intent ("com.quararex.client");
			reintent.setClass(this, MainActivity.class);
			reintent.putExtra("BOOK", updateBook.serial);
			reintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
			// extras each time.
			intent = PendingIntent.getActivity(getBaseContext(), 1, reintent,
					PendingIntent.FLAG_UPDATE_CURRENT);
		} else if (updatedBooks.size() > 1) {
			contentTitleBuffer.append("您有");
			contentTitleBuffer.append(updatedBooks.size());
			contentTitleBuffer.append("本书更新了");
			for (Object obj : updatedBooks) {
				UpdateBook updateBook = (UpdateBook) obj;
				contentTextBuffer.append("《");
				contentTextBuffer.append(updateBook.name);
				contentTextBuffer.append("》");
			}
			contentTextBuffer.append("点击查看");
			Intent reintent = new Intent ("com.quararex.client");
			reintent.setClass(this, MainActivity.class);
			reintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent = PendingIntent.getActivity(getBaseContext(), 1, reintent,
					PendingIntent.FLAG_UPDATE_CURRENT);
		}
		NotificationManager notificationManager = (NotificationManager) getBaseContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = new Notification(R.drawable.ic_launcher, "您关注的小说有更新啦！",
				System.currentTimeMillis());
		n.flags = Notification.FLAG_AUTO_CANCEL;
		n.setLatestEventInfo(this.getBaseContext(), contentTitleBuffer.toString(),
				contentTextBuffer.toString(), intent);
		// Notification id 1 means each run replaces the previous notification instead of adding
		// another.
		notificationManager.notify(1, n);
	}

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
		ALog.e("onDestroy");
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Date date = new Date(System.currentTimeMillis());
		int hour = date.getHours();
		ALog.e("hour:" + hour);
		// Checks run only in local hours 7, 11 to 14 and 17 to 23. E.g. at hour 9 or 15 the
		// service stops at once.
		boolean isShow = (hour >= 7 && hour < 8) || (hour >= 11 && hour < 15)|| (hour >= 17 && hour < 24);
		if (isShow) {
			updatedBooks = new ArrayList();
			pendingTasks = new HashMap();

			List<UpdateBook> udpateBooks = UpdateBookDao
					.loadUpdateBooks(this);
			for (UpdateBook book : udpateBooks) {
				boolean ongoing = book.state != null && book.state.contains("连");
				if (ongoing && book.selected) {
					pendingTasks.put(book.serial, book);
				}
			}
			// Requests go out only after pendingTasks is complete, so an early reply cannot empty
			// it while books remain unsent. Both loops must use the same filter, or the service
			// waits on a book that never gets a request.
			for (UpdateBook book : udpateBooks) {
				boolean ongoing = book.state != null && book.state.contains("连");
				if (ongoing && book.selected) {
					BookApi.getInstance().loadViewData(book.serial, null, new BookUpdateListener(this,book));
				}
			}
			// With no book to check, no reply will come to stop the service.
			if (pendingTasks.size() <= 0)
				stopSelf();
		} else {
			ALog.e("onStartCommand");
			stopSelf();
		}
		return super.onStartCommand(intent, flags, startId);
	}
}
