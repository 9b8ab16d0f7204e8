package com.quararex.client.book;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Vector;

public final class BookInfo
  implements Serializable
{
  public long updateTime;
  public int format;
  public String encoding;
  public int startOffset;
  public int endOffset;
  public ReadPosition readState;
  public int chapterCount;
  public long lastReadTime;
  public String source;
  public String sourceUrl;
  public int downloadFlag;
  public int sourceType;
  public String channel;
  public int bookId;
  public String serial;
  public String title;
  public String author;
  public String coverUrl;
  public String description;
  public String filePath;
  public String md5;
  public int status;
  public String version;
  public String category;
  public Vector chapters;
  public Vector bookmarks;
  public HashMap extras;

  public BookInfo()
  {
    this.bookId = -1;

    this.serial = "";

    this.title = "";
    this.author = "";
    this.coverUrl = "";
    this.description = "";
    this.filePath = "";
    this.md5 = "";
    this.status = 0;
    this.version = "";
    this.category = "未知";
    this.updateTime = 0L;
    this.format = 0;
    this.encoding = "utf-8";
    this.chapterCount = 0;
    this.lastReadTime = 0L;
    this.source = "";
    this.sourceUrl = "";
    this.downloadFlag = 0;
    this.sourceType = 0;
    this.channel = "mobile";
    this.chapters = new Vector();
    this.bookmarks = new Vector();
    this.readState = new ReadPosition();
    this.extras = new HashMap();
  }

  public final boolean equals(Object o)
  {
    if (!(o instanceof BookInfo)) {
      return false;
    }
    if (this.bookId == ((BookInfo)o).bookId)
    {
      return true;
    }
    return this == o;
  }
}
