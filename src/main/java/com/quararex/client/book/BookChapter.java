package com.quararex.client.book;

import java.io.Serializable;

public final class BookChapter
  implements Serializable
{
  public String prevId = "-1";
  public String nextId = "-1";
  public String imageUrl = "";
  public long size = 0L;
  public String bookId;
  public int index;
  public String name;
  public String chapterId;
  public int wordCount;
  public int pageCount;
  public String content;
  public String filePath;
  public int downloadState;
  public String contentType;
  public int sourceType;
  public String md5;
  public String url;
  public int version;
  public String extra = "";

  public BookChapter()
  {
    this.bookId = "";
    this.index = 0;
    this.name = "";
    this.chapterId = "";
    this.wordCount = 0;
    this.pageCount = 0;
    this.content = "";
    this.filePath = "";
    this.downloadState = 0;
    this.contentType = "";
    this.sourceType = 0;
    this.md5 = "";
    this.url = "";
    this.version = 0;
    this.prevId = "";
    this.extra = "";
    this.nextId = "";
    this.imageUrl = "";
  }
}
