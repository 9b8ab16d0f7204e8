/*
 * Shows the clear button while the search field has text and hides it when the field is empty.
 * Only onTextChanged acts; the before and after callbacks are empty.
 */
package com.quararex.client.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class SearchTextWatcher implements TextWatcher {
    final BookShelfActivity activity;

    final View clearButton;

    SearchTextWatcher(BookShelfActivity bookShelfActivity,
            View clearBtn) {
        this.activity = bookShelfActivity;
        this.clearButton = clearBtn;
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public final void onTextChanged(final CharSequence sequence,
            final int start, final int before, final int count) {
        // This check runs on every edit, so deleting the last character hides the button at once.
        if (sequence.length() > 0) {
            // For an empty field the button is GONE, so it also gives up its layout space.
            this.clearButton.setVisibility(View.VISIBLE);
        } else {
            this.clearButton.setVisibility(View.GONE);
        }
    }
}
