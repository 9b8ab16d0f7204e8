package com.quararex.client.book;

import android.app.Activity;
import android.os.Handler;

import com.quararex.client.book.parser.BookEntry;

import java.util.Vector;

public final class LocalBookLoader extends BookLoader
{
  private boolean active = false;

  public LocalBookLoader(Activity activity, Handler handler)
  {
    super(activity, handler);
    this.handler = handler;
    this.activity = activity;
    this.active = true;
  }

  public final void loadByKey(String key)
  {
  }

  public final void loadByType(int type, String key)
  {
  }

  public final void cancel()
  {
  }

  public final void cancelView()
  {
  }

  public final void loadNext()
  {
  }

  public final void loadPrevious()
  {
  }

  public final void reloadCurrent()
  {
    this.handler.sendEmptyMessage(49);
  }

  public final void showBookEntry(BookEntry bookEntry)
  {
  }

  public final void setBookInfo(BookInfo bookInfo)
  {
    super.setBookInfo(bookInfo);
    ReaderManager.getInstance().openBook(bookInfo);
    BookDao.getInstance().queryChaptersByBook(bookInfo, bookInfo.serial);
    if (bookInfo.chapters.size() <= 0)
    {
      ReaderManager.getInstance().loadBook();
      BookDao.getInstance().queryChaptersByBook(bookInfo, bookInfo.serial);

      BookDao.getInstance().insertChapters(bookInfo.chapters);
    } else {
      BookDao.getInstance().queryBookmarksByBook(bookInfo, bookInfo.serial);
    }

    ReaderManager.getInstance().reload();
    ReaderManager.getInstance().resetPosition();
    this.handler.sendEmptyMessage(17);
  }

  public final void openBookmark(Bookmark bookmark)
  {
    Vector bookChapters = this.bookInfo.chapters;
    for (int i = 0; i < bookChapters.size(); i++) {
      BookChapter bookChapter = (BookChapter)bookChapters.get(i);
      if (bookmark.chapterName.equals(bookChapter.name))
      {
        this.bookInfo.readState.chapter = bookChapter;
        this.bookInfo.readState.chapterIndex = bookChapter.index;
        this.bookInfo.readState.chapterId = bookChapter.chapterId;
        this.bookInfo.readState.offset = bookmark.offset;
        ReaderManager.getInstance().resetPosition();
        this.handler.sendEmptyMessage(17);
      }
    }
  }

  public final void openChapter(String index) {
    Integer.parseInt(index);
    BookChapter bookChapter = (BookChapter)this.bookInfo.chapters.get(Integer.parseInt(index));
    this.bookInfo.readState.chapter = bookChapter;
    this.bookInfo.readState.chapterIndex = bookChapter.index;
    this.bookInfo.readState.chapterId = bookChapter.chapterId;
    this.bookInfo.readState.offset = bookChapter.wordCount;
    ReaderManager.getInstance().resetPosition();
    this.handler.sendEmptyMessage(17);
  }
}
