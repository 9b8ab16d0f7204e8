package com.alex.http;

public interface AHttpResultCachable {
	public void cache(long requestId, AHandledResult result);
}
