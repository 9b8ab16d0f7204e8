/*
 * Maps lower-case file extensions to the numeric format codes kept in BookInfo.format.
 * ReaderManager.openBook looks up an extension here while the format is still 0.
 */
package com.quararex.client.book;

import java.util.Hashtable;

public final class BookFormats
{
  public static Hashtable formats = new Hashtable();
  static {
    formats.put("sbn", Integer.valueOf(1));
    formats.put("txt", Integer.valueOf(2));
    formats.put("epub", Integer.valueOf(3));
    formats.put("umd", Integer.valueOf(4));
    formats.put("sbnt", Integer.valueOf(5));
	formats.put("sbn2", Integer.valueOf(6));	
  }
}
