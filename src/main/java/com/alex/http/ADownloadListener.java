package com.alex.http;

import android.os.Bundle;

public interface ADownloadListener {
	/**
	 * Posted through the request's Handler; totalSize is the entity content length, -1 when
	 * unknown.
	 */
	public void updateDownloadData(long requestId, Bundle extras, long downloadedSize, long totalSize);
}
