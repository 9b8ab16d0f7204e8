package com.alex.http;

import android.os.Bundle;

import java.io.InputStream;

/**
 * Content type 0 matches neither TYPE_STRING nor TYPE_STREAM, so AHttpRequest never calls either
 * handle method.
 */
public class ADonwloadHandleable implements AHandleable{

	@Override
	public int getContentType() {
		return 0;
	}

	@Override
	public AHandledResult handle(long requestId, InputStream input, Bundle extras) {
		return null;
	}

	@Override
	public AHandledResult handle(long requestId, String input, Bundle extras) {
		return null;
	}

}
