/*
 * Caches the four text views of one comment row for CommentsAdapter.getView.
 */
package com.quararex.client.activity.adapter;

import android.widget.TextView;

final class CommentsHolder {
	TextView bookName;

	TextView time;

	TextView content;

	TextView praise;
}
