package com.quararex.client.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

/**
 * Opens ManualBingActivity for a result with request code 0 and closes the dialog that asked for
 * login.
 */
final class LoginRedirectClickListener implements View.OnClickListener {

    final ReadActivityHandler owner;

    final Dialog dialog;

    LoginRedirectClickListener(ReadActivityHandler owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(this.owner.activity,
                ManualBingActivity.class);
        this.owner.activity.startActivityForResult(intent, 0);
        this.dialog.dismiss();
    }
}
