/*
 * Holds one chapter as plain public fields: identity (id, serial, bookSerial, index), where its
 * text lives (offset, length, path, text), links to the neighbouring chapters (prevId, nextId),
 * and state flags read and written by the loaders and by BookDao.
 */
package com.quararex.client.book;

import java.io.Serializable;

public final class BookChapter
  implements Serializable
{
  public String prevId = "-1";
  public String nextId = "-1";
  public String imageUrl = "";
  public long size = 0L;
  public int id;
  public String bookSerial;
  public int index;
  public String title;
  public String serial;
  public int offset;
  public int length;
  public int pageCount;
  public String text;
  public String path;
  public int state;
  public String secretKey;
  public int localState;
  public String attachedStr1;
  public String attachedStr2;
  public int attachedInt;
  public String prevName;
  public String nextName;
  public int downloadState;
  public String contentType;
  public int sourceType;
  public String md5;
  public String url;
  public int version;
  public String extra = "";

  /**
   * Field initializers run before this body, so after construction prevId and nextId are "" rather
   * than "-1". The ints id, length and state keep 0, and strings such as secretKey are still null.
   */
  public BookChapter()
  {
    this.bookSerial = "";
    this.index = 0;
    this.title = "";
    this.serial = "";
    this.offset = 0;
    this.pageCount = 0;
    this.text = "";
    this.path = "";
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
