/*
 * Parses a JSON chapter-content reply into a ChapterContent. On success, the book id, chapter id
 * and isFree are always read. The chapter text and its neighbours are read only when isFree equals
 * 2 and a content key is present. Any other case leaves those fields at their defaults.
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
 * 章节内容
 * 
 */
public final class ChapterContentHandler implements AHandleable {
	private final String dataStateKey = "datastate", chapterIdKey = "c_id", chapterNameKey = "c_name", contentKey = "c_content", prevIdKey = "c_previd", nextIdKey = "c_nextid", bookIdKey = "b_id", priorityKey = "c_priority", opNameKey = "b_opname", isFreeKey = "b_isfree";

	@Override
	public AHandledResult handle(long requestId, String result, Bundle attacheInfo) throws AHttpException {
		ChapterContent response = new ChapterContent();
		try {
			JSONObject jsonObject = new JSONObject(result);
			response.dataState = jsonObject.getString(dataStateKey);
			// A datastate other than "1" returns an object holding only dataState.
			boolean isSuc = (response.dataState != null && response.dataState.equals("1"));
			if (isSuc) {
				response.bookId = jsonObject.getString(bookIdKey);
				response.chapterId = jsonObject.getString(chapterIdKey);
				response.isFree = jsonObject.getInt(isFreeKey);
				// Both conditions are needed. For example, isFree 1, or isFree 2 with no c_content
				// key, leaves content, chapterName, prevId, nextId, priority and bookOpName unset,
				// without raising an error.
				if(response.isFree == 2 && jsonObject.has(contentKey)){
					response.content = jsonObject.getString(contentKey);
					// Once content is present, these five keys become required, and a missing one
					// fails the parse.
					response.chapterName = jsonObject.getString(chapterNameKey);
					response.prevId = jsonObject.getString(prevIdKey);
					response.nextId = jsonObject.getString(nextIdKey);
					// The priority must be numeric.
					response.priority = jsonObject.getInt(priorityKey);
					response.bookOpName = jsonObject.getString(opNameKey);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Failures are reported only as AHttpException, so the cause is visible only in the
			// printed trace.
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
