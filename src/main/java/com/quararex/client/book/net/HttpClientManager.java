package com.quararex.client.book.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * BookApi's request queue for the content site: runs requests one at a time on a worker thread,
 * sends the session as cookies, and takes a new session from a reported redirect's Set-Cookie.
 */
public final class HttpClientManager {
	private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "book-net");
			t.setDaemon(true);
			return t;
		}
	});

	private String sessionId;
	private String visitorId;
	private String phone;
	private String phoneToken;
	private String caToken;

	public void configure(RequestConfig config) {
		DebugLog.enabled = config.debug;
	}

	public synchronized void setSession(String sessionId, String visitorId, String phone, String phoneToken,
			String catk) {
		this.sessionId = sessionId;
		this.visitorId = visitorId;
		this.phone = phone;
		this.phoneToken = phoneToken;
		this.caToken = catk;
	}

	public synchronized void clearSession() {
		setSession(null, null, null, null, null);
	}

	public synchronized String getUserPhone() {
		return phone;
	}

	public void submit(final BaseRequest request) {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				execute(request);
			}
		});
	}

	private synchronized String cookieHeader() {
		StringBuilder cookies = new StringBuilder();
		appendCookie(cookies, "sessionId", sessionId);
		appendCookie(cookies, "visitorId", visitorId);
		appendCookie(cookies, "phone", phone);
		appendCookie(cookies, "phoneToken", phoneToken);
		appendCookie(cookies, "caToken", caToken);
		return cookies.toString();
	}

	private static void appendCookie(StringBuilder cookies, String name, String value) {
		if (value != null && value.length() > 0) {
			if (cookies.length() > 0) {
				cookies.append("; ");
			}
			cookies.append(name).append('=').append(value);
		}
	}

	private void execute(BaseRequest request) {
		if (request.cancelled) {
			return;
		}
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(request.url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			connection.setInstanceFollowRedirects(!request.reportRedirect);
			String cookies = cookieHeader();
			if (cookies.length() > 0) {
				connection.setRequestProperty("Cookie", cookies);
			}
			String form = request.formBody();
			if (form != null) {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			int status = connection.getResponseCode();
			DebugLog.log(this, request.requestId, request.url + " -> " + status);
			if (request.reportRedirect && status >= 300 && status < 400) {
				request.holder.complete(request, status, readSession(connection));
			} else if (status >= 400) {
				request.holder.finish(request);
			} else {
				Object result = request.parser.parseBody(request.requestId, readBody(connection));
				if (result == null) {
					request.holder.finish(request);
				} else {
					request.holder.complete(request, status, result);
				}
			}
		} catch (IOException e) {
			DebugLog.log(this, request.requestId, request.url + " failed: " + e);
			request.holder.finish(request);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/** The redirect's cookies become this queue's session. */
	private SessionCookies readSession(HttpURLConnection connection) {
		SessionCookies session = new SessionCookies();
		session.location = connection.getHeaderField("Location");
		for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
			if (!"Set-Cookie".equalsIgnoreCase(header.getKey())) {
				continue;
			}
			for (String cookie : header.getValue()) {
				String pair = cookie.split(";", 2)[0];
				int eq = pair.indexOf('=');
				if (eq <= 0) {
					continue;
				}
				String name = pair.substring(0, eq).trim();
				String value = pair.substring(eq + 1).trim();
				if (name.equals("sessionId")) {
					session.sessionId = value;
				} else if (name.equals("visitorId")) {
					session.visitorId = value;
				} else if (name.equals("phone")) {
					session.phone = value;
				} else if (name.equals("phoneToken")) {
					session.phoneToken = value;
				} else if (name.equals("caToken")) {
					session.caToken = value;
				}
			}
		}
		if (session.sessionId != null) {
			setSession(session.sessionId, session.visitorId, session.phone, session.phoneToken, session.caToken);
		}
		return session;
	}

	private static String readBody(HttpURLConnection connection) throws IOException {
		String charset = "UTF-8";
		String type = connection.getContentType();
		if (type != null && type.toLowerCase().contains("charset=")) {
			charset = type.substring(type.toLowerCase().indexOf("charset=") + 8).trim();
		}
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) != -1;) {
			bytes.write(buf, 0, n);
		}
		in.close();
		return new String(bytes.toByteArray(), charset);
	}
}
