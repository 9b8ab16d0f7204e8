/*
 * Holds a reading position: the current chapter object with its index and serial, the requested
 * chapter id in chapterName, and offsets.
 */
package com.quararex.client.book;

import java.io.Serializable;

public final class ReadPosition
  implements Serializable
{
  public int chapterIndex;
  public BookChapter chapter;
  public String chapterId;
  public String chapterName;
  public int offset;
  public int pendingOffset;
}
