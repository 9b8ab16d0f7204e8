/*
 * Caches a grid cell's cover, name and update marker views for ShelfGridAdapter.getView.
 */
package com.quararex.client.activity.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.client.activity.view.BookButton;

final class TilingHolder {
	BookButton cover;

	TextView name;

	ImageView updateFlag;
}
