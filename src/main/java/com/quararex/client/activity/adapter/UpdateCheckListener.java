/*
 * Copies a check box's new state into the selected flag of the UpdateBook at a fixed position in
 * the adapter's list. UpdateBookAdapter makes a new listener each time it binds a row, so the
 * position follows the row the view currently shows.
 */
package com.quararex.client.activity.adapter;

import android.widget.CompoundButton;

import com.quararex.client.activity.database.UpdateBook;

final class UpdateCheckListener implements CompoundButton.OnCheckedChangeListener {

    private int position;
    final UpdateBookAdapter adapter;

    public UpdateCheckListener(UpdateBookAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            ((UpdateBook) adapter.books.get(position)).selected = true;
        } else {
            ((UpdateBook) adapter.books.get(position)).selected = false;
        }
    }

}
