/*
 * Parses a JSON chapter-read reply into a ChapterReadResult, keeping only the book and chapter ids
 * on success.
 */
package com.quararex.client.response;

import android.os.Bundle;

import com.alex.http.AHandleable;
import com.alex.http.AHandledResult;
import com.alex.http.AHttpException;
import com.alex.http.AHttpRequest;

import java.io.InputStream;

import org.json.JSONObject;

public final class ChapterReadHandler implements AHandleable {
	/**
	 * These ids use the keys "bookid" and "chapterid", not the b_id and c_id used by the other
	 * handlers.
	 */
	private final String dataStateKey = "datastate", bookIdKey = "bookid", chapterIdKey = "chapterid";



	@Override
	public AHandledResult handle(long requestId, String result, Bundle attacheInfo) throws AHttpException {
		ChapterReadResult response = new ChapterReadResult();
		try {
			JSONObject jsonObject = new JSONObject(result);
			response.dataState = jsonObject.getString(dataStateKey);
			// On a datastate other than "1", both ids stay unset.
			boolean isSuc = (response.dataState != null && response.dataState.equals("1"));
			if (isSuc) {
				response.bookId = jsonObject.getString(bookIdKey);
				response.chapterId = jsonObject.getString(chapterIdKey);
			}
		} catch (Exception e) {
			// A missing id on success raises AHttpException.
			e.printStackTrace();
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
