package com.quararex.client.book.net;

import android.os.Message;

/**
 * Brings a request's outcome from the worker thread to its listener on the main thread.
 */
public final class RequestCallbackHolder {
	private static final int COMPLETE = 1;
	private static final int FINISH = 2;

	private final MessageHandler handler = new MessageHandler(this);
	private BookRequestListener listener;

	public void setListener(BookRequestListener listener) {
		this.listener = listener;
	}

	void complete(BaseRequest request, int status, Object result) {
		handler.obtainMessage(COMPLETE, status, 0, new Object[] { request, result }).sendToTarget();
	}

	void finish(BaseRequest request) {
		handler.obtainMessage(FINISH, new Object[] { request, null }).sendToTarget();
	}

	void callback(Message msg) {
		Object[] outcome = (Object[]) msg.obj;
		BaseRequest request = (BaseRequest) outcome[0];
		if (listener == null || request.cancelled) {
			return;
		}
		if (msg.what == COMPLETE) {
			listener.onComplete(request, request.requestId, msg.arg1, outcome[1]);
		} else {
			listener.onFinish();
		}
	}
}
