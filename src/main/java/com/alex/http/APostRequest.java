package com.alex.http;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.protocol.HTTP;

public class APostRequest extends AHttpRequest {

	public HttpPost mHttpPost;
	public HttpEntity mEntity;

	public APostRequest(long requestId, String url, AHttpListener listener) {
		super(requestId, url, listener, null, null);
		mHttpPost = new HttpPost(url);
	}

	public APostRequest(long requestId, String url, AHttpListener listener,
			AHandleable reslutHandler, AHttpResultCachable resultCachable) {
		super(requestId, url, listener, reslutHandler, resultCachable);
		mHttpPost = new HttpPost(url);
	}

	/*** 设置Post数据  ***/
	public void setPostBtyes(byte[] bytes){
		mEntity = new ByteArrayEntity(bytes);
	}
	
	/*** 设置Post数据  ***/
	public void setPostUrlEncodedFormEntity(List<? extends NameValuePair> parameters){
		// Defaults to UTF-8.
		this.setPostUrlEncodedFormEntity(parameters, HTTP.UTF_8);
	}
	
	/*** 设置Post数据  ***/
	public void setPostUrlEncodedFormEntity(List<? extends NameValuePair> parameters, String encoding){
		try {
			mEntity = new UrlEncodedFormEntity(parameters, encoding);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void doRequest() throws ClientProtocolException, IOException {
		// With no entity set, the POST goes out without a body.
		if(mEntity != null)
			mHttpPost.setEntity(mEntity);
		mResponse = client.execute(mHttpPost);
	}
}
