/*
 * Handler that, for any message, has the OnlineBookLoader load readState.chapterName as type 1;
 * the message contents are ignored.
 */
package com.quararex.client.book;

import android.os.Handler;
import android.os.Message;

final class RefreshHandler
  extends Handler
{
  final OnlineBookLoader loader;

  RefreshHandler(OnlineBookLoader onlineBookLoader)
  {
    this.loader = onlineBookLoader;
  }

  @Override
  public final void handleMessage(Message msg)
  {
    this.loader.loadByType(1, this.loader.bookInfo.readState.chapterName);
  }
}
