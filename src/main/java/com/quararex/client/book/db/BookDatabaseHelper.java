/*
 * Creates and upgrades the SQLite database behind the book client, with three tables: books, their
 * chapters, and bookmarks. onCreate builds each CREATE TABLE statement in one reused buffer and
 * then runs addNewBookColumns. A fresh database therefore ends with the same columns as a
 * version-1 database brought up by onUpgrade.
 */
package com.quararex.client.book.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.quararex.client.configure.AppInfo;

public final class BookDatabaseHelper extends SQLiteOpenHelper{
	/**
	 * The name is joined straight onto storageDir with no separator added, so storageDir must end
	 * with one for the database to sit inside that directory.
	 */
	private static String databaseName = "cm_book.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade with the old number. onUpgrade
	 * handles only oldVersion 1, so each new version needs its own branch there.
	 */
	private static final int DATABASE_VERSION = 2;
	public BookDatabaseHelper(Context context) {
		// A full path is passed instead of a bare name, so the helper opens the database at that
		// location rather than in the app's default databases directory.
		super(context, AppInfo.getInstance().storageDir + databaseName, null, DATABASE_VERSION);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		// One buffer serves all three statements; setLength(0) before each statement clears the
		// text left by the one before.
		StringBuffer sql = new StringBuffer();
		sql.setLength(0);
		sql.append("CREATE TABLE ");
		sql.append("tb_books");
		sql.append(" (");
		// _ID is the "_id" column that Android cursor adapters expect as the row key.
		sql.append(BaseColumns._ID);
		sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
		sql.append("book_serial");
		sql.append(" TEXT,");
		sql.append("book_name");
		sql.append(" TEXT,");
		sql.append("book_author");
		sql.append(" TEXT,");
		sql.append("book_brief");
		sql.append(" TEXT,");
		sql.append("book_authorbrief");
		sql.append(" TEXT,");
		sql.append("book_path");
		sql.append(" TEXT,");
		sql.append("book_cover");
		sql.append(" TEXT,");
		sql.append("book_words");
		sql.append(" INTEGER,");
		sql.append("book_category");
		sql.append(" TEXT,");
		sql.append("book_chapter_size");
		sql.append(" INTEGER,");
		sql.append("book_chapter_cur_size");
		sql.append(" INTEGER,");
		sql.append("book_state");
		sql.append(" TEXT,");
		sql.append("book_lasttime");
		sql.append(" INTEGER,");
		sql.append("book_format");
		sql.append(" TEXT,");
		sql.append("book_encode");
		sql.append(" TEXT,");
		sql.append("book_local_state");
		sql.append(" INTEGER,");
		sql.append("book_lastupdatetime");
		sql.append(" INTEGER,");
		sql.append("book_last_reader_chapter_id");
		sql.append(" INTEGER,");
		sql.append("book_last_reader_mark_pos");
		sql.append(" INTEGER,");
		sql.append("book_last_reader_chapter_serial");
		sql.append(" TEXT,");
		sql.append("book_attached_str1");
		sql.append(" TEXT,");
		sql.append("book_attached_str2");
		sql.append(" TEXT,");
		sql.append("book_attached_int");
		sql.append(" TEXT");
		sql.append(");");
		db.execSQL(sql.toString());
		
		sql.setLength(0);
		sql.append("CREATE TABLE ");
		sql.append("tb_chapters");
		sql.append(" (");
		sql.append(BaseColumns._ID);
		sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
		sql.append("chapter_bookid");
		sql.append(" INTEGER,");
		sql.append("chapter_name");
		sql.append(" TEXT,");
		sql.append("chapter_index");
		sql.append(" INTEGER,");
		sql.append("chapter_serial");
		sql.append(" TEXT,");
		sql.append("chapter_length");
		sql.append(" INTEGER,");
		sql.append("chapter_begin_pos");
		sql.append(" INTEGER,");
		sql.append("chapter_path");
		sql.append(" TEXT,");
		sql.append("chapter_state");
		sql.append(" INTEGER,");
		sql.append("chapter_secret_key");
		sql.append(" INTEGER,");
		sql.append("chapter_local_state");
		sql.append(" INTEGER,");
		sql.append("chapter_attached_str1");
		sql.append(" TEXT,");
		sql.append("chapter_attached_str2");
		sql.append(" TEXT,");
		sql.append("chapter_attached_int");
		sql.append(" INTEGER,");
		sql.append("chapter_previous_serial");
		sql.append(" TEXT,");
		sql.append("chapter_previous_name");
		sql.append(" TEXT,");
		sql.append("chapter_next_serial");
		sql.append(" TEXT,");
		sql.append("chapter_next_name");
		sql.append(" TEXT");
		sql.append(");");
		db.execSQL(sql.toString());
		
		sql.setLength(0);
		sql.append("CREATE TABLE ");
		sql.append("tb_bookmark");
		sql.append(" (");
		sql.append(BaseColumns._ID);
		sql.append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
		sql.append("bookmark_book_serial");
		sql.append(" TEXT,");
		sql.append("bookmark_chapter_serial");
		sql.append(" TEXT,");
		sql.append("bookmark_chapter_name");
		sql.append(" TEXT,");
		sql.append("bookmark_bookname");
		sql.append(" TEXT,");
		sql.append("bookmark_intro");
		sql.append(" TEXT,");
		sql.append("bookmark_markpos");
		sql.append(" INTEGER,");
		sql.append("bookmark_time");
		sql.append(" INTEGER");
		sql.append(");");
		db.execSQL(sql.toString());
		
		// The two extra columns are added by ALTER TABLE here rather than inside the CREATE
		// statement. This keeps new installs and upgraded version-1 databases on one code path.
		addNewBookColumns(db);
	}
	
	/**
	 * Each column needs its own statement because SQLite's ALTER TABLE ADD takes one column at a
	 * time. Adding a column that already exists throws, so this must run only once per database.
	 */
	private static void addNewBookColumns(SQLiteDatabase db) {
		StringBuffer sql = new StringBuffer();
		sql.append("ALTER TABLE ");
		sql.append("tb_books");
		sql.append(" ADD ");
		sql.append("book_is_free");
		sql.append(" INTEGER;");
		db.execSQL(sql.toString());
		
		sql.setLength(0);
		sql.append("ALTER TABLE ");
		sql.append("tb_books");
		sql.append(" ADD ");
		sql.append("book_opename");
		sql.append(" TEXT;");
		db.execSQL(sql.toString());
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only a version-1 database lacks the two columns. The helper calls onUpgrade only when
		// the stored version is lower than DATABASE_VERSION.
		if (oldVersion == 1) {
			addNewBookColumns(db);
		}
	}
}
