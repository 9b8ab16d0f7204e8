/*
 * Caches the child views of one update-list row, kept as the row's tag by UpdateBookAdapter.
 */
package com.quararex.client.activity.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

import com.quararex.client.activity.view.BookButton;

final class UpdateBookViewHolder {
	BookButton coverView;
	TextView nameView;
	TextView authorView;
	TextView stateView;
	CheckBox checkBox;
}
