package com.quararex.client.book.net;

public final class WapConstants {
	/** Prefix of the site's relative links ("/r/..."). */
	public static String baseUrl = "http://wap.cmread.com";
	/** SMS-login poll; "RRRRMMMM" is the SMS key, the encoded page url is appended. */
	public static String smsLoginUrl = "http://wap.cmread.com/r/l/smslogin.jsp?vt=9&key=RRRRMMMM&url=";
}
