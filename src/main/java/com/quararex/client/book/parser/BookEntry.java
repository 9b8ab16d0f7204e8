package com.quararex.client.book.parser;

/**
 * The content site's login page: the phone/password form and the SMS-login numbers and keys.
 */
public final class BookEntry {
	/** The form action. */
	public String url;
	public String nameField;
	public String contentField;
	public String flagField;
	/** The site's error text, "" when none. */
	public String message;
	public String mobileSmsText;
	public String mobileSmsNumber;
	public String mobileOrderKey;
	public String smsText;
	public String unicomSmsNumber;
	public String telecomSmsNumber;
	public String orderKey;
}
