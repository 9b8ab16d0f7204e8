/*
 * Serializable so StatisticalService can carry it as an intent extra to UserLogTask.
 */
package com.quararex.client.services;

import java.io.Serializable;

public final class UserLogData implements Serializable {
	public String bookId;
	public String channel;
	public String chapterId;
	public String opName;
	public String userId;
}
