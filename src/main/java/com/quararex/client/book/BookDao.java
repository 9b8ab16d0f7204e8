/*
 * Stores and loads e-book records, their chapters and their bookmarks in an Android SQLite
 * database, using the tables tb_books, tb_chapters and tb_bookmark. Callers get one shared
 * instance from getInstance and must call setContext before any other method, because each call
 * that reaches the database builds a new BookDatabaseHelper from that context, opens its own
 * connection and closes it before returning. Every write runs inside its own transaction. Reads
 * copy each cursor row, by column name, into BookInfo, BookChapter or Bookmark objects. Chapters
 * and bookmarks point to their book by its serial string, while updates and single-row deletes
 * find rows by _id.
 */
package com.quararex.client.book;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quararex.client.book.db.BookDatabaseHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * 电子书DAO
 */
public final class BookDao {
  /**
   * The shared instance, created on the first getInstance call and never reset. Every caller
   * therefore works with the same context field.
   */
  private static BookDao instance;

  /**
   * The context given to each BookDatabaseHelper. It stays unset until setContext runs. Because
   * the instance is shared, a later setContext call changes the context that every caller uses
   * from then on.
   */
  private Context context;

  /**
   * 单例实例
   * 
   * @return 单例实例
   */
  public static synchronized BookDao getInstance() {
    // The method is synchronized on the class, so two threads cannot both see null and create two
    // instances. The first call creates the object and each later call returns that same object.
    if (instance == null) {
      // The new instance has no context yet, so setContext has to follow before any query or
      // write.
      instance = new BookDao();
    }
    return instance;
  }

  /**
   * 记录操作，新增书籍
   * 
   * @param book - 书籍实例
   * @return 新记录ID号
   */
  public final long insertBook(BookInfo book) {
    // Replaced by the insert result: the new row id, or -1 when SQLiteDatabase.insert cannot add
    // the row.
    long result = 0;
    // This changes the caller's object before the write. The row stores book_local_state 1, and
    // the BookInfo that was passed in keeps that value afterwards, whatever it held on entry.
    book.localState = 1;
    // A new helper is built on every call from the shared context, and the database it opens is
    // closed before this method returns.
    BookDatabaseHelper helper = new BookDatabaseHelper(this.context);
    SQLiteDatabase db = helper.getWritableDatabase();
    // The single insert is wrapped in a transaction. endTransaction commits only because
    // setTransactionSuccessful is called before it.
    db.beginTransaction(); // 开始事务
    ContentValues values = new ContentValues();
    values.put("book_serial", book.serial);
    values.put("book_name", book.name);
    values.put("book_author", book.author);
    values.put("book_brief", book.brief);
    values.put("book_authorbrief", book.authorBrief);
    values.put("book_path", book.path);
    values.put("book_cover", book.cover);
    values.put("book_words", book.words);
    // book_lasttime is stored exactly as given here. Unlike insertBooks, this method does not
    // stamp the current time, and getAllBooks, getLocalBooks and queryBooksByName all sort on this
    // column.
    values.put("book_lasttime", book.lastTime);
    values.put("book_category", book.category);
    // chapterCount is stored in book_chapter_size and endOffset in book_chapter_cur_size. Every
    // reader in this class maps them back the same way, so both directions must change together.
    values.put("book_chapter_size", book.chapterCount);
    values.put("book_chapter_cur_size", book.endOffset);
    values.put("book_state", book.state);
    values.put("book_format", book.format);
    values.put("book_encode", book.encode);
    values.put("book_local_state", book.localState);
    values.put("book_lastupdatetime", book.lastUpdateTime);
    // The reading position is split into three columns. chapterIndex goes to
    // book_last_reader_chapter_id, chapterId goes to book_last_reader_chapter_serial and offset
    // goes to book_last_reader_mark_pos. readState must not be null, or this line throws.
    values.put("book_last_reader_chapter_id", book.readState.chapterIndex);
    values.put("book_last_reader_chapter_serial",
        book.readState.chapterId);
    values.put("book_last_reader_mark_pos", book.readState.offset);
    values.put("book_attached_str1", book.attachedStr1);
    values.put("book_attached_str2", book.attachedStr2);
    values.put("book_attached_int", book.attachedInt);
    values.put("book_is_free", book.isFree);
    values.put("book_opename", book.opeName);
    // No _id value is put. The row id reaches the caller only through the return value, because
    // book.bookId is not set here. updateBook and deleteBook later need that id in bookId.
    result = db.insert("tb_books", null, values);
    // Setting the success flag before endTransaction is what makes the insert commit. Without this
    // call, endTransaction would roll the row back.
    db.setTransactionSuccessful();
    db.endTransaction();
    // Closing here means the next call opens the database again through a new helper.
    db.close();
    return result;
  }

  /**
   * 记录操作，新增书签
   * 
   * @param bookmark - 书签实例
   * @return 新插入记录ID号
   */
  public final long insertBookmark(Bookmark bookmark) {
    // Becomes the new row id, or -1 if the insert fails.
    long result = 0;
    BookDatabaseHelper helper = new BookDatabaseHelper(this.context);
    SQLiteDatabase db = helper.getWritableDatabase();
    db.beginTransaction();
    ContentValues values = new ContentValues();
    // bookmark_book_serial ties the bookmark to its book by serial. deleteBook, deleteBooks and
    // queryBookmarksByBook all match on this column.
    values.put("bookmark_book_serial", bookmark.bookSerial);
    values.put("bookmark_chapter_serial", bookmark.chapterSerial);
    values.put("bookmark_chapter_name", bookmark.chapterName);
    values.put("bookmark_bookname", bookmark.bookName);
    values.put("bookmark_intro", bookmark.intro);
    values.put("bookmark_time", bookmark.time);
    // The position is stored in bookmark_markpos and read back into position by
    // queryBookmarksByBook.
    values.put("bookmark_markpos", bookmark.position);
    // bookmark.id is not written. The caller gets the row id only from the return value, and
    // deleteBookmark later needs that value in bookmark.id.
    result = db.insert("tb_bookmark", null, values);
    db.setTransactionSuccessful();
    db.endTransaction();
    db.close();
    return result;
  }

  /**
   * 记录操作，新增章节
   * 
   * @param chapter - 章节实例
   * @return 新插入记录ID号
   */
  public final long insertChapter(BookChapter chapter) {
    // Becomes the new row id, or -1 when the insert fails.
    long result = 0;
    BookDatabaseHelper helper = new BookDatabaseHelper(this.context);
    SQLiteDatabase db = helper.getWritableDatabase();
    db.beginTransaction();
    ContentValues values = new ContentValues();
    // chapter_bookid receives the book's serial, not its _id. That is why deleteBook, deleteBooks
    // and queryChaptersByBook match this column against serial strings.
    values.put("chapter_bookid", chapter.bookSerial);
    values.put("chapter_index", chapter.index);
    values.put("chapter_name", chapter.title);
    values.put("chapter_serial", chapter.serial);
    values.put("chapter_begin_pos", chapter.offset);
    values.put("chapter_length", chapter.length);
    values.put("chapter_path", chapter.path);
    values.put("chapter_state", chapter.state);
    values.put("chapter_secret_key", chapter.secretKey);
    values.put("chapter_local_state", chapter.localState);
    values.put("chapter_attached_str1", chapter.attachedStr1);
    values.put("chapter_attached_str2", chapter.attachedStr2);
    values.put("chapter_attached_int", chapter.attachedInt);
    // The serials and names of the previous and next chapters are stored in the same row.
    // getChapterBySerial and queryChaptersByBook return them together with the chapter.
    values.put("chapter_previous_serial", chapter.prevId);
    values.put("chapter_previous_name", chapter.prevName);
    values.put("chapter_next_serial", chapter.nextId);
    values.put("chapter_next_name", chapter.nextName);
    // chapter.id is not updated here. Calling updateChapter on this same object needs the id set
    // from the return value or from a reload.
    result = db.insert("tb_chapters", null, values);
    db.setTransactionSuccessful();
    db.endTransaction();
    db.close();
    return result;
  }

  /**
   * 设置上下文数据
   * 
   * @param context - 上下文数据
   */
  public final void setContext(Context context) {
    // Stored on the shared instance, so it applies to all later calls from any caller. It must be
    // set before the first database call, because every helper is built from it.
    this.context = context;
  }

  /**
   * 记录操作，插入新章节
   * 
   * @param chapterMap - 章节映射
   */
  public final void insertChapterMap(HashMap chapterMap) {
    // An empty map returns before any database is opened. A null map throws a NullPointerException
    // at this line.
    if (chapterMap.size() <= 0) {
      return;
    }
    BookDatabaseHelper helper = new BookDatabaseHelper(this.context);
    SQLiteDatabase db = helper.getWritableDatabase();
    // One transaction covers every row, so the whole batch commits together at the end rather than
    // row by row.
    db.beginTransaction();

    // Only the values are written, and the keys play no part. HashMap iteration order decides the
    // order of the inserts.
    Iterator iter = chapterMap.entrySet().iterator();
    while (iter.hasNext()) {
      Map.Entry entry = (Map.Entry) iter.next();
      // Every value must be a BookChapter. Any other type fails this cast with a
      // ClassCastException.
      BookChapter chapter = (BookChapter) entry.getValue();
      ContentValues values = new ContentValues();
      values.put("chapter_bookid", chapter.bookSerial);
      values.put("chapter_index", chapter.index);
      values.put("chapter_name", chapter.title);
      values.put("chapter_serial", chapter.serial);
      values.put("chapter_begin_pos", chapter.offset);
      values.put("chapter_length", chapter.length);
      values.put("chapter_path", chapter.path);
      values.put("chapter_state", chapter.state);
      values.put("chapter_secret_key", chapter.secretKey);
      values.put("chapter_local_state", chapter.localState);
      values.put("chapter_attached_str1", chapter.attachedStr1);
      values.put("chapter_attached_str2", chapter.attachedStr2);
      values.put("chapter_attached_int", chapter.attachedInt);
      values.put("chapter_previous_serial", chapter.prevId);
      values.put("chapter_previous_name", chapter.prevName);
      values.put("chapter_next_serial", chapter.nextId);
      values.put("chapter_next_name", chapter.nextName);
      // The insert result is not checked. A row that cannot be added yields -1, and the loop goes
      // on with the next entry.
      db.insert("tb_chapters", null, values);
    }
    db.setTransactionSuccessful();
    db.endTransaction();
    db.close();
  }

  /**
   * 记录操作，插入新书籍
   * 
   * @param books - 书籍集合
   */
  public final void insertBooks(Vector books) {
    // An empty vector returns at once, without opening the database.
    if (books.size() <= 0) {
      return;
    }
    BookDatabaseHelper helper = new BookDatabaseHelper(this.context);
    SQLiteDatabase db = helper.getWritableDatabase();
    db.beginTransaction();
    for (int i = 0; i < books.size(); i++) {
      BookInfo book = (BookInfo) books.get(i);
      // Both fields are set on the caller's objects. After the call, every book passed in reads
      // localState 1 and a lastTime taken during this call.
      book.localState = 1;
      // Each book gets its own clock reading. Later elements of the batch can therefore have an
      // equal or larger lastTime. For example, stamps of 1000 and 1001 ms come back from
      // getAllBooks with the second book listed first.
      book.lastTime = System.currentTimeMillis();
      ContentValues values = new ContentValues();
      values.put("book_serial", book.serial);
      values.put("book_name", book.name);
      values.put("book_author", book.author);
      values.put("book_brief", book.brief);
      values.put("book_authorbrief", book.authorBrief);
      values.put("book_path", book.path);
      values.put("book_cover", book.cover);
      values.put("book_words", book.words);
      values.put("book_lasttime", book.lastTime);
      values.put("book_category", book.category);
      values.put("book_chapter_size", book.chapterCount);
      values.put("book_chapter_cur_size", book.endOffset);
      values.put("book_state", book.state);
      values.put("book_format", book.format);
      values.put("book_lastupdatetime", book.lastUpdateTime);
      values.put("book_encode", book.encode);
      values.put("book_local_state", book.localState);
      values.put("book_last_reader_chapter_id", book.readState.chapterIndex);
      values.put("book_last_reader_chapter_serial",
          book.readState.chapterId);
      values.put("book_last_reader_mark_pos", book.readState.offset);
      values.put("book_attached_str1", book.attachedStr1);
      values.put("book_attached_str2", book.attachedStr2);
      values.put("book_attached_int", book.attachedInt);
      values.put("book_is_free", book.isFree);
      values.put("book_opename", book.opeName);
      // The result is ignored, as in insertChapterMap, and no row id is copied into bookId.
      db.insert("tb_books", null, values);
    }
    db.setTransactionSuccessful();
    db.endTransaction();
    db.close();
  }

  /**
   * 记录操作，更新书籍
   * 
   * @param book - 书籍实例
   * @return 被更新的所有记录数
   */
  public final long updateBook(BookInfo book) {
    // Ends as the number of rows whose _id matched, or 0 when none did.
    long result = 0;
    BookDatabaseHelper helper = new BookDatabaseHelper(this.context);
    SQLiteDatabase db = helper.getWritableDatabase();
    db.beginTransaction();
    ContentValues values = new ContentValues();
    // Every column is rewritten from the object, including book_serial, so a changed serial is
    // stored too. localState is written as it stands and is not forced to 1 as the inserts do.
    values.put("book_serial", book.serial);
    values.put("book_name", book.name);
    values.put("book_author", book.author);
    values.put("book_brief", book.brief);
    values.put("book_authorbrief", book.authorBrief);
    values.put("book_path", book.path);
    values.put("book_cover", book.cover);
    values.put("book_words", book.words);
    values.put("book_lasttime", book.lastTime);
    values.put("book_category", book.category);
    values.put("book_chapter_size", book.chapterCount);
    values.put("book_chapter_cur_size", book.endOffset);
    values.put("book_state", book.state);
    values.put("book_format", book.format);
    values.put("book_local_state", book.localState);
    values.put("book_lastupdatetime", book.lastUpdateTime);
    values.put("book_encode", book.encode);
    values.put("book_last_reader_chapter_id", book.readState.chapterIndex);
    values.put("book_last_reader_chapter_serial",
        book.readState.chapterId);
    values.put("book_last_reader_mark_pos", book.readState.offset);
    values.put("book_attached_str1", book.attachedStr1);
    values.put("book_attached_str2", book.attachedStr2);
    values.put("book_attached_int", book.attachedInt);
    values.put("book_is_free", book.isFree);
    values.put("book_opename", book.opeName);

    // The row is found by bookId, appended as a number. For bookId 42 the clause reads "_id = 42".
    // bookId must hold the row's _id, which the reader methods fill in.
    StringBuffer selection = new StringBuffer();
    selection.append("_id").append(" = ").append(book.bookId);

    // No bind arguments are passed, because the clause already holds the id as text.
    result = db.update("tb_books", values, selection.toString(), null);
    db.setTransactionSuccessful();
    db.endTransaction();
    db.close();
    return result;
  }

  /**
   * 记录操作，删除书签
   * 
   * @param bookmark - 书签实例
   * @return 被删除的记录数
   */
  public final long deleteBookmark(Bookmark bookmark) {
    long result = 0;
    BookDatabaseHelper helper = new BookDatabaseHelper(this.context);
    SQLiteDatabase db = helper.getWritableDatabase();
    db.beginTransaction();
    // The bookmark is matched by id alone. The id must come from queryBookmarksByBook or from the
    // value insertBookmark returned. The result is 0 when no row matches.
    StringBuffer whereClause = new StringBuffer().append("_id").append(" = ")
        .append(bookmark.id);
    result = db.delete("tb_bookmark", whereClause.toString(), null);
    db.setTransactionSuccessful();
    db.endTransaction();
    db.close();
    return result;
  }

  /**
   * 记录操作，更新章节
   * 
   * @param chapter
   *            - 章节实例
   * 
   * @return 被更新的所有记录数
   */
  public final long updateChapter(BookChapter chapter) {
    // Ends as the number of chapter rows whose _id matched, or 0 when none did.
    long result = 0;
    BookDatabaseHelper helper = new BookDatabaseHelper(this.context);
    SQLiteDatabase db = helper.getWritableDatabase();
    db.beginTransaction();
    ContentValues values = new ContentValues();
    // Like updateBook, this rewrites every column, including the chapter_bookid serial link and
    // chapter_serial.
    values.put("chapter_bookid", chapter.bookSerial);
    values.put("chapter_index", chapter.index);
    values.put("chapter_name", chapter.title);
    values.put("chapter_serial", chapter.serial);
    values.put("chapter_begin_pos", chapter.offset);
    values.put("chapter_length", chapter.length);
    values.put("chapter_path", chapter.path);
    values.put("chapter_state", chapter.state);
    values.put("chapter_secret_key", chapter.secretKey);
    values.put("chapter_local_state", chapter.localState);
    values.put("chapter_attached_str1", chapter.attachedStr1);
    values.put("chapter_attached_str2", chapter.attachedStr2);
    values.put("chapter_attached_int", chapter.attachedInt);
    values.put("chapter_previous_serial", chapter.prevId);
    values.put("chapter_previous_name", chapter.prevName);
    values.put("chapter_next_serial", chapter.nextId);
    values.put("chapter_next_name", chapter.nextName);

    StringBuffer selection = new StringBuffer();
    // chapter.id must hold the row's _id. getChapterBySerial and queryChaptersByBook fill it in,
    // and insertChapter does not.
    selection.append("_id").append(" = ").append(chapter.id);

    result = db.update("tb_chapters", values, selection.toString(), null);
    db.setTransactionSuccessful();
    db.endTransaction();
    db.close();
    return result;
  }

  /**
   * 记录操作，批量删除书籍
   * 
   * @param books
   *            - 待删除书籍集合
   * 
   * @return 被删除的书籍记录数
   */
  public final long deleteBooks(Vector books) {
    // Returned as 0 when the vector is empty, before any database work.
    long result = 0;
    if (books.size() <= 0) {
      return result;
    }

    BookDatabaseHelper helper = new BookDatabaseHelper(this.context);
    SQLiteDatabase db = helper.getWritableDatabase();
    db.beginTransaction();
    // Three clauses are built in one pass over the books: book rows by _id, and chapter and
    // bookmark rows by serial placeholders.
    StringBuffer selection = new StringBuffer();
    StringBuffer chapterSelection = new StringBuffer();
    StringBuffer bookmarkSelection = new StringBuffer();
    // 书籍唯一标识作为绑定参数传入
    String[] serialArgs = new String[books.size()];
    // 构建选择条件为：要删除的书籍记录ID均在给定的集合中
    for (int i = 0; i < books.size(); i++) {
      // The separator goes before every element except the first, so no clause starts or ends with
      // " or ".
      if (i != 0) {
        selection.append(" or ");
      }
      BookInfo book = (BookInfo) books.get(i);
      // For books with bookId 3 and 7 this builds "_id = 3 or _id = 7".
      selection.append("_id").append(" = ").append(book.bookId);

      // Serials fill serialArgs in list order, one for each placeholder. With serials s1 and s2,
      // the chapter clause "chapter_bookid = ? or chapter_bookid = ?" is bound to {"s1", "s2"}. A
      // null serial becomes the text "null".
      serialArgs[i] = String.valueOf(book.serial);
      if (i != 0) {
        chapterSelection.append(" or ");
      }
      chapterSelection.append("chapter_bookid").append(" = ?");

      if (i != 0) {
        bookmarkSelection.append(" or ");
      }
      // The bookmark clause has the same number and order of placeholders as the chapter clause,
      // so one serialArgs array binds both.
      bookmarkSelection.append("bookmark_book_serial").append(" = ?");
    }
    // Bookmark and chapter rows are deleted first, matched by serial, and then the book rows by
    // _id. All three deletes share one transaction and commit together.
    db.delete("tb_bookmark", bookmarkSelection.toString(), serialArgs);
    db.delete("tb_chapters", chapterSelection.toString(), serialArgs);
    // Only the count of book rows is returned. The chapter and bookmark counts are discarded.
    result = db.delete("tb_books", selection.toString(), null);
    db.setTransactionSuccessful();
    db.endTransaction();
    db.close();
    return result;
  }

  /**
   * 记录查询，通过书籍唯一标识
   * 
   * @param serial
   *            - 书籍唯一标识
   * 
   * @return 电子书实例，如果未找到，返回null
   */
  public final BookInfo getBookBySerial(String serial) {
    // Stays null when no row has this serial.
    BookInfo book = null;
    // 根据书籍唯一标识查询
    StringBuffer selection = new StringBuffer();
    // The serial is bound as an argument, not placed into the SQL text. String.valueOf turns a
    // null serial into "null".
    selection.append("book_serial").append("=?");
    // Each value below is found by name through getColumnIndex, so the order of this list does not
    // affect the mapping. Every name read below must still appear here.
    String[] bookColumns = { "_id", "book_serial", "book_name",
        "book_author", "book_brief", "book_authorbrief", "book_path",
        "book_cover", "book_words", "book_lasttime", "book_category",
        "book_chapter_size", "book_chapter_cur_size", "book_state",
        "book_format", "book_encode", "book_local_state",
        "book_lastupdatetime", "book_last_reader_chapter_id",
        "book_last_reader_chapter_serial", "book_last_reader_mark_pos",
        "book_attached_str1", "book_attached_str2", "book_attached_int",
        "book_is_free", "book_opename" };
    BookDatabaseHelper helper = new BookDatabaseHelper(this.context);
    SQLiteDatabase db = helper.getReadableDatabase();
    // 查询操作
    Cursor cur = db.query(
      "tb_books", bookColumns, 
      selection.toString(), new String[] { String.valueOf(serial) },
      null, null, null);
    
    // On a new cursor, the first moveToNext lands on the first row. Only that row is read even if
    // several books share the serial. With no ORDER BY, SQLite decides which of them comes first.
    if (cur.moveToNext()) {
      book = new BookInfo();
      book.bookId = cur.getInt(cur.getColumnIndex("_id"));
      book.serial = cur.getString(cur.getColumnIndex("book_serial"));
      book.name = cur.getString(cur.getColumnIndex("book_name"));
      book.author = cur.getString(cur.getColumnIndex("book_author"));
      book.brief = cur.getString(cur.getColumnIndex("book_brief"));
      book.authorBrief = cur.getString(cur
          .getColumnIndex("book_authorbrief"));
      book.path = cur.getString(cur.getColumnIndex("book_path"));
      book.cover = cur.getString(cur.getColumnIndex("book_cover"));
      book.words = cur.getInt(cur.getColumnIndex("book_words"));
      book.category = cur.getString(cur.getColumnIndex("book_category"));
      book.chapterCount = cur.getInt(cur
          .getColumnIndex("book_chapter_size"));
      book.endOffset = cur.getInt(cur
          .getColumnIndex("book_chapter_cur_size"));
      book.state = cur.getString(cur.getColumnIndex("book_state"));
      book.lastTime = cur.getLong(cur.getColumnIndex("book_lasttime"));
      book.format = cur.getInt(cur.getColumnIndex("book_format"));
      book.encode = cur.getString(cur.getColumnIndex("book_encode"));
      book.lastUpdateTime = cur.getLong(cur
          .getColumnIndex("book_lastupdatetime"));
      book.localState = cur.getInt(cur
          .getColumnIndex("book_local_state"));
      // readState is filled in place, so BookInfo must already hold a non-null readState object.
      // Each column maps back to the field that insertBook wrote it from.
      book.readState.chapterId = cur.getString(cur
          .getColumnIndex("book_last_reader_chapter_serial"));
      // Right after a load, chapterName (the chapter to open) equals the stored chapterId.
      book.readState.chapterName = book.readState.chapterId;
      book.readState.chapterIndex = cur.getInt(cur
          .getColumnIndex("book_last_reader_chapter_id"));
      book.readState.offset = cur.getInt(cur
          .getColumnIndex("book_last_reader_mark_pos"));
      book.attachedStr1 = cur.getString(cur
          .getColumnIndex("book_attached_str1"));
      book.attachedStr2 = cur.getString(cur
          .getColumnIndex("book_attached_str2"));
      book.attachedInt = cur.getInt(cur
          .getColumnIndex("book_attached_int"));
      book.isFree = cur.getInt(cur.getColumnIndex("book_is_free"));
      book.opeName = cur.getString(cur.getColumnIndex("book_opename"));
    }
    // The cursor is closed before its database, and the returned BookInfo keeps no reference to
    // either one.
    cur.close();
    db.close();

    return book;
  }

  /**
   * 记录查询，通过书籍路径
   * 
   * @param path - 书籍路径
   * @return 电子书实例，如果未找到，返回null
   */
  public final BookInfo getBookByPath(String path) {
    // Stays null when no row has this exact path. The comparison is "=", not LIKE, so the whole
    // path has to match.
    BookInfo book = null;
    // 根据书籍路径查询
    StringBuffer selection = new StringBuffer();
    selection.append("book_path").append("=?");
    String[] bookColumns = { "_id", "book_serial", "book_name",
        "book_author", "book_brief", "book_authorbrief", "book_path",
        "book_cover", "book_words", "book_lasttime", "book_category",
        "book_chapter_size", "book_chapter_cur_size", "book_state",
        "book_format", "book_encode", "book_local_state",
        "book_lastupdatetime", "book_last_reader_chapter_id",
        "book_last_reader_chapter_serial", "book_last_reader_mark_pos",
        "book_attached_str1", "book_attached_str2", "book_attached_int",
        "book_is_free", "book_opename"
        };
    BookDatabaseHelper helper = new BookDatabaseHelper(this.context);
    SQLiteDatabase db = helper.getReadableDatabase();

    // The path is bound as an argument, and a null path becomes the text "null" through
    // String.valueOf.
    Cursor cur = db.query(
        "tb_books", bookColumns, 
        selection.toString(), new String[] { String.valueOf(path) },
        null, null, null);


    // Uses the same first-row rule and the same field mapping as getBookBySerial.
    if (cur.moveToNext()) {
      book = new BookInfo();
      book.bookId = cur.getInt(cur.getColumnIndex("_id"));
      book.serial = cur.getString(cur.getColumnIndex("book_serial"));
      book.name = cur.getString(cur.getColumnIndex("book_name"));
      book.author = cur.getString(cur.getColumnIndex("book_author"));
      book.brief = cur.getString(cur.getColumnIndex("book_brief"));
      book.authorBrief = cur.getString(cur
          .getColumnIndex("book_authorbrief"));
      book.path = cur.getString(cur.getColumnIndex("book_path"));
      book.cover = cur.getString(cur.getColumnIndex("book_cover"));
      book.words = cur.getInt(cur.getColumnIndex("book_words"));
      book.category = cur.getString(cur.getColumnIndex("book_category"));
      book.chapterCount = cur.getInt(cur
          .getColumnIndex("book_chapter_size"));
      book.endOffset = cur.getInt(cur
          .getColumnIndex("book_chapter_cur_size"));
      book.state = cur.getString(cur.getColumnIndex("book_state"));
      book.lastTime = cur.getLong(cur.getColumnIndex("book_lasttime"));
      book.format = cur.getInt(cur.getColumnIndex("book_format"));
      book.encode = cur.getString(cur.getColumnIndex("book_encode"));
      book.lastUpdateTime = cur.getLong(cur
          .getColumnIndex("book_lastupdatetime"));
      book.localState = cur.getInt(cur
          .getColumnIndex("book_local_state"));
      book.readState.chapterId = cur.getString(cur
          .getColumnIndex("book_last_reader_chapter_serial"));
      book.readState.chapterName = book.readState.chapterId;
      book.readState.chapterIndex = cur.getInt(cur
          .getColumnIndex("book_last_reader_chapter_id"));
      book.readState.offset = cur.getInt(cur
          .getColumnIndex("book_last_reader_mark_pos"));
      book.attachedStr1 = cur.getString(cur
          .getColumnIndex("book_attached_str1"));
      book.attachedStr2 = cur.getString(cur
          .getColumnIndex("book_attached_str2"));
      book.attachedInt = cur.getInt(cur
          .getColumnIndex("book_attached_int"));
      book.isFree = cur.getInt(cur.getColumnIndex("book_is_free"));
      book.opeName = cur.getString(cur.getColumnIndex("book_opename"));
    }
    cur.close();
    db.close();

    return book;
  }

  /**
   * 记录查询，获取全部书籍
   * 
   * @return 所有书籍记录构成的集合，如果未查询到相应的记录，返回空集合
   */
  public final Vector getAllBooks() {
    // Returned empty, never null, when the table has no rows.
    Vector books = new Vector();

    String[] bookColumns = { "_id", "book_serial", "book_name",
        "book_author", "book_brief", "book_authorbrief", "book_path",
        "book_cover", "book_words", "book_lasttime", "book_category",
        "book_chapter_size", "book_chapter_cur_size", "book_state",
        "book_format", "book_encode", "book_local_state",
        "book_lastupdatetime", "book_last_reader_chapter_id",
        "book_last_reader_chapter_serial", "book_last_reader_mark_pos",
        "book_attached_str1", "book_attached_str2", "book_attached_int",
        "book_is_free", "book_opename"
        };
    BookDatabaseHelper helper = new BookDatabaseHelper(this.context);
    SQLiteDatabase db = helper.getReadableDatabase();
    StringBuffer orderBy = new StringBuffer();
    // Descending book_lasttime puts the most recently stamped book first. For times 300, 900 and
    // 600, the order is 900, 600, 300.
    orderBy.append("book_lasttime DESC");
    // There is no selection, so every row of tb_books is read into memory as a BookInfo.
    Cursor cur = db.query(
      "tb_books", bookColumns, 
      null, null, null, null, orderBy.toString());
    // Each row becomes a new BookInfo added in cursor order, which keeps the sort.
    while (cur.moveToNext()) {
      BookInfo book = new BookInfo();
      book.bookId = cur.getInt(cur.getColumnIndex("_id"));
      book.serial = cur.getString(cur.getColumnIndex("book_serial"));
      book.name = cur.getString(cur.getColumnIndex("book_name"));
      book.author = cur.getString(cur.getColumnIndex("book_author"));
      book.brief = cur.getString(cur.getColumnIndex("book_brief"));
      book.authorBrief = cur.getString(cur
          .getColumnIndex("book_authorbrief"));
      book.path = cur.getString(cur.getColumnIndex("book_path"));
      book.cover = cur.getString(cur.getColumnIndex("book_cover"));
      book.words = cur.getInt(cur.getColumnIndex("book_words"));
      book.category = cur.getString(cur.getColumnIndex("book_category"));
      book.chapterCount = cur.getInt(cur
          .getColumnIndex("book_chapter_size"));
      book.endOffset = cur.getInt(cur
          .getColumnIndex("book_chapter_cur_size"));
      book.state = cur.getString(cur.getColumnIndex("book_state"));
      book.lastTime = cur.getLong(cur.getColumnIndex("book_lasttime"));
      book.format = cur.getInt(cur.getColumnIndex("book_format"));
      book.encode = cur.getString(cur.getColumnIndex("book_encode"));
      book.lastUpdateTime = cur.getLong(cur
          .getColumnIndex("book_lastupdatetime"));
      book.localState = cur.getInt(cur
          .getColumnIndex("book_local_state"));
      book.readState.chapterId = cur.getString(cur
          .getColumnIndex("book_last_reader_chapter_serial"));
      book.readState.chapterName = book.readState.chapterId;
      book.readState.chapterIndex = cur.getInt(cur
          .getColumnIndex("book_last_reader_chapter_id"));
      book.readState.offset = cur.getInt(cur
          .getColumnIndex("book_last_reader_mark_pos"));
      book.attachedStr1 = cur.getString(cur
          .getColumnIndex("book_attached_str1"));
      book.attachedStr2 = cur.getString(cur
          .getColumnIndex("book_attached_str2"));
      book.attachedInt = cur.getInt(cur
          .getColumnIndex("book_attached_int"));
      book.isFree = cur.getInt(cur.getColumnIndex("book_is_free"));
      book.opeName = cur.getString(cur.getColumnIndex("book_opename"));
      books.add(book);
    }
    cur.close();
    db.close();
    return books;
  }

  /**
   * 记录操作，批量插入章节
   * 
   * @param chapters
   *            - 新章节集合
   */
  public final void insertChapters(Vector chapters) {
    // An empty vector returns without opening the database.
    if (chapters.size() <= 0) {
      return;
    }

    BookDatabaseHelper helper = new BookDatabaseHelper(this.context);
    SQLiteDatabase db = helper.getWritableDatabase();
    db.beginTransaction();
    // Rows are inserted in vector order inside one transaction, and insert results are not
    // checked.
    for (int i = 0; i < chapters.size(); i++) {
      BookChapter chapter = (BookChapter) chapters.get(i);
      ContentValues values = new ContentValues();
      // The column mapping is the same as in insertChapter, insertChapterMap and updateChapter. A
      // change to one of them has to be copied to the other three.
      values.put("chapter_bookid", chapter.bookSerial);
      values.put("chapter_index", chapter.index);
      values.put("chapter_name", chapter.title);
      values.put("chapter_serial", chapter.serial);
      values.put("chapter_begin_pos", chapter.offset);
      values.put("chapter_length", chapter.length);
      values.put("chapter_path", chapter.path);
      values.put("chapter_state", chapter.state);
      values.put("chapter_secret_key", chapter.secretKey);
      values.put("chapter_local_state", chapter.localState);
      values.put("chapter_attached_str1", chapter.attachedStr1);
      values.put("chapter_attached_str2", chapter.attachedStr2);
      values.put("chapter_attached_int", chapter.attachedInt);
      values.put("chapter_previous_serial", chapter.prevId);
      values.put("chapter_previous_name", chapter.prevName);
      values.put("chapter_next_serial", chapter.nextId);
      values.put("chapter_next_name", chapter.nextName);
      db.insert("tb_chapters", null, values);
    }
    db.setTransactionSuccessful();
    db.endTransaction();
    db.close();
  }

  /**
   * 记录查询，通过章节唯一标识
   * 
   * @param serial
   *            - 章节唯一标识
   * 
   * @return 章节实例，如果未找到，返回null
   */
  public final BookChapter getChapterBySerial(String serial) {
    // Stays null when no chapter row has this serial.
    BookChapter chapter = null;
    StringBuffer selection = new StringBuffer();
    // The lookup uses the chapter serial alone and is not limited to one book. If two books share
    // a chapter serial, only the first row the query returns is used.
    selection.append("chapter_serial").append("=?");
    String[] chapterColumns = {
        "_id", 
        "chapter_bookid", 
        "chapter_index",
        "chapter_serial", 
        "chapter_name",
        "chapter_begin_pos",
        "chapter_length",
        "chapter_path",
        "chapter_state", 
        "chapter_secret_key",
        "chapter_local_state",
        "chapter_attached_str1",
        "chapter_attached_str2",
        "chapter_attached_int",
        "chapter_previous_serial",
        "chapter_previous_name",
        "chapter_next_serial",
        "chapter_next_name" };
    BookDatabaseHelper helper = new BookDatabaseHelper(this.context);
    SQLiteDatabase db = helper.getReadableDatabase();
    Cursor cur = db.query("tb_chapters", chapterColumns, selection.toString(),
        new String[] { String.valueOf(serial) }, null, null, null);
    // Only the first matching row is read.
    if (cur.moveToNext()) {
      chapter = new BookChapter();
      // id holds the row's _id, which updateChapter needs to find this record.
      chapter.id = cur.getInt(cur.getColumnIndex("_id"));
      // chapter_bookid holds the book's serial, so it is read back into bookSerial.
      chapter.bookSerial = cur.getString(cur
          .getColumnIndex("chapter_bookid"));
      chapter.title = cur.getString(cur.getColumnIndex("chapter_name"));
      chapter.serial = cur.getString(cur.getColumnIndex("chapter_serial"));
      chapter.index = cur.getInt(cur.getColumnIndex("chapter_index"));
      chapter.path = cur.getString(cur.getColumnIndex("chapter_path"));
      chapter.offset = cur.getInt(cur
          .getColumnIndex("chapter_begin_pos"));
      chapter.length = cur.getInt(cur.getColumnIndex("chapter_length"));
      chapter.state = cur.getInt(cur.getColumnIndex("chapter_state"));
      chapter.secretKey = cur.getString(cur
          .getColumnIndex("chapter_secret_key"));
      chapter.localState = cur.getInt(cur
          .getColumnIndex("chapter_local_state"));
      chapter.attachedStr1 = cur.getString(cur
          .getColumnIndex("chapter_attached_str1"));
      chapter.attachedStr2 = cur.getString(cur
          .getColumnIndex("chapter_attached_str2"));
      chapter.attachedInt = cur.getInt(cur
          .getColumnIndex("chapter_attached_int"));
      chapter.prevId = cur.getString(cur
          .getColumnIndex("chapter_previous_serial"));
      chapter.prevName = cur.getString(cur
          .getColumnIndex("chapter_previous_name"));
      chapter.nextId = cur.getString(cur
          .getColumnIndex("chapter_next_serial"));
      chapter.nextName = cur.getString(cur
          .getColumnIndex("chapter_next_name"));
    }
    cur.close();
    db.close();
    return chapter;
  }

  /**
   * 记录查询，通过书籍
   * 
   * @param book
   *            - 书籍实例
   * @param serial
   *            - 书籍唯一标识
   * 
   * @return 所有章节实例构成的集合
   */
  public final Vector queryChaptersByBook(BookInfo book, String serial) {
    String[] chapterColumns = {
        "_id", 
        "chapter_bookid", 
        "chapter_index",
        "chapter_serial", 
        "chapter_name",
        "chapter_begin_pos",
        "chapter_length",
        "chapter_path",
        "chapter_state", 
        "chapter_secret_key",
        "chapter_local_state",
        "chapter_attached_str1",
        "chapter_attached_str2",
        "chapter_attached_int",
        "chapter_previous_serial",
        "chapter_previous_name",
        "chapter_next_serial",
        "chapter_next_name" };
    StringBuffer selection = new StringBuffer();
    // Rows are selected by the serial argument, not by book.serial. The caller has to pass the
    // serial of the book whose list is being filled.
    selection.append("chapter_bookid").append("=?");
    BookDatabaseHelper helper = new BookDatabaseHelper(this.context);
    SQLiteDatabase db = helper.getReadableDatabase();
    // No ORDER BY is given, so chapters arrive in whatever order SQLite returns them. Nothing here
    // sorts them by chapter_index.
    Cursor cur = db.query(
        "tb_chapters", 
        chapterColumns, 
        selection.toString(), new String[] { String.valueOf(serial) },
        null, null, null);
    while (cur.moveToNext()) {
      BookChapter chapter = new BookChapter();
      chapter.id = cur.getInt(cur.getColumnIndex("_id"));
      chapter.bookSerial = cur.getString(cur
          .getColumnIndex("chapter_bookid"));
      chapter.title = cur.getString(cur.getColumnIndex("chapter_name"));
      chapter.serial = cur.getString(cur.getColumnIndex("chapter_serial"));
      chapter.index = cur.getInt(cur.getColumnIndex("chapter_index"));
      chapter.path = cur.getString(cur.getColumnIndex("chapter_path"));
      chapter.offset = cur.getInt(cur
          .getColumnIndex("chapter_begin_pos"));
      chapter.length = cur.getInt(cur.getColumnIndex("chapter_length"));
      chapter.state = cur.getInt(cur.getColumnIndex("chapter_state"));
      chapter.secretKey = cur.getString(cur
          .getColumnIndex("chapter_secret_key"));
      chapter.localState = cur.getInt(cur
          .getColumnIndex("chapter_local_state"));
      chapter.attachedStr1 = cur.getString(cur
          .getColumnIndex("chapter_attached_str1"));
      chapter.attachedStr2 = cur.getString(cur
          .getColumnIndex("chapter_attached_str2"));
      chapter.attachedInt = cur.getInt(cur
          .getColumnIndex("chapter_attached_int"));
      chapter.prevId = cur.getString(cur
          .getColumnIndex("chapter_previous_serial"));
      chapter.prevName = cur.getString(cur
          .getColumnIndex("chapter_previous_name"));
      chapter.nextId = cur.getString(cur
          .getColumnIndex("chapter_next_serial"));
      chapter.nextName = cur.getString(cur
          .getColumnIndex("chapter_next_name"));
      // Chapters are added to book.chapters, which must already exist. Earlier entries stay, so
      // calling this twice on one book lists each chapter twice.
      book.chapters.add(chapter);
    }
    cur.close();
    db.close();
    // The returned Vector is the book's own list, not a new one.
    return book.chapters;
  }

  /**
   * 记录查询，获取本地电子书
   * 
   * @return 本地电子书记录的集合，如果没有，返回空集合
   */
  public final Vector getLocalBooks() {
    // Returned empty, never null, when no serial matches.
    Vector books = new Vector();
    String[] bookColumns = { "_id", "book_serial", "book_name",
        "book_author", "book_brief", "book_authorbrief", "book_path",
        "book_cover", "book_words", "book_lasttime", "book_category",
        "book_chapter_size", "book_chapter_cur_size", "book_state",
        "book_format", "book_encode", "book_local_state",
        "book_lastupdatetime", "book_last_reader_chapter_id",
        "book_last_reader_chapter_serial", "book_last_reader_mark_pos",
        "book_attached_str1", "book_attached_str2", "book_attached_int",
        "book_is_free", "book_opename"
     };
    BookDatabaseHelper helper = new BookDatabaseHelper(this.context);
    SQLiteDatabase db = helper.getReadableDatabase();

    StringBuffer orderBy = new StringBuffer();
    // Uses the same most-recent-first order as getAllBooks.
    orderBy.append("book_lasttime DESC");
    StringBuffer selection = new StringBuffer();
    // Selects serials that contain "local" anywhere. SQLite's LIKE ignores ASCII case by default,
    // so "local_7" and "LOCAL_7" both match while "net_7" does not. The pattern is fixed text, so
    // no arguments are bound.
    selection.append("book_serial").append(" like '%local%'");
    Cursor cur = db.query(
        "tb_books", 
        bookColumns, 
        selection.toString(), null, null, null, orderBy.toString());
    // Each matching row is copied into a new BookInfo with the same mapping as the other book
    // readers.
    while (cur.moveToNext()) {
      BookInfo book = new BookInfo();
      book.bookId = cur.getInt(cur.getColumnIndex("_id"));
      book.serial = cur.getString(cur.getColumnIndex("book_serial"));
      book.name = cur.getString(cur.getColumnIndex("book_name"));
      book.author = cur.getString(cur.getColumnIndex("book_author"));
      book.brief = cur.getString(cur.getColumnIndex("book_brief"));
      book.authorBrief = cur.getString(cur
          .getColumnIndex("book_authorbrief"));
      book.path = cur.getString(cur.getColumnIndex("book_path"));
      book.cover = cur.getString(cur.getColumnIndex("book_cover"));
      book.words = cur.getInt(cur.getColumnIndex("book_words"));
      book.category = cur.getString(cur.getColumnIndex("book_category"));
      book.chapterCount = cur.getInt(cur
          .getColumnIndex("book_chapter_size"));
      book.endOffset = cur.getInt(cur
          .getColumnIndex("book_chapter_cur_size"));
      book.state = cur.getString(cur.getColumnIndex("book_state"));
      book.lastTime = cur.getLong(cur.getColumnIndex("book_lasttime"));
      book.format = cur.getInt(cur.getColumnIndex("book_format"));
      book.encode = cur.getString(cur.getColumnIndex("book_encode"));
      book.lastUpdateTime = cur.getLong(cur
          .getColumnIndex("book_lastupdatetime"));
      book.localState = cur.getInt(cur
          .getColumnIndex("book_local_state"));
      book.readState.chapterId = cur.getString(cur
          .getColumnIndex("book_last_reader_chapter_serial"));
      book.readState.chapterName = book.readState.chapterId;
      book.readState.chapterIndex = cur.getInt(cur
          .getColumnIndex("book_last_reader_chapter_id"));
      book.readState.offset = cur.getInt(cur
          .getColumnIndex("book_last_reader_mark_pos"));
      book.attachedStr1 = cur.getString(cur
          .getColumnIndex("book_attached_str1"));
      book.attachedStr2 = cur.getString(cur
          .getColumnIndex("book_attached_str2"));
      book.attachedInt = cur.getInt(cur
          .getColumnIndex("book_attached_int"));
      book.isFree = cur.getInt(cur.getColumnIndex("book_is_free"));
      book.opeName = cur.getString(cur.getColumnIndex("book_opename"));
      books.add(book);
    }
    cur.close();
    db.close();
    return books;
  }

  /**
   * 记录查询，查询所有符合条件的书籍
   * 
   * @param name
   *            - 书籍名字
   * 
   * @return 所有符合名字的书籍记录构成的集合
   */
  public final Vector queryBooksByName(String name) {
    // Returned empty, never null, when no name matches.
    Vector books = new Vector();
    String[] bookColumns = { "_id", "book_serial", "book_name",
        "book_author", "book_brief", "book_authorbrief", "book_path",
        "book_cover", "book_words", "book_lasttime", "book_category",
        "book_chapter_size", "book_chapter_cur_size", "book_state",
        "book_format", "book_encode", "book_local_state",
        "book_lastupdatetime", "book_last_reader_chapter_id",
        "book_last_reader_chapter_serial", "book_last_reader_mark_pos",
        "book_attached_str1", "book_attached_str2", "book_attached_int",
        "book_is_free", "book_opename"
        };
    BookDatabaseHelper helper = new BookDatabaseHelper(this.context);
    SQLiteDatabase db = helper.getReadableDatabase();
    StringBuffer orderBy = new StringBuffer();
    orderBy.append("book_lasttime DESC");
    StringBuffer selection = new StringBuffer();
    // The name is bound wrapped in % on both sides, so any book whose name contains it matches:
    // "sea" finds "Deep Sea". An empty name gives "%%", which matches every non-NULL name. A % or
    // _ inside the name acts as a wildcard, and a null name becomes "%null%".
    selection.append("book_name").append(" like ?");
    Cursor cur = db.query("tb_books", bookColumns,
        selection.toString(), new String[] { "%" + name + "%" }, null,
        null, orderBy.toString());
    // Rows arrive newest lastTime first, and each one is added as a new BookInfo.
    while (cur.moveToNext()) {
      BookInfo book = new BookInfo();
      book.bookId = cur.getInt(cur.getColumnIndex("_id"));
      book.serial = cur.getString(cur.getColumnIndex("book_serial"));
      book.name = cur.getString(cur.getColumnIndex("book_name"));
      book.author = cur.getString(cur.getColumnIndex("book_author"));
      book.brief = cur.getString(cur.getColumnIndex("book_brief"));
      book.authorBrief = cur.getString(cur
          .getColumnIndex("book_authorbrief"));
      book.path = cur.getString(cur.getColumnIndex("book_path"));
      book.cover = cur.getString(cur.getColumnIndex("book_cover"));
      book.words = cur.getInt(cur.getColumnIndex("book_words"));
      book.category = cur.getString(cur.getColumnIndex("book_category"));
      book.chapterCount = cur.getInt(cur
          .getColumnIndex("book_chapter_size"));
      book.endOffset = cur.getInt(cur
          .getColumnIndex("book_chapter_cur_size"));
      book.state = cur.getString(cur.getColumnIndex("book_state"));
      book.lastTime = cur.getLong(cur.getColumnIndex("book_lasttime"));
      book.format = cur.getInt(cur.getColumnIndex("book_format"));
      book.encode = cur.getString(cur.getColumnIndex("book_encode"));
      book.lastUpdateTime = cur.getLong(cur
          .getColumnIndex("book_lastupdatetime"));
      book.localState = cur.getInt(cur
          .getColumnIndex("book_local_state"));
      book.readState.chapterId = cur.getString(cur
          .getColumnIndex("book_last_reader_chapter_serial"));
      book.readState.chapterName = book.readState.chapterId;
      book.readState.chapterIndex = cur.getInt(cur
          .getColumnIndex("book_last_reader_chapter_id"));
      book.readState.offset = cur.getInt(cur
          .getColumnIndex("book_last_reader_mark_pos"));
      book.attachedStr1 = cur.getString(cur
          .getColumnIndex("book_attached_str1"));
      book.attachedStr2 = cur.getString(cur
          .getColumnIndex("book_attached_str2"));
      book.attachedInt = cur.getInt(cur
          .getColumnIndex("book_attached_int"));
      book.isFree = cur.getInt(cur.getColumnIndex("book_is_free"));
      book.opeName = cur.getString(cur.getColumnIndex("book_opename"));
      books.add(book);
    }
    cur.close();
    db.close();

    return books;
  }

  /**
   * 记录操作，删除书籍
   * 
   * @param book
   *            - 待删除书籍实例
   * 
   * @return 被删除的书籍记录数
   */
  public final long deleteBook(BookInfo book) {
    // Ends as the number of book rows removed, or 0 when no row had this bookId. Chapter and
    // bookmark counts are not included.
    long result = 0;
    BookDatabaseHelper helper = new BookDatabaseHelper(this.context);
    SQLiteDatabase db = helper.getWritableDatabase();
    db.beginTransaction();
    StringBuffer whereClause = new StringBuffer().append("_id").append(" = ")
        .append(book.bookId);
    StringBuffer chapterClause = new StringBuffer().append("chapter_bookid").append(
        " = ?");
    StringBuffer bookmarkClause = new StringBuffer().append("bookmark_book_serial")
        .append(" = ?");
    // One serial binds both the chapter clause and the bookmark clause. A null serial becomes the
    // text "null".
    String[] serialArgs = new String[] { String.valueOf(book.serial) };
    // Works like deleteBooks for a single book: bookmarks and chapters are deleted before the book
    // row, all in one transaction.
    db.delete("tb_bookmark", bookmarkClause.toString(), serialArgs);
    db.delete("tb_chapters", chapterClause.toString(), serialArgs);
    result = db.delete("tb_books", whereClause.toString(), null);
    db.setTransactionSuccessful();
    db.endTransaction();
    db.close();
    return result;
  }

  /**
   * 记录查询，通过书籍获取所有书签
   * 
   * @param book
   *            - 书籍实例
   * @param serial
   *            - 书籍唯一标识
   * 
   * @return 所有与指定书籍有关的所有书签构成的集合
   */
  public final Vector queryBookmarksByBook(BookInfo book, String serial) {
    String[] bookmarkColumns = {
        "_id", 
        "bookmark_book_serial",
        "bookmark_chapter_serial",
        "bookmark_chapter_name",
        "bookmark_bookname", 
        "bookmark_intro",
        "bookmark_time",
        "bookmark_markpos" };
    StringBuffer selection = new StringBuffer();
    // Matches on the serial argument, not on book.serial.
    selection.append("bookmark_book_serial").append("=?");
    StringBuffer orderBy = new StringBuffer();
    // Highest _id first. The extra space before DESC changes nothing in the SQL.
    orderBy.append("_id").append("  DESC");
    BookDatabaseHelper helper = new BookDatabaseHelper(this.context);
    SQLiteDatabase db = helper.getReadableDatabase();
    Cursor cur = db.query("tb_bookmark", bookmarkColumns, selection.toString(),
        new String[] { String.valueOf(serial) }, null, null,
        orderBy.toString());
    // Each bookmark is added to book.bookmarks, which must already exist. Earlier entries stay, so
    // repeated calls add duplicates.
    while (cur.moveToNext()) {
      Bookmark bookmark = new Bookmark();
      bookmark.id = cur.getInt(cur.getColumnIndex("_id"));
      bookmark.bookSerial = cur.getString(cur
          .getColumnIndex("bookmark_book_serial"));
      bookmark.bookName = cur.getString(cur
          .getColumnIndex("bookmark_bookname"));
      bookmark.chapterName = cur.getString(cur
          .getColumnIndex("bookmark_chapter_name"));
      bookmark.chapterSerial = cur.getString(cur
          .getColumnIndex("bookmark_chapter_serial"));
      bookmark.position = cur.getInt(cur.getColumnIndex("bookmark_markpos"));
      bookmark.intro = cur.getString(cur.getColumnIndex("bookmark_intro"));
      bookmark.time = cur.getLong(cur.getColumnIndex("bookmark_time"));
      book.bookmarks.add(bookmark);
    }
    cur.close();
    db.close();

    // Returns the book's own list object, including any bookmarks it held before this call.
    return book.bookmarks;
  }
}
