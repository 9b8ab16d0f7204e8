package com.quararex.client.services;

/**
 * Called by UserLogTask from its worker thread after a response arrives or the request fails.
 */
public interface FinishCallback {
	public abstract void onFinished();
}
