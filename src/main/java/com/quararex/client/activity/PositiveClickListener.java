/*
 * Confirms a purchase from a single-choice dialog. It shows the loading dialog, asks
 * BookApi.buyTicket for the option at pendingCount, then dismisses the choice dialog.
 */
package com.quararex.client.activity;

import android.content.DialogInterface;

import com.quararex.client.book.net.BookApi;
import com.quararex.client.r367495779.R;

final class PositiveClickListener implements DialogInterface.OnClickListener {

    final String options[];

    final OrderActivity activity;

    PositiveClickListener(OrderActivity orderActivity, String[] options) {
        this.activity = orderActivity;
        this.options = options;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.loadingDialog.setMessageRes(R.string.msg_loding_recharge);
        this.activity.loadingDialog.show();
        // pendingCount is the index that SingleChoiceListener recorded, so it must be a valid
        // index into options.
        BookApi.getInstance().buyTicket(
                options[this.activity.pendingCount], this.activity);
        dialog.dismiss();
    }
}
