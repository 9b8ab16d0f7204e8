/*
 * Stores the books the user has read most recently in tb_book_recentread and reads them back, last
 * read first. Each method holds the shared lock and opens and closes its own database through a
 * new BookDbHelper, so loads, saves and clears never overlap. A save updates the existing row for
 * a serial or inserts a new one, and after an insert it trims the table to the ten most recently
 * read books.
 */
package com.quararex.client.activity.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.alex.log.ALog;

import java.util.ArrayList;
import java.util.List;

public final class RecentReadDao {

    /**
     * Public monitor held by all three methods for their whole database work, so a save and a load
     * never interleave.
     */
    public static Object lock = new Object();

    /**
     * Returns an empty list, never null, when the table has no rows; ordering by book_lastread
     * descending puts the last-saved book first.
     */
    static public List loadRecentReads(Context context) {
        List list = new ArrayList();

        synchronized (lock) {
            BookDbHelper dbHelper = new BookDbHelper(context);
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            // 从浏览历史表中获取
            Cursor preCursor = db.query(
                    "tb_book_recentread",
                    new String[]{
                            "_id",
                            "book_serial",
                            "book_name",
                            "book_cover",
                            "book_auther",
                            "book_state",
                            "book_percentage",
                            "book_chapter",
                            "book_lastread"
                    }, null, null, null,
                    null,
                    "book_lastread" + "  DESC");

            RecentBook historyBook;
            // Columns are looked up by name for each row, so the order of the projection above
            // does not matter.
            while (preCursor.moveToNext()) {
                historyBook = new RecentBook();
                historyBook.serial = preCursor.getString(preCursor
                        .getColumnIndex("book_serial"));
                historyBook.name = preCursor
                        .getString(preCursor
                                .getColumnIndex("book_name"));
                historyBook.author = preCursor.getString(preCursor
                        .getColumnIndex("book_auther"));
                historyBook.state = preCursor.getString(preCursor
                        .getColumnIndex("book_state"));
                historyBook.cover = preCursor.getString(preCursor
                        .getColumnIndex("book_cover"));
                historyBook.percentage = preCursor.getInt(preCursor
                        .getColumnIndex("book_percentage"));
                historyBook.chapter = preCursor.getString(preCursor
                        .getColumnIndex("book_chapter"));
                historyBook.lastRead = preCursor.getLong(preCursor
                        .getColumnIndex("book_lastread"));
                list.add(historyBook);
            }
            preCursor.close();
            db.close();
        }

        return list;
    }

    /**
     * Looks for a row with the same serial first, then updates it or inserts a new one; the serial
     * is matched as an escaped SQL string literal built with String.valueOf.
     */
    static public void saveRecentRead(Context context, RecentBook book) {

        synchronized (lock) {
            BookDbHelper dbHelper = new BookDbHelper(context);
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            StringBuffer sqlWhere = new StringBuffer();
            sqlWhere.append("book_serial");
            sqlWhere.append(" = ");
            sqlWhere.append(DatabaseUtils.sqlEscapeString(String.valueOf(book.serial)));
            // 判断图书是否存在
            Cursor cursor = db.query("tb_book_recentread",
                    new String[]{"_id",
                            "book_serial"}, sqlWhere.toString(),
                    null, null, null, null);
            ContentValues values = new ContentValues();
            values.put("book_serial", book.serial);
            values.put("book_name", book.name);
            values.put("book_auther", book.author);
            values.put("book_state", book.state);
            values.put("book_cover", book.cover);
            values.put("book_percentage", book.percentage);
            // The stored read time is always the moment of saving, not book.lastRead, which is why
            // each save moves the book to the top of loadRecentReads.
            values.put("book_lastread",
                    System.currentTimeMillis());
            values.put("book_chapter", book.chapter);

            // 书籍已经存在
            if (cursor.moveToNext()) {
                cursor.close();
                db = dbHelper.getWritableDatabase();
                db.beginTransaction();
                db.update("tb_book_recentread", values,
                        sqlWhere.toString(), null);
                db.setTransactionSuccessful();
                db.endTransaction();
                db.close();
            }
            // 书籍不存在
            else {
                cursor.close();
                db = dbHelper.getWritableDatabase();
                db.beginTransaction();
                db.insert("tb_book_recentread", null, values);
                db.setTransactionSuccessful();
                db.endTransaction();
                // 只保留最近阅读的 10 本
                StringBuffer sql = new StringBuffer();
                sql.append("delete from ");
                sql.append("tb_book_recentread");
                sql.append(" where ");
                sql.append("_id");
                sql.append(" in (");
                sql.append(" select ");
                sql.append("_id");
                sql.append(" from ");
                sql.append("tb_book_recentread");
                sql.append(" order by ");
                sql.append("book_lastread");
                sql.append(" desc limit 10,-1)");
                ALog.e(sql.toString());
                db.execSQL(sql.toString());
                db.close();
            }
        }
    }

    /**
     * Deletes every row in one transaction; an adapter still holding the old list needs clearBooks
     * or reload to match.
     */
    static public void clearRecentReads(Context context) {
        synchronized (lock) {
            BookDbHelper dbHelper = new BookDbHelper(context);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            db.delete("tb_book_recentread", null, null);
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }
    }
}
