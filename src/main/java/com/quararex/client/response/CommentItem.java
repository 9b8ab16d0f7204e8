package com.quararex.client.response;

/**
 * One message of the my-comments / my-praise reply, filled by BookMessagesHandler.
 */
public final class CommentItem {
	public int userId;
	public String bookId;
	public String userName;
	public String bookOpName;
	public String bookName;
	public String content;
	public String flower;
	public String createTime;
}
