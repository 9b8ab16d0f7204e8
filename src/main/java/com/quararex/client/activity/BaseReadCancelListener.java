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

    /**
     * Lets the loading view and the login dialog of an online book cancel the loader.
     */
    static void register(BaseReadActivity activity) {
        activity.cancelListener = new BaseReadCancelListener(activity);
        activity.loadingView.setOnCancelListener(activity.cancelListener);
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.activity.bookManager.cancel();
    }

}
