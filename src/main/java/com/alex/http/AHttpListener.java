package com.alex.http;

import android.os.Bundle;

/**
 * Both callbacks run on the request's Handler thread, not the worker thread.
 */
public interface AHttpListener {

	/*** 返回 ****/
	public void onResult(long requestId, Bundle extras, AHandledResult result);

	/*** 发送错误 ****/
	public void onError(long requestID, Bundle extras);

}
