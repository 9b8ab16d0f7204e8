/*
 * Caches one file row's views; getView switches each row between the check box and the loading
 * label.
 */
package com.quararex.client.activity.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class FileHolder {
	public ImageView icon;

	public TextView title;

	public TextView info;

	public CheckBox checkBox;

	public TextView loading;
}
