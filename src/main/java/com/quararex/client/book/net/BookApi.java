/*
 * Builds HTTP requests for book data, chapter pages, catalogs, form posts and purchases, and
 * submits each one to a single shared HttpClientManager queue. Each builder pairs a parser with a
 * RequestCallbackHolder that wraps the caller's listener, then returns the submitted request.
 * initialize must run first so that the queue is configured, and collectDeviceInfo copies the
 * stored session values into that queue. requestWithKey remembers its url, and loadBookPage later
 * appends that url, so loadBookPage depends on an earlier requestWithKey or loadHtmlPage call.
 */
package com.quararex.client.book.net;

import android.content.Context;
import android.os.Bundle;

import com.quararex.client.book.parser.BookEntry;
import com.quararex.client.book.parser.BookInfoParser;
import com.quararex.client.book.parser.ChapterListParser;
import com.quararex.client.book.parser.ContentParser;
import com.quararex.client.configure.ConfigureApp;
import com.quararex.client.configure.SessionPrefs;
import com.quararex.client.configure.SettingsPrefs;

import java.net.URLEncoder;

/**
 * http请求接口实现类
 * 
 */
public final class BookApi {
	
	/**
	 * Created on the first getInstance call and shared by all callers after that.
	 */
	private static BookApi instance;

	/**
	 * Kept from initialize so that reset can rebuild the queue with the same context.
	 */
	private Context context;
	
	private HttpClientManager requestQueue = new HttpClientManager();

	/**
	 * The last url passed to requestWithKey, stored before resolveUrl runs; getUrl and
	 * loadBookPage read it.
	 */
	private String url;
	

	public static BookApi getInstance() {
		if (instance == null) {
			instance = new BookApi();
		}
		return instance;
	}
	
	public final void initialize(final Context context) {
		this.context = context;
		// Debug mode only changes how the new RequestConfig is built; the queue is configured
		// either way.
		if (ConfigureApp.debugMode) {
			RequestConfig config = new RequestConfig(new RequestConfigBuilder().enableDebug());
			requestQueue.configure(config);
		} else {
			RequestConfig config = new RequestConfig(new RequestConfigBuilder());
			requestQueue.configure(config);
		}
	}
	
	public final void collectDeviceInfo(final Context context) {
		String sessionId = SessionPrefs.getSessionId(context);
		String vistorId = SessionPrefs.getVisitorId(context);
		String phone = SessionPrefs.getPhone(context);
		String token = SessionPrefs.getPhoneToken(context);
		String catk = SessionPrefs.getCatk(context);
		requestQueue.setSession(sessionId, vistorId, phone, token, catk);
	}

	/**
	 * A fresh queue has no configuration or session, so it is configured and loaded from stored
	 * prefs before clearSession runs on it.
	 */
	public final void reset() {
		requestQueue = new HttpClientManager();
		initialize(context);
		collectDeviceInfo(context);
		requestQueue.clearSession();
	}

	/**
	 * Turns "&amp;" from page markup back into "&", then prefixes baseUrl to relative paths.
	 * Anything starting with "http", including "https", keeps its host.
	 */
	private static String resolveUrl(String url) {
		url = url.replace("&amp;", "&");
		if (!url.startsWith("http")) {
			url = WapConstants.baseUrl + url;
		}
		return url;
	}

	
	public final GetRequest loadViewData(final String bookId,
			final String chapterId, final BookRequestListener listener) {
		BookInfoParser parser = new BookInfoParser();
		RequestCallbackHolder holder = new RequestCallbackHolder();
		holder.setListener(listener);
		// Only bookId and cmid go into the url; chapterId travels in the extras bundle instead.
		String url = "http://wap.cmread.com/r/p/viewdata.jsp?bid=" + bookId + "&vt=9&cm=" + SettingsPrefs.getInstance().getCmid();
		GetRequest request = new GetRequest(1, parser, holder, url);
		Bundle b = new Bundle();
		b.putString("chapterId", chapterId);
		request.setExtras(b);
		requestQueue.submit(request);
		return request;
	}

	public final BaseRequest requestWithKey(int key, final String url,
			final BookRequestListener listener) {
		this.url = url;
		ContentParser parser = new ContentParser();
		RequestCallbackHolder holder = new RequestCallbackHolder();
		holder.setListener(listener);
		// The raw url is remembered, but the request uses the resolved one, and key rides along in
		// the extras under "key".
		GetRequest request = new GetRequest(3, parser, holder,
				resolveUrl(url));
		Bundle b = new Bundle();
		b.putInt("key", key);
		request.setExtras(b);
		requestQueue.submit(request);
		return request;
	}
	
	public final BaseRequest loadHtmlPage(int key, final String bookId, final String chapterId, final BookRequestListener listener) {
		String url = new StringBuffer().append(("http://wap.cmread.com/r/"))
				.append(bookId)
				.append("/")
				.append(chapterId)
				.append(".htm?vt=9&cm=").append(SettingsPrefs.getInstance().getCmid()).toString();
		// For example, bookId "p" and chapterId "x" give ".../r/p/x.htm?vt=9&cm=<cmid>". This also
		// becomes the remembered url.
		return requestWithKey(key, url, listener);
	}

	public final BaseRequest submitForm(final BookEntry entry, final String nameText, final String contentText, final BookRequestListener listener) {
		final ContentParser contentParser = new ContentParser();
		RequestCallbackHolder holder = new RequestCallbackHolder();
		holder.setListener(listener);
		// entry.url is used as given, without resolveUrl, and redirects are followed.
		PostRequest request = new PostRequest(5, contentParser,
				holder, entry.url);
		request.enableRedirect();
		request.addFormParam(entry.nameField, nameText);
		request.addFormParam(entry.contentField, contentText);
		// The flag field is always sent as "on", whatever the user entered.
		request.addFormParam(entry.flagField, "on");
		requestQueue.submit(request);
		return request;
	}

	public final BaseRequest loadCatalog(final String bookId, final int pageNumber, String orderType,
			final BookRequestListener listener) {
		// pageNumber is zero-based here, so 0 requests page=1, with 40 entries per page; the url
		// is already absolute, so resolveUrl only unescapes "&amp;".
		StringBuffer buf = new StringBuffer()
				.append("http://wap.cmread.com/r/p/catalogdata.jsp?"+ "orderType=" + orderType + "&"
						+ "bid=" + bookId + "&" + "vt=9&cm="
						+ SettingsPrefs.getInstance().getCmid() + "&"
						+ "page=" + (pageNumber + 1) + "&"
						+ "pageSize=40");
		ChapterListParser parser = new ChapterListParser();
		RequestCallbackHolder holder = new RequestCallbackHolder();
		holder.setListener(listener);
		GetRequest request = new GetRequest(2, parser,
				holder, resolveUrl(buf.toString()));
		requestQueue.submit(request);
		return request;
	}

	public final BaseRequest loadBookPage(final String bookId, final BookRequestListener listener) {
		RequestCallbackHolder holder = new RequestCallbackHolder();
		holder.setListener(listener);
		String newUrl = WapConstants.smsLoginUrl.replace("RRRRMMMM", bookId) + URLEncoder.encode(url);
		GetRequest request = new GetRequest(5, new TextParser(), holder, newUrl);
		request.enableRedirect();
		requestQueue.submit(request);
		return request;
	}

	public final BaseRequest buyTicket(final String gold, final BookRequestListener listener) {
		// Every query parameter is fixed; the only varying input is gold, which is sent as form
		// field "bt".
		final String BUY_URL = "http://wap.cmread.com/r/a/buyTicket?ofi=13840"
			+ "&odi=2499004"
			+ "&subType=1"
			+ "&purl="
			+ "&vt=2"
			+ "&f=13840"
			+ "&pg=1815"
			+ "&fraSeq=14"
			+ "&dataSrcId=2499004"
			+ "&sqId=L1";
		RequestCallbackHolder holder = new RequestCallbackHolder();
		holder.setListener(listener);
		PostRequest request = new PostRequest(9, new TextParser(), holder, BUY_URL);
		request.addFormParam("bt", gold);
		request.enableRedirect();
		requestQueue.submit(request);
		return request;
	}

	public final String getUrl() {
		return url;
	}

	/**
	 * Returns the phone number held by the queue.
	 */
	public final String getResult() {
		return requestQueue.getUserPhone();
	}
}
