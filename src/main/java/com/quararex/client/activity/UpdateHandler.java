/*
 * Ignores the message's contents; any message starts CheckBooksService. It then calls
 * setUpdateCheckConfig(false) and setDefault on the Umeng update agent and runs an update check
 * for the activity.
 */
package com.quararex.client.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.quararex.client.services.CheckBooksService;
import com.umeng.update.UmengUpdateAgent;

final class UpdateHandler extends Handler {

    final MainActivity activity;

    UpdateHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(final Message msg) {
        Intent intent = new Intent();
        intent.setClass(this.activity, CheckBooksService.class);
        this.activity.startService(intent);
        UmengUpdateAgent.setUpdateCheckConfig(false);
        UmengUpdateAgent.setDefault();
        UmengUpdateAgent.update(this.activity);
    }
}
