/*
 * Runs a start-up sequence: request a cmid and save it, then read a bundled book description from
 * the asset "bookinfo". That description becomes a local BookInfo, which is passed to
 * ApiClient.getSingleSimpleBook. Replies for task id 2 drive this sequence, and results or errors
 * for any other task id stop the service.
 */
package com.quararex.client.services;

import android.app.Service;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.IBinder;

import com.alex.http.AHandledResult;
import com.alex.http.AHttpException;
import com.alex.http.AHttpListener;
import com.quararex.client.api.ApiClient;
import com.quararex.client.response.BookInfoHandler;
import com.quararex.client.response.CmidResult;
import com.quararex.client.book.BookInfo;
import com.quararex.client.configure.SettingsPrefs;

import java.io.IOException;
import java.io.InputStream;

public class ClientStartService extends Service implements AHttpListener,
		FinishCallback {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onError(long taskid, Bundle extraDatas) {
		// An error for task 2 leaves the service running; stopSelf here covers every other task
		// id.
		if (taskid == 2) {
		} else {
			stopSelf();
		}
	}

	@Override
	public void onResult(long taskid, Bundle extraDatas, AHandledResult result) {
		// Task id 2 is treated as the cmid reply, so its result is cast to CmidResult.
		if (taskid == 2) {
			CmidResult res = (CmidResult) result.mObj;
			// Only a dataState of "1" counts as success; otherwise null is saved as the cmid.
			boolean isSuccess = res.dataState != null && res.dataState.equals("1");
			if (isSuccess) {
				SettingsPrefs.getInstance().saveCmid(this, res.cmId);
			} else {
				SettingsPrefs.getInstance().saveCmid(this, null);
			}

			AssetManager manager = getAssets();
			try {
				InputStream inputStream = manager.open("bookinfo");
				// The whole asset is read into one array sized by available() and decoded with the
				// platform default charset.
				byte[] array = new byte[inputStream.available()];
				inputStream.read(array);
				inputStream.close();
				String chapterString = new String(array);
				BookInfoHandler handler = new BookInfoHandler();
				AHandledResult handlerResult = null;
				try {
					handlerResult = handler.handle(0, chapterString, null);

					com.quararex.client.response.BookInfo data = (com.quararex.client.response.BookInfo) handlerResult.mObj;
					BookInfo info = new BookInfo();
					info.serial = data.bookId;
					info.name = data.bookName;
					// The format value 6 and the copied fields describe the bundled book, and its
					// first chapter id goes into readState.chapterName.
					info.format = 6;
					info.state = data.state;
					// chapterCount holds the chapter total here. This is the field
					// BookUpdateListener compares against remote chapter counts.
					info.chapterCount = data.total;
					info.cover = data.cover;
					info.opeName = data.opName;
					info.lastUpdateTime = System.currentTimeMillis();
					info.author = data.author;
					info.readState.chapterName = data.firstChapterId;
					info.isFree = data.isFree;
					ApiClient.getInstance().getSingleSimpleBook(this, info);
				} catch (AHttpException e) {
					e.printStackTrace();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			stopSelf();
		}
	}

	/**
	 * This method is empty; in this class only onResult and onError call stopSelf.
	 */
	@Override
	public final void onFinished() {

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		ApiClient.getInstance().getCmid(this);
		return super.onStartCommand(intent, flags, startId);
	}
}
