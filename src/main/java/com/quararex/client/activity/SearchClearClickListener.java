/*
 * Empties contentEdit on click by setting an empty string, which fires any text watchers attached
 * to that field.
 */
package com.quararex.client.activity;

import android.view.View;

final class SearchClearClickListener implements View.OnClickListener {
    final BookShelfActivity activity;

    SearchClearClickListener(BookShelfActivity bookShelfActivity) {
        this.activity = bookShelfActivity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.contentEdit.setText("");
    }
}
