/*
 * Shows file entries with an icon, name and path, and marks each eligible entry as selected,
 * loading or neither. The file list and the two tables, keyed by file path, come from the caller
 * and are held by reference, so the caller's changes show on the next redraw. Within this class,
 * only clearSelection modifies one of them.
 */
package com.quararex.client.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.client.activity.FileItem;
import com.quararex.client.reader.R;

import java.util.Hashtable;
import java.util.List;

public final class FileListAdapter extends BaseAdapter {

	private List files;

	private Hashtable selectedItems;

	private Hashtable loadingItems;

	private LayoutInflater inflater;

	public FileListAdapter(Context context, List files, Hashtable loadingItems,
			Hashtable selectedItems) {
		inflater = LayoutInflater.from(context);
		this.loadingItems = loadingItems;
		this.selectedItems = selectedItems;
		this.files = files;
	}

	public void clearSelection() {
		selectedItems.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return files.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FileHolder holder = null;
		if (convertView == null) {
			holder = new FileHolder();
			convertView = inflater.inflate(
					R.layout.view_filelist_adapter_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.img);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.info = (TextView) convertView.findViewById(R.id.info);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.checkBox);
			holder.loading = (TextView) convertView.findViewById(R.id.load);
			convertView.setTag(holder);
		} else {
			holder = (FileHolder) convertView.getTag();
		}

		FileItem item = (FileItem) files.get(position);

		// types 1 and 2 get neither a check box nor a loading label
		switch (item.type) {
		case 1:
		case 2:
			holder.loading.setVisibility(View.GONE);
			holder.checkBox.setVisibility(View.GONE);
			break;

		default:
			String filename = ((FileItem) files.get(position)).path;
			// A path in loadingItems swaps the check box for the loading label, so an entry being
			// loaded is never shown with a check box.
			if (loadingItems.containsKey(filename)) {
				holder.checkBox.setVisibility(View.GONE);
				holder.loading.setVisibility(View.VISIBLE);
				holder.loading.setFocusable(true);
			} else {
				holder.loading.setVisibility(View.GONE);
				holder.checkBox.setVisibility(View.VISIBLE);
				// The checked state is set in both branches because a recycled row may still carry
				// the previous entry's check.
				if (selectedItems.containsKey(filename))
					holder.checkBox.setChecked(true);
				else
					holder.checkBox.setChecked(false);
			}

		}

		holder.icon.setImageResource(((FileItem) files.get(position)).iconRes);
		holder.title.setText(((FileItem) files.get(position)).name);
		holder.info.setText(((FileItem) files.get(position)).path);

		return convertView;
	}

}
