package com.quararex.client.activity;

import android.content.DialogInterface;

/**
 * Cancelling the dialog also cancels the bookManager's current work.
 */
final class BaseReadCancelListener implements DialogInterface.OnCancelListener {

    final BaseReadActivity activity;

    BaseReadCancelListener(BaseReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.activity.bookManager.cancel();
    }

}
