package com.alex.http;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;

public class AGetRequest extends AHttpRequest {

	public HttpGet mHttpGet;

	public AGetRequest(long requestId, String url, AHttpListener listener) {
		super(requestId, url, listener, null, null);
		mHttpGet = new HttpGet(url);
	}

	public AGetRequest(long requestId, String url, AHttpListener listener,
			AHandleable reslutHandler, AHttpResultCachable resultCachable) {
		super(requestId, url, listener, reslutHandler, resultCachable);
		mHttpGet = new HttpGet(url);
	}

	@Override
	public void doRequest() throws ClientProtocolException, IOException {
		// Only stores the response; AHttpRequest.run does the status check and parsing.
		mResponse = client.execute(mHttpGet);
	}

	/**
	 * Must be set before the request runs, because run reads mParse after doRequest returns.
	 */
	public void setHandleable(AHandleable handleable){
		this.mParse = handleable;
	}

}
