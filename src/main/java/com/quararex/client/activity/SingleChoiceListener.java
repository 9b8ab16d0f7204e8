/*
 * Records the index picked in the single-choice dialog as pendingCount, which
 * PositiveClickListener later uses to choose from its options. The dialog stays open.
 */
package com.quararex.client.activity;

import android.content.DialogInterface;

final class SingleChoiceListener implements DialogInterface.OnClickListener {

    final OrderActivity activity;

    SingleChoiceListener(OrderActivity orderActivity) {
        this.activity = orderActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        System.err.println("which:" + String.valueOf(which));
        this.activity.pendingCount = which;
    }
}
