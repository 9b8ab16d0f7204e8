/*
 * Dialog button handler that only dismisses the clicked dialog; it changes no order state.
 */
package com.quararex.client.activity;

import android.content.DialogInterface;

final class NegativeClickListener implements DialogInterface.OnClickListener {

    final OrderActivity activity;

    NegativeClickListener(OrderActivity orderActivity) {
        this.activity = orderActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
