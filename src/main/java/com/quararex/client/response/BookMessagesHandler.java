/*
 * Parses a JSON reply with a page of book comments into a BookMessagesResult. Besides datastate,
 * the page number and total count are always read. The comments array is read only when datastate
 * is "1" and the total is positive. Every comment field is required, and any missing one fails the
 * whole reply with AHttpException.
 */
package com.quararex.client.response;

import android.os.Bundle;

import com.alex.http.AHandleable;
import com.alex.http.AHandledResult;
import com.alex.http.AHttpException;
import com.alex.http.AHttpRequest;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 评论列表
 * 
 */
public final class BookMessagesHandler implements AHandleable {
	private final String dataStateKey = "datastate", totalKey = "total", noKey = "no", messagesKey = "b_allmsgs", userIdKey = "u_id", bookIdKey = "b_id", userNameKey = "u_name", opNameKey = "b_opname", bookNameKey = "b_name", contentKey = "m_content", flowerKey = "m_flower", createTimeKey = "createtime";

	@Override
	public AHandledResult handle(long requestId, String result, Bundle attacheInfo) throws AHttpException {
		BookMessagesResult response = new BookMessagesResult();
		try {
			JSONObject jsonObject = new JSONObject(result);
			response.dataState = jsonObject.getString(dataStateKey);
			// The no and total fields are read before the success check, so a reply lacking either
			// one fails even when datastate is not "1".
			response.no = jsonObject.getInt(noKey);
			response.total = jsonObject.getInt(totalKey);
			boolean isSuc = (response.dataState != null && response.dataState.equals("1"));
			// When total is zero or negative, the comments array is never touched and may be
			// absent. For example, total 0 returns an empty message list, even if the array holds
			// entries.
			if (isSuc && response.total > 0) {
				JSONArray responses = jsonObject.getJSONArray(messagesKey);
				for (int i = 0; i < responses.length(); i++) {
					JSONObject message = responses.getJSONObject(i);
					CommentItem messageItem = new CommentItem();
					// The user id is an int here, while the book id is a string.
					messageItem.userId = message.getInt(userIdKey);
					messageItem.bookId = message.getString(bookIdKey);
					messageItem.userName = message.getString(userNameKey);
					messageItem.bookOpName = message.getString(opNameKey);
					messageItem.bookName = message.getString(bookNameKey);
					messageItem.content = message.getString(contentKey);
					// Kept as a string, not converted to a number.
					messageItem.flower = message.getString(flowerKey);
					messageItem.createTime = message.getString(createTimeKey);
					response.messages.add(messageItem);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure discards the page and surfaces as AHttpException.
			throw new AHttpException();
		}

		return new AHandledResult(null, null, response);
	}

	@Override
	public AHandledResult handle(long requestId, InputStream result, Bundle attacheInfo) {
		// Currently not support.
		return null;
	}

	@Override
	public int getContentType() {
		return AHttpRequest.TYPE_STRING;
	}
}
