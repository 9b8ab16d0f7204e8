/*
 * Parses a JSON login or user-info reply into a UserResult. On success, the user id, name and icon
 * are required. The state, message, phone-and-password pair and accounts array are optional.
 * Accounts are appended in array order.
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

public final class LoginHandler implements AHandleable {
	/**
	 * Key names exactly as the reply uses them.
	 */
	private final String dataStateKey = "datastate", stateKey = "state", msgKey = "msg", userIdKey = "u_id", userNameKey = "u_name", userIconKey = "u_icon", phoneKey = "phone", passwordKey = "pwd", accountsKey = "acconts", accountTypeKey = "a_type", accountIdKey = "a_id";



	@Override
	public AHandledResult handle(long requestId, String result, Bundle attacheInfo) throws AHttpException {
		UserResult response = new UserResult();
		try {
			JSONObject jsonObject = new JSONObject(result);
			response.dataState = jsonObject.getString(dataStateKey);
			boolean isSuc = (response.dataState != null && response.dataState.equals("1"));
			if (isSuc) {
				// When state is absent, it keeps its default of 0.
				if (jsonObject.has(stateKey)) {
					response.state = jsonObject.getInt(stateKey);
				}

				if (jsonObject.has(msgKey)) {
					response.msg = jsonObject.getString(msgKey);
				}
				// Required on success, so a reply lacking any of these three fields fails with
				// AHttpException.
				response.userId = jsonObject.getString(userIdKey);
				response.userName = jsonObject.getString(userNameKey);
				response.userIcon = jsonObject.getString(userIconKey);
				// Only the phone key's presence is checked, so a reply with phone but no pwd fails
				// the whole parse.
				if(jsonObject.has(phoneKey)){
					response.phone = jsonObject.getString(phoneKey);
					response.password = jsonObject.getString(passwordKey);
				}
				
				// When the key is absent, accounts stays the empty list created by UserResult.
				if (jsonObject.has(accountsKey)) {
					JSONArray accounts = jsonObject.getJSONArray(accountsKey);
					for (int i = 0; i < accounts.length(); i++) {
						JSONObject account = accounts.getJSONObject(i);
						Account accountInfo = new Account();
						// Both the id and the type are required for every account entry.
						accountInfo.id = account.getString(accountIdKey);
						accountInfo.type = account.getString(accountTypeKey);
						response.accounts.add(accountInfo);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Any failure discards everything parsed so far.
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
