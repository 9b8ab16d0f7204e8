package com.quararex.client.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyActivity$UpdateUserInfoBroadcast extends BroadcastReceiver
{
  final MyActivity activity;

  /**
   * Holds the activity so the header can be refreshed on broadcast.
   */
  public MyActivity$UpdateUserInfoBroadcast(MyActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Any intent matching the registered action re-reads the header from preferences.
   */
  public void onReceive(Context context, Intent intent)
  {
    this.activity.refreshUserInfo();
  }
}
