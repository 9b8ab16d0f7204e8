/*
 * Holds a book's metadata, its loaded chapters and bookmarks, and a ReadPosition that the loaders
 * and ReaderManager update as reading moves on. The constructor gives every string a non-null
 * default and sets bookId to -1. It also sets opeName to "mobile", the value
 * OnlineBookLoader.setBookInfo checks before it fetches view data.
 */
package com.quararex.client.book;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Vector;

public final class BookInfo
  implements Serializable
{
  public long lastUpdateTime;
  public int format;
  public String encode;
  public int chapterCount;
  public int endOffset;
  public ReadPosition readState;
  public long lastTime;
  public String source;
  public String sourceUrl;
  public int downloadFlag;
  public int isFree;
  public String opeName;
  public int bookId;
  public String serial;
  public String name;
  public String author;
  public String cover;
  public String brief;
  public String authorBrief;
  public String path;
  public int words;
  public int localState;
  public String attachedStr1;
  public String attachedStr2;
  public int attachedInt;
  public String lastChapter;
  public String md5;
  public String state;
  public String version;
  public String category;
  public Vector<BookChapter> chapters;
  public Vector bookmarks;
  public HashMap extras;

  public BookInfo()
  {
    this.bookId = -1;

    this.serial = "";

    this.name = "";
    this.author = "";
    this.cover = "";
    this.brief = "";
    this.path = "";
    this.md5 = "";
    this.state = "";
    this.version = "";
    this.category = "未知";
    this.lastUpdateTime = 0L;
    this.format = 0;
    this.encode = "utf-8";
    this.lastTime = 0L;
    this.source = "";
    this.sourceUrl = "";
    this.downloadFlag = 0;
    this.isFree = 0;
    this.opeName = "mobile";
    this.chapters = new Vector<BookChapter>();
    this.bookmarks = new Vector();
    this.readState = new ReadPosition();
    this.extras = new HashMap();
  }

  /**
   * Two separate objects are equal only when they share a bookId other than -1. A book whose id is
   * still -1 equals only itself, even when every other field matches.
   */
  public final boolean equals(Object o)
  {
    if (!(o instanceof BookInfo)) {
      return false;
    }
    if ((this.bookId != -1) && (this.bookId == ((BookInfo)o).bookId))
    {
      return true;
    }
    return this == o;
  }
}
