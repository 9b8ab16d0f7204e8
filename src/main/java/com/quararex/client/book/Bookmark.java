package com.quararex.client.book;

import java.io.Serializable;

/**
 * One row of tb_bookmark. position is the char offset in the chapter.
 */
public final class Bookmark
  implements Serializable
{
  public int id;
  public String bookSerial;
  public String chapterSerial;
  public String chapterName;
  public String bookName;
  public String intro;
  public int position;
  public long time;
}
