/*
 * Stand-in for com.lee.pullrefresh.ui.i, the refresh listener interface of the pull-to-refresh
 * library (its names are the library's own).
 */
package com.lee.pullrefresh.ui;

public interface i {
	void a();
}
