/*
 * Callback type whose one method, onRefresh, takes no arguments.
 */
package com.quararex.client.activity.view;

public interface OnRefreshListener {
	public void onRefresh();
}
