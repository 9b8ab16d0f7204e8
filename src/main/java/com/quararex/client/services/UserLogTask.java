/*
 * Sends one user log entry as an HTTP GET on its own thread and then calls the FinishCallback. The
 * request path carries the entry's fields, the saved cmid, the current time and an MD5 signature.
 * The signature covers the same values, so the path and the signed string are built from identical
 * inputs in a fixed order.
 */
package com.quararex.client.services;

import com.alex.log.ALog;
import com.quararex.client.book.util.Md5Util;
import com.quararex.client.configure.SettingsPrefs;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public final class UserLogTask implements Runnable {
	private FinishCallback callback;

	private UserLogData logData;

	/**
	 * The constructor starts the worker thread itself, so creating the object is enough to send
	 * the entry, and onFinished then runs on that thread.
	 */
	public UserLogTask(UserLogData data, FinishCallback cb) {
		logData = data;
		callback = cb;
		new Thread(this).start();
	}

	@Override
	public final void run() {
		try {
			StringBuffer buffer = new StringBuffer();
			buffer.append("http://api.bookclient.example:8096/4GReadAPP/");
			buffer.append("book/userlog/");
			// The path segments follow the order user id, channel, book id, op name, chapter id,
			// cmid, time, signature. A null field is appended as the text null in both strings.
			buffer.append(logData.userId);
			buffer.append("/");
			buffer.append(logData.channel);
			buffer.append("/");
			buffer.append(logData.bookId);
			buffer.append("/");
			buffer.append(logData.opName);
			buffer.append("/");
			buffer.append(logData.chapterId);
			buffer.append("/");
			buffer.append(SettingsPrefs.getInstance().getCmid());
			buffer.append("/");
			// The same value goes into both the path and the signed string, so they must match.
			long nowMillis = System.currentTimeMillis();
			buffer.append(nowMillis);
			buffer.append("/");

			// signature over the request parameters plus a shared salt
			StringBuffer filterBuffer = new StringBuffer("");
			filterBuffer.append("u_id=");
			filterBuffer.append(logData.userId);
			filterBuffer.append("&channel=");
			filterBuffer.append(logData.channel);
			filterBuffer.append("&b_id=");
			filterBuffer.append(logData.bookId);
			filterBuffer.append("&b_opname=");
			filterBuffer.append(logData.opName);
			filterBuffer.append("&c_id=");
			filterBuffer.append(logData.chapterId);
			filterBuffer.append("&cm=");
			filterBuffer.append(SettingsPrefs.getInstance().getCmid());
			filterBuffer.append("&data=");
			filterBuffer.append(nowMillis);
			// The constant is appended straight after the time with no separator before hashing,
			// and only the digest goes into the URL.
			filterBuffer.append("SIGN_SALT_PLACEHOLDER");
			String soure = filterBuffer.toString();
			String md5String = Md5Util.getMd5(soure);
			buffer.append(md5String);
			HttpGet httpRequest = new HttpGet(buffer.toString());

			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			httpclient.getConnectionManager().shutdown();
			ALog.e("success:" + buffer.toString());
			// Both branches call onFinished, so any HTTP status stops the service; so does a failed
			// request, in the catch below.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				callback.onFinished();
			} else {
				callback.onFinished();
			}
		} catch (Exception e) {
			e.printStackTrace();
			callback.onFinished();
		}
	}
}
