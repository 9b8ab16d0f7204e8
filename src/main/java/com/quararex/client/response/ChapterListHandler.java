/*
 * Parses a JSON chapter-list reply into a ChapterListResult, which wraps a parser-model list that
 * holds totalSize and the chapters. On success, it reads the total and one ChapterInfo per entry
 * of the chapters array, in order. The total is taken from the reply, not counted from the array.
 */
package com.quararex.client.response;

import android.os.Bundle;

import com.alex.http.AHandleable;
import com.alex.http.AHandledResult;
import com.alex.http.AHttpException;
import com.alex.http.AHttpRequest;
import com.quararex.client.book.parser.ChapterInfo;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ChapterListHandler implements AHandleable {
	private final String dataStateKey = "datastate";

	@Override
	public AHandledResult handle(long requestId, String result, Bundle attacheInfo) throws AHttpException {
		ChapterListResult response = new ChapterListResult();
		try {
			JSONObject jsonObject = new JSONObject(result);
			response.dataState = jsonObject.getString(dataStateKey);
			boolean isSuc = (response.dataState != null && response.dataState.equals("1"));
			if (isSuc) {
				// The total arrives as a string and is parsed. For example, "120" becomes 120,
				// while "" or "12a" throws and fails the reply.
				response.chapterList.totalSize = Integer.parseInt(jsonObject.getString("total"));
				JSONArray chapters = jsonObject.getJSONArray("chapters");
				// totalSize and the number of chapters added can differ, since each one comes from
				// a separate field.
				for (int i = 0; i < chapters.length(); i++) {
					JSONObject chapter = chapters.getJSONObject(i);
					ChapterInfo chapterInfo = new ChapterInfo();
					chapterInfo.chapterId = chapter.getString("c_id");
					chapterInfo.chapterName = chapter.getString("c_name");
					// The fee type stays a string, with no conversion.
					chapterInfo.feeType = chapter.getString("c_feetype");
					response.chapterList.chapters.add(chapterInfo);
				}
			}
		} catch (Exception e) {
			// Any bad chapter entry fails the whole list.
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
