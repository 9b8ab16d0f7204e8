/*
 * Reads and writes tb_book_update, the list of books whose selected flag marks them for update.
 * Books enter through insertUpdateBook and can be checked for with existsUpdateBook. They are
 * loaded newest inserted first, and saveUpdateBooks rewrites their fields and flags. Each method
 * opens and closes its own database through a new BookDbHelper.
 */
package com.quararex.client.activity.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class UpdateBookDao {
    /**
     * Returns an empty list when the table has no rows; ordering by _id descending puts the most
     * recently inserted book first.
     */
    static public List loadUpdateBooks(Context context) {
        List list = new ArrayList();

        BookDbHelper dbHelper = new BookDbHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor preCursor = db.query(
                "tb_book_update",
                new String[]{
                        "_id",
                        "book_serial",
                        "book_name",
                        "book_cover",
                        "book_auther",
                        "book_state",
                        "book_percentage",
                        "book_is_update"
                }, null, null, null,
                null,
                "_id" + " DESC");

        while (preCursor.moveToNext()) {
            UpdateBook book = new UpdateBook();
            book.serial = preCursor.getString(preCursor
                    .getColumnIndex("book_serial"));
            book.name = preCursor.getString(preCursor.getColumnIndex("book_name"));
            book.author = preCursor.getString(preCursor.getColumnIndex("book_auther"));
            book.state = preCursor.getString(preCursor.getColumnIndex("book_state"));
            book.cover = preCursor.getString(preCursor.getColumnIndex("book_cover"));
            // Only a stored 1 counts as selected; 0, NULL or any other number reads as false.
            book.selected = preCursor.getInt(preCursor.getColumnIndex("book_is_update")) == 1 ? true : false;
            book.percentage = preCursor.getInt(preCursor
                    .getColumnIndex("book_percentage"));
            list.add(book);
        }
        preCursor.close();
        db.close();

        return list;
    }

    /**
     * Only rewrites rows that already exist, matched by serial; a book with no row matches nothing
     * and is skipped, and an empty list opens no database. All updates share one transaction and
     * are committed together.
     */
    static public void saveUpdateBooks(Context context, List books) {
        if (books.size() > 0) {
            BookDbHelper dbHelper = new BookDbHelper(context);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            for (Iterator iter = books.iterator(); iter.hasNext(); ) {
                UpdateBook book = (UpdateBook) iter.next();
                ContentValues values = new ContentValues();
                values.put("book_serial", book.serial);
                values.put("book_name", book.name);
                values.put("book_auther", book.author);
                values.put("book_state", book.state);
                values.put("book_cover", book.cover);
                values.put("book_percentage", book.percentage);
                values.put("book_is_update", book.selected ? 1 : 0);
                StringBuffer sqlWhere = new StringBuffer();
                sqlWhere.append("book_serial");
                sqlWhere.append(" = ");
                sqlWhere.append(DatabaseUtils.sqlEscapeString(String.valueOf(book.serial)));
                db.update("tb_book_update", values,
                        sqlWhere.toString(), null);
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }
    }

    static public boolean insertUpdateBook(Context context, UpdateBook book) {
        boolean ret = false;
        // Inserts only when state is non-null and contains the character 连; otherwise nothing is
        // written and false is returned. No check for an existing row with the same serial is made
        // here, so existsUpdateBook can be called first to avoid duplicates.
        if (book.state != null && book.state.contains("连")) {
            BookDbHelper dbHelper = new BookDbHelper(context);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("book_serial", book.serial);
            values.put("book_name", book.name);
            values.put("book_auther", book.author);
            values.put("book_state", book.state);
            values.put("book_cover", book.cover);
            values.put("book_percentage", book.percentage);
            values.put("book_is_update", book.selected ? 1 : 0);

            db.beginTransaction();
            long insertRet = db.insert("tb_book_update", null, values);
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
            // SQLiteDatabase.insert returns -1 on failure and the new row id otherwise, so true
            // means one row was added.
            if (insertRet != -1) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * True when at least one row has the given serial; the loop keeps reading past the first match
     * without changing the answer.
     */
    static public boolean existsUpdateBook(Context context, String serial) {
        BookDbHelper dbHelper = new BookDbHelper(context);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        StringBuffer sqlWhere = new StringBuffer();
        sqlWhere.append("book_serial");
        sqlWhere.append(" = ");
        sqlWhere.append(DatabaseUtils.sqlEscapeString(String.valueOf(serial)));
        // 判断图书是否存在
        Cursor cursor = db.query("tb_book_update",
                new String[]{"_id"},
                 sqlWhere.toString(),
                null, null, null, null);
        boolean ret = false;
        while (cursor.moveToNext()) {
            ret = true;
        }
        cursor.close();
        db.close();
        return ret;
    }
}
