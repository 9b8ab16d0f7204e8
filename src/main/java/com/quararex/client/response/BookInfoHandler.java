/*
 * Parses a JSON book-detail reply into a BookInfo. The String overload does all the parsing, and
 * the InputStream overload returns null. A reply whose datastate is anything other than "1" yields
 * a BookInfo with only dataState set. When datastate is "1", a missing required key or a value of
 * the wrong type fails the whole parse with AHttpException.
 */
package com.quararex.client.response;

import android.os.Bundle;

import com.alex.http.AHandleable;
import com.alex.http.AHandledResult;
import com.alex.http.AHttpException;
import com.alex.http.AHttpRequest;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * 图书信息
 * 
 */
public final class BookInfoHandler implements AHandleable {
	/**
	 * JSON key names for the reply. Only state, author, cover, total and first chapter id are
	 * treated as optional.
	 */
	private final String dataStateKey = "datastate", bookIdKey = "b_id", bookNameKey = "b_name", stateKey = "b_state", infoKey = "b_info", opNameKey = "b_opname", coverKey = "b_jpg", authorKey = "b_author", isFreeKey = "b_isfree", firstChapterIdKey = "b_fristchapterid", totalKey = "b_totle";



	@Override
	public AHandledResult handle(long requestId, String result, Bundle attacheInfo) throws AHttpException {
		BookInfo response = new BookInfo();
		try {
			JSONObject jsonObject = new JSONObject(result);
			response.dataState = jsonObject.getString(dataStateKey);
			// Only the exact string "1" counts as success. For example, "0" or "01" skip every
			// field below.
			boolean isSuc = (response.dataState != null && response.dataState.equals("1"));
			if (isSuc) {
				response.bookId = jsonObject.getString(bookIdKey);
				response.bookName = jsonObject.getString(bookNameKey);
				if (jsonObject.has(stateKey)) {
					response.state = jsonObject.getString(stateKey);
				}
				if (jsonObject.has(authorKey)) {
					response.author = jsonObject.getString(authorKey);
				}
				if (jsonObject.has(coverKey)) {
					// Trimming removes outer whitespace, and replace then removes inner newlines
					// too. For example, " a\n.jpg\n" becomes "a.jpg".
					response.cover = jsonObject.getString(coverKey).trim().replace("\n", "");
				}
				response.info = jsonObject.getString(infoKey);
				response.opName = jsonObject.getString(opNameKey);
				// Read as an int, so a non-numeric value throws and the whole reply fails.
				response.isFree = jsonObject.getInt(isFreeKey);
				if (jsonObject.has(totalKey)) {
					response.total = jsonObject.getInt(totalKey);
				}
				if (jsonObject.has(firstChapterIdKey)) {
					response.firstChapterId = jsonObject.getString(firstChapterIdKey);
				}
			}
		} catch (Exception e) {
			// Any parse failure, including a missing key, becomes a bare AHttpException after its
			// trace is printed.
			e.printStackTrace();
			throw new AHttpException();
		}

		// The parsed object is passed as the third argument, and the first two are null.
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
