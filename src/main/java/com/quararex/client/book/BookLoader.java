/*
 * Declares the operations a reader screen uses to open a book and move between chapters. It keeps
 * the Activity, the Handler that receives numeric status messages, and the current BookInfo for
 * subclasses. Both subclasses override setBookInfo to start opening the book, so it must run
 * before any navigation method reads bookInfo.
 */
package com.quararex.client.book;

import android.app.Activity;
import android.os.Handler;

import com.quararex.client.book.parser.BookEntry;

public abstract class BookLoader
{
  protected Handler handler = null;
  protected Activity activity;
  protected BookInfo bookInfo;

  public BookLoader(Activity activity, Handler handler)
  {
    this.activity = activity;
    this.handler = handler;
  }

  public abstract void loadByKey(String key);

  public abstract void openBookmark(Bookmark bookmark);

  public abstract void loadByType(int type, String key);

  public abstract void cancel();

  public abstract void cancelView();

  public abstract void loadNext();

  public abstract void loadPrevious();

  public abstract void reloadCurrent();

  public abstract void showBookEntry(BookEntry bookEntry);

  public abstract void openChapter(String chapterId);

  public void setBookInfo(BookInfo bookInfo)
  {
    this.bookInfo = bookInfo;
  }

  public final BookInfo getBookInfo()
  {
    return this.bookInfo;
  }
}
