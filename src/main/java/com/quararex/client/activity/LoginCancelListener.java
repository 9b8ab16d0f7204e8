/*
 * Records a "login_cancel" analytics event through MobclickAgent whenever the dialog it is set on
 * is cancelled. It uses loginHost's activity as the context.
 */
package com.quararex.client.activity;

import android.content.DialogInterface;

import com.umeng.analytics.MobclickAgent;

final class LoginCancelListener implements DialogInterface.OnCancelListener {

    final ReadActivityHandler loginHost;

    LoginCancelListener(ReadActivityHandler loginHost) {
        this.loginHost = loginHost;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        MobclickAgent.onEvent(this.loginHost.activity, "login_cancel");
    }

}
