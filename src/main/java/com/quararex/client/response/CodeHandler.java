/*
 * Parses a JSON reply carrying a state code and a message into a CodeResult. Both are read only
 * when datastate is "1".
 */
package com.quararex.client.response;

import android.os.Bundle;

import com.alex.http.AHandleable;
import com.alex.http.AHandledResult;
import com.alex.http.AHttpException;
import com.alex.http.AHttpRequest;

import java.io.InputStream;

import org.json.JSONObject;

public final class CodeHandler implements AHandleable {
	/**
	 * Key names for the reply.
	 */
	private final String dataStateKey = "datastate", msgKey = "msg", stateKey = "state";



	@Override
	public AHandledResult handle(long requestId, String result, Bundle attacheInfo) throws AHttpException {
		CodeResult response = new CodeResult();
		try {
			JSONObject jsonObject = new JSONObject(result);
			response.dataState = jsonObject.getString(dataStateKey);
			boolean isSuc = (response.dataState != null && response.dataState.equals("1"));
			if (isSuc) {
				// Both keys are required on success. state must be numeric, and it stays 0 when
				// datastate is not "1".
				response.state = jsonObject.getInt(stateKey);
				response.msg = jsonObject.getString(msgKey);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure becomes AHttpException.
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
