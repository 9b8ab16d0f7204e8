package com.alex.http;

/**
 * Every constructor logs through AHttpLog, so each creation shows up when debug logging is on.
 */
public class AHttpException extends Exception {
	private static final long serialVersionUID = 7168374754320081622L;

	public AHttpException() {
		super();
		AHttpLog.print("AHttpException", "throw AHttpException");
	}

	public AHttpException(String message, Throwable throwable) {
		super(message, throwable);
		AHttpLog.print("AHttpException", "throw AHttpException");
	}

	public AHttpException(String detailMessage) {
		super(detailMessage);
		AHttpLog.print("AHttpException", "throw AHttpException");
	}

	public AHttpException(Throwable throwable) {
		super(throwable);
		AHttpLog.print("AHttpException", "throw AHttpException");
	}

}
