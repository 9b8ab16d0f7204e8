package com.alex.http;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.FileEntity;

public class AUploadRequest extends AHttpRequest {

	public HttpPost mHttpPost;
	public HttpEntity mEntity;

	public AUploadRequest(long requestId, String url, AHttpListener listener) {
		super(requestId, url, listener, null, null);
		mHttpPost = new HttpPost(url);
	}

	public AUploadRequest(long requestId, String url, AHttpListener listener,
			AHandleable reslutHandler, AHttpResultCachable resultCachable) {
		super(requestId, url, listener, reslutHandler, resultCachable);
		mHttpPost = new HttpPost(url);
	}

	public void setUploadFilePath(String filePath){
		File uploadFile = new File(filePath);
		// The file is sent raw as the request body.
		mEntity = new FileEntity(uploadFile, "binary/octet-stream");
	}
	
	@Override
	public void doRequest() throws ClientProtocolException, IOException {
		// Headers are added only when a file was set; otherwise the POST has no body.
		if(mEntity != null){
			mHttpPost.setEntity(mEntity);
			mHttpPost.addHeader("Connection", "Keep-Alive");
			mHttpPost.addHeader("Charset", "UTF-8");
			// The body is the file itself, so it goes with the file entity's own type.
			mHttpPost.addHeader(mEntity.getContentType());
		}
		mResponse = client.execute(mHttpPost);
	}

}
