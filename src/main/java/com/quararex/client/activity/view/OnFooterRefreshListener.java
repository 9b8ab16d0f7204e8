/*
 * Empty interface declaring no methods; PullToSearchView keeps a field of it.
 */
package com.quararex.client.activity.view;

public interface OnFooterRefreshListener {
}
