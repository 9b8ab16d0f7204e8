/*
 * Click handler for one entry in a choice dialog: it shows that BookEntry through the read
 * activity's bookManager, then dismisses the dialog.
 */
package com.quararex.client.activity;

import android.app.Dialog;
import android.view.View;

import com.quararex.client.book.parser.BookEntry;

final class BookChoiceClickListener implements View.OnClickListener {

    final ReadActivityHandler owner;

    final BookEntry choice;

    final Dialog dialog;

    BookChoiceClickListener(ReadActivityHandler owner, final BookEntry entry,
            final Dialog dialog) {
        this.owner = owner;
        choice = entry;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.owner.activity.bookManager.showBookEntry(this.choice);
        this.dialog.dismiss();
    }
}
