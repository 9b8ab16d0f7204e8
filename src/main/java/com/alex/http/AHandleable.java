package com.alex.http;

import android.os.Bundle;

import java.io.InputStream;

public interface AHandleable {
	
	public AHandledResult handle(long reqeustId, String result, Bundle extras) throws AHttpException;

	public AHandledResult handle(long reqeustId, InputStream inputStream, Bundle extras) throws AHttpException;
	
	/**
	 * Return AHttpRequest.TYPE_STRING or TYPE_STREAM; any other value skips both handle methods.
	 */
	public int getContentType();
}
