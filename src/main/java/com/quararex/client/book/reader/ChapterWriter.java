/*
 * save writes the file first and touches the database only once that write has succeeded. It then
 * inserts or updates the chapter row, matched by serial.
 */
package com.quararex.client.book.reader;

import com.quararex.client.book.BookChapter;
import com.quararex.client.book.BookDao;
import com.quararex.client.book.BookInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps a downloaded online chapter: its text goes to the chapter's .sbn2 file (plain UTF-8, no
 * key) and its row to tb_chapters, so the next open finds it by serial without a request.
 */
public final class ChapterWriter {
	private static ChapterWriter instance;

	public static synchronized ChapterWriter getInstance() {
		if (instance == null) {
			instance = new ChapterWriter();
		}
		return instance;
	}

	public final void save(BookDao dao, BookInfo book, BookChapter chapter, String content) {
		File file = new File(chapter.path);
		// Creates any missing folders so the stream can open a file in a new book folder.
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			out.write(content.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			// After a failed write neither length nor the row changes.
			return;
		}
		// Counts UTF-16 chars, not bytes written: a 3000-character chapter of CJK text stores
		// 3000, although its file takes 9000 bytes.
		chapter.length = content.length();
		BookChapter stored = dao.getChapterBySerial(chapter.serial);
		if (stored == null) {
			dao.insertChapter(chapter);
		} else {
			// Copying the stored id makes updateChapter replace that row rather than leave a
			// second row for the same serial.
			chapter.id = stored.id;
			dao.updateChapter(chapter);
		}
	}
}
