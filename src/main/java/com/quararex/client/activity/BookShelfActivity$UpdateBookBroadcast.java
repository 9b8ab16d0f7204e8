package com.quararex.client.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Refreshes the owning shelf whenever the update broadcast arrives.
 */
public class BookShelfActivity$UpdateBookBroadcast extends BroadcastReceiver
{

    public BookShelfActivity$UpdateBookBroadcast(BookShelfActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        activity.refresh();
    }

    final BookShelfActivity activity;
}
