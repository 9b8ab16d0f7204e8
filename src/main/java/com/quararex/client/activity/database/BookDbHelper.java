/*
 * Opens the local SQLite file that holds both book tables, creating the recent-read and update
 * tables the first time the file is made. Both DAOs build a new helper on each call.
 */
package com.quararex.client.activity.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class BookDbHelper extends SQLiteOpenHelper {

	private static final int DATABASE_VERSION = 1;// 数据库版本
	private static String databaseName = "book_manager.db";// 数据库名

	public BookDbHelper(Context context) {
		super(context, databaseName, null, DATABASE_VERSION);
	}

	/**
	 * Runs only when the database file does not exist yet, so editing these statements leaves
	 * existing databases unchanged; with version 1 and an empty onUpgrade, no migration runs
	 * either.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		StringBuffer sql = new StringBuffer();

		// 图书表的创建语句
		sql.setLength(0);
		sql.append("CREATE TABLE ");
		sql.append("tb_book_recentread");
		sql.append(" (");
		sql.append("_id");
		sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
		// book_serial has no unique constraint, so there is one row per serial only where callers
		// check first, as saveRecentRead does.
		sql.append("book_serial");
		sql.append(" TEXT,");
		sql.append("book_name");
		sql.append(" TEXT,");
		sql.append("book_state");
		sql.append(" TEXT,");
		sql.append("book_auther");
		sql.append(" TEXT,");
		sql.append("book_cover");
		sql.append(" TEXT,");
		sql.append("book_percentage");
		sql.append(" INTEGER,");
		sql.append("book_lastread");
		sql.append(" INTEGER,");
		sql.append("book_chapter");
		sql.append(" TEXT");
		sql.append(");");
		db.execSQL(sql.toString());

		sql.setLength(0);
		sql.append("CREATE TABLE ");
		sql.append("tb_book_update");
		sql.append(" (");
		sql.append("_id");
		sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
		sql.append("book_serial");
		sql.append(" TEXT,");
		sql.append("book_name");
		sql.append(" TEXT,");
		sql.append("book_state");
		sql.append(" TEXT,");
		sql.append("book_auther");
		sql.append(" TEXT,");
		sql.append("book_cover");
		sql.append(" TEXT,");
		sql.append("book_is_update");
		sql.append(" INTEGER,");
		sql.append("book_percentage");
		sql.append(" INTEGER");
		sql.append(");");
		db.execSQL(sql.toString());

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
	}
}
