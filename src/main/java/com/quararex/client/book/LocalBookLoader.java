/*
 * Opens books stored on the device through ReaderManager and BookDao. Only opening, bookmarks,
 * chapter jumps and reload do any work; the other navigation methods are empty. Every call that
 * changes the read position ends with resetPosition and message 17 to the handler.
 */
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

  /**
   * ReaderManager must bind the book before loadBook can parse it. Stored chapters are queried
   * first, so a book parsed once is not parsed again. When the query finds no rows, loadBook
   * parses the file (it acts only for formats 2 and 5), the query runs again, and whatever
   * bookInfo.chapters then holds is inserted.
   */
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
    }
    // EPUB and UMD chapters are parsed on every opening and never stored, so the bookmarks are
    // read whatever the chapter rows say.
    BookDao.getInstance().queryBookmarksByBook(bookInfo, bookInfo.serial);

    ReaderManager.getInstance().reload();
    ReaderManager.getInstance().resetPosition();
    this.handler.sendEmptyMessage(17);
  }

  /**
   * Matches by chapter title, not serial, so the first chapter whose title equals the bookmark's
   * chapterName wins. With no match, nothing changes and no message is sent.
   */
  public final void openBookmark(Bookmark bookmark)
  {
    Vector bookChapters = this.bookInfo.chapters;
    for (int i = 0; i < bookChapters.size(); i++) {
      BookChapter bookChapter = (BookChapter)bookChapters.get(i);
      if (bookmark.chapterName.equals(bookChapter.title))
      {
        this.bookInfo.readState.chapter = bookChapter;
        this.bookInfo.readState.chapterIndex = bookChapter.index;
        this.bookInfo.readState.chapterId = bookChapter.serial;
        this.bookInfo.readState.offset = bookmark.position;
        ReaderManager.getInstance().resetPosition();
        this.handler.sendEmptyMessage(17);
        break;
      }
    }
  }

  /**
   * index is a position in bookInfo.chapters, not a chapter serial. Text that is not a number
   * throws NumberFormatException, and a number outside the list makes Vector.get throw.
   */
  public final void openChapter(String index) {
    Integer.parseInt(index);
    BookChapter bookChapter = this.bookInfo.chapters.get(Integer.parseInt(index));
    this.bookInfo.readState.chapter = bookChapter;
    this.bookInfo.readState.chapterIndex = bookChapter.index;
    this.bookInfo.readState.chapterId = bookChapter.serial;
    // A TXT position is an offset in the whole file; EPUB and UMD count from the chapter start.
    this.bookInfo.readState.offset = this.bookInfo.format == 2 ? bookChapter.offset : 0;
    ReaderManager.getInstance().resetPosition();
    this.handler.sendEmptyMessage(17);
  }
}
