/*
 * Holds one management row's views, including the check box whose listener getView swaps on each
 * bind.
 */
package com.quararex.client.activity.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

import com.quararex.client.activity.view.BookButton;

final class BookManagerHolder {
	BookButton cover;

	TextView name;

	TextView author;

	TextView state;

	CheckBox checkBox;
}
