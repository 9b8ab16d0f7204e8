/*
 * Lets the user select books in a BookManagerAdapter list and delete them. A select-all checkbox
 * sets or clears the adapter's selection. The delete button asks for confirmation with a
 * BottomAlertDialog, given this activity as its click listener. The dialog's OK view
 * (R.id.alert_ok) therefore comes back into the same onClick, which removes the selected books and
 * shows a success toast.
 */
package com.quararex.client.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.quararex.client.activity.adapter.BookManagerAdapter;
import com.quararex.client.activity.helper.BottomAlertDialog;
import com.quararex.client.activity.view.ToastHelper;
import com.quararex.client.r367495779.R;

public class MyBookManagerActivity extends BaseWithBackActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private ListView listView;
	private Button deleteButton;
	private BookManagerAdapter adapter;
	private CheckBox checkBox;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mybookmanager);
		setTitle(R.string.g_title_mybookmanager);

		deleteButton = (Button) findViewById(R.id.delete);
		deleteButton.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.list);
		adapter = new BookManagerAdapter(this);
		listView.setAdapter(adapter);

		checkBox = (CheckBox) findViewById(R.id.checkbox);
		checkBox.setOnCheckedChangeListener(this);
	}

	/**
	 * Checking selects every row and unchecking clears every row, whatever was picked by hand.
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			adapter.selectAll();
		} else {
			adapter.clearSelection();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete:
			// The confirm dialog opens only when something is selected; otherwise a toast reports
			// that nothing is selected.
			if (adapter.hasSelection()) {
				new BottomAlertDialog(this).show(0,
						R.string.g_alert_delete, R.string.g_alert_btn_ok, this);
			} else {
				ToastHelper.makeToast(this,
						R.string.mymanagebook_delete_has_no_selected);
			}
			break;
		// Reached from the confirm dialog's OK button because this activity is the dialog's click
		// listener.
		case R.id.alert_ok:
			adapter.deleteSelected();
			ToastHelper.makeToast(this,
					R.string.mymanagebook_delete_success);
			break;
		}
	}
}
