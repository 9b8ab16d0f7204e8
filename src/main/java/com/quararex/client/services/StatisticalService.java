package com.quararex.client.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.alex.log.ALog;
import com.quararex.client.configure.AppInfo;

public class StatisticalService extends Service implements FinishCallback {

	/**
	 * Starts this service with one reading event, which UserLogTask sends on its own thread.
	 */
	public static void logEvent(Context context, String bookId, String chapterId, String opName){
		String userId = context.getSharedPreferences("userinfo", 0).getString("userid", "0");
		// A missing user id falls back to "0" and is still logged; only the literal text "null" is
		// skipped.
		if(userId != null && !userId.equals("null")){
			Intent intent = new Intent(context, StatisticalService.class);
			UserLogData data = new UserLogData();
			data.bookId = bookId;
			data.chapterId = chapterId;
			data.channel = AppInfo.getInstance().qdChannel;
			data.opName = opName;
			data.userId = context.getSharedPreferences("userinfo", 0).getString("userid", "0");//userid
			intent.putExtra("data", data);
			context.startService(intent);
		}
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
		super.onDestroy();
		ALog.e("onDestroy");
	}

	@Override
	public final void onFinished() {
		// Called from UserLogTask's thread once a response arrives, whatever its status, or once
		// the request fails.
		stopSelf();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky restart after the process was killed brings no intent, so no entry to send.
		if (intent == null) {
			stopSelf();
			return START_NOT_STICKY;
		}
		UserLogData data = (UserLogData) intent.getSerializableExtra("data");
		new UserLogTask(data, this);
		return super.onStartCommand(intent, flags, startId);
	} 
}
