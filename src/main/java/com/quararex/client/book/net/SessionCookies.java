package com.quararex.client.book.net;

/**
 * The session a redirect (302) answer set: its cookies and its Location.
 */
public final class SessionCookies {
	String sessionId;
	String visitorId;
	String phone;
	String phoneToken;
	String caToken;
	String location;

	public String getSessionId() {
		return sessionId;
	}

	public String getVisitorId() {
		return visitorId;
	}

	public String getPhone() {
		return phone;
	}

	public String getPhoneToken() {
		return phoneToken;
	}

	public String getCaToken() {
		return caToken;
	}

	public String getLocation() {
		return location;
	}
}
