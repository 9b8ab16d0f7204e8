package com.quararex.client.activity;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.os.Handler;

import com.alex.http.AHandledResult;
import com.alex.http.AHttpEngine;
import com.alex.http.AHttpListener;
import com.alex.http.AHttpRequest;
import com.quararex.client.activity.database.UpdateBook;
import com.quararex.client.activity.database.UpdateBookDao;
import com.quararex.client.activity.helper.ShortcutHelper;
import com.quararex.client.api.ApiClient;
import com.quararex.client.response.BookListItem;
import com.quararex.client.response.BookListResult;
import com.quararex.client.response.CmidResult;
import com.quararex.client.book.BookDao;
import com.quararex.client.book.BookInfo;
import com.quararex.client.book.reader.ReaderSettings;
import com.quararex.client.configure.SettingsPrefs;
import com.quararex.client.r367495779.R;
import com.quararex.client.services.AlarmScheduler;
import com.quararex.client.services.ClientStartService;
import com.quararex.client.services.GetUserInfoService;

import java.util.List;
import java.util.Vector;

public class LoadingActivity extends BaseActivity implements SensorEventListener, AHttpListener {

	AHttpRequest request;

	Handler handler = new LoadingHandler(this);

	// Opens the book shelf or the single book screen and closes the loading screen.
	static void goMain(LoadingActivity activity) {
		Intent intent = new Intent();
		if (SettingsPrefs.getInstance().isInBookShelf(activity)) {
			intent.setClass(activity, MainActivity.class);
		} else {
			intent.setClass(activity, SingleBookActivity.class);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		activity.finish();
		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	// The first time the guide pages are shown; after that the main screen opens at once.
	void initWelcomeActivity() {
		if (SettingsPrefs.getInstance().isGuide(this)) {
			startActivity(new Intent(this, GuideActivity.class));
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		} else {
			goMain(this);
		}
	}

	@Override
	public void onBackPressed() {
		AHttpEngine.getInstance().removeRequest(request);
		configureApp.exitApp();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);

		// create shortcut.
		if (!SettingsPrefs.getInstance().isShortcutCreated(this)) {
			new ShortcutHelper(this).refreshShortcut();
		}

		// get cmid.
		if (SettingsPrefs.getInstance().isFirstRun(this)) {
			request = ApiClient.getInstance().getCmid(this);
		} else {
			handler.sendEmptyMessageDelayed(5, 1000);
		}

		//start service
		startService(new Intent(this, ClientStartService.class));
		startService(new Intent(this, GetUserInfoService.class));

		//schedule alarm
		AlarmScheduler.scheduleUpdateAlarm(this);
		AlarmScheduler.scheduleCheckAlarm(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onAccuracyChanged(Sensor arg0, int arg1) {

	}

	@Override
	public void onError(long code, Bundle result) {
		if (code == 17L) {
			handler.sendEmptyMessage(6);
		} else if (code == 2L) {
			handler.sendEmptyMessage(4);
		}

	}

	@Override
	public void onResult(long code, Bundle bundle, AHandledResult result) {
		if (code == 2L) {
			CmidResult r = (CmidResult) result.mObj;
			boolean success = (r.dataState != null && r.dataState.equals("1"));

			if (success) {
				SettingsPrefs.getInstance().saveCmid(this, r.cmId);
				handler.sendEmptyMessage(3);
			} else {
				handler.sendEmptyMessage(4);
			}
		} else if (code == 17L) {
			BookListResult r = (BookListResult) result.mObj;
			boolean success = (r.dataState != null && r.dataState.equals("1"));

			if (success) {
				Vector<BookInfo> books = new Vector<BookInfo>();
				for (BookListItem item : r.books) {
					BookInfo book = new BookInfo();
					book.serial = item.bookId;
					book.name = item.bookName;
					book.lastChapter = item.lastChapter;
					book.lastUpdateTime = item.updateTime;
					book.author = item.author;
					book.brief = item.info;
					book.cover = item.cover;
					book.opeName = item.opName;
					book.isFree = item.isFree;
					book.format = 6;
					books.add(book);
				}
				BookDao.getInstance().insertBooks(books);
				List<UpdateBook> updateList = UpdateBookDao.loadUpdateBooks(this);
				if (updateList.size() <= 0) {
					for (BookInfo bi : books) {
						UpdateBook ub = new UpdateBook();
						ub.serial = bi.serial;
						ub.author = bi.author;
						ub.cover = bi.cover;
						ub.state = bi.state;
						ub.name = bi.name;
						ub.selected = true;
						UpdateBookDao.insertUpdateBook(this, ub);
					}
				}

				SettingsPrefs.getInstance().markNotFirstRun(this);
				handler.sendEmptyMessage(5);
			} else {
				handler.sendEmptyMessage(6);
			}
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float brightness = event.values[0] / 255;
		ReaderSettings.getInstance().setBrightness(brightness);
	}

}
