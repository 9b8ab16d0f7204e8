/*
 * Turns the string body of the cmid request into a CmidResult. datastate is always read and cm_id
 * only when datastate is 1, and any JSON problem becomes an AHttpException. The stream overload
 * parses nothing and returns null, while getContentType declares string content to match the
 * overload that parses.
 */
package com.quararex.client.response;

import android.os.Bundle;

import com.alex.http.AHandleable;
import com.alex.http.AHandledResult;
import com.alex.http.AHttpException;
import com.alex.http.AHttpRequest;

import java.io.InputStream;

import org.json.JSONObject;

public final class CmidHandler implements AHandleable {
	/**
	 * JSON keys of the reply; note the lower-case datastate.
	 */
	private final String dataStateKey = "datastate", cmIdKey = "cm_id";

	/**
	 * Parses the app/getcmid reply, keeping only cm_id.
	 */
	@Override
	public AHandledResult handle(long requestId, String result, Bundle attacheInfo) throws AHttpException {
		CmidResult response = new CmidResult();
		try {
			JSONObject jsonObject = new JSONObject(result);
			// getString throws when the key is missing, so a reply without datastate fails instead
			// of giving a null state.
			response.dataState = jsonObject.getString(dataStateKey);
			boolean isSuc = (response.dataState != null && response.dataState.equals("1"));
			// On success cm_id is required. On any other dataState, cmId stays null.
			if (isSuc) {
				response.cmId = jsonObject.getString(cmIdKey);
			}

		} catch (Exception e) {
			// Any parse failure is rethrown as AHttpException without its cause.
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
