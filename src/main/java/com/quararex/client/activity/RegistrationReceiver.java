/*
 * Acts on the first broadcast it receives and ignores the intent's contents. It starts
 * ApiClient.loadBook for the activity and keeps the request in httpRequest. It then unregisters
 * itself and clears smsReceiver, so later broadcasts reach it no more.
 */
package com.quararex.client.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quararex.client.api.ApiClient;

final class RegistrationReceiver extends BroadcastReceiver {
    final ManualBingActivity activity;

    RegistrationReceiver(ManualBingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        activity.httpRequest = ApiClient.getInstance().loadBook(
                activity);
        activity.unregisterReceiver(this);
        this.activity.smsReceiver = null;
    }
}
