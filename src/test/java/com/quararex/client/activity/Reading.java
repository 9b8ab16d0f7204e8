/*
 * Builds the book files the reader tests use and drives the reader. text() feeds the book
 * builders, and epub() and umd() write their bytes through file() into the app's storage folder.
 * book() wraps a file as a local BookInfo, and open() hands that to ReadBookActivity in the "book"
 * extra. page() and chapter() read ReaderManager's singleton, so they only describe this book
 * after open() has returned. click() and tap() sleep past the throttle and then run the main
 * looper, so a caller can check the effect straight away.
 */
package com.quararex.client.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.quararex.client.book.BookInfo;
import com.quararex.client.book.ReaderManager;
import com.quararex.client.book.reader.view.PageWidget;
import com.quararex.client.configure.AppInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.zip.DeflaterOutputStream;

import nl.siegmann.epublib.domain.Book;
import nl.siegmann.epublib.domain.Resource;
import nl.siegmann.epublib.domain.TOCReference;
import nl.siegmann.epublib.epub.EpubWriter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Shared steps of the reader tests: book files, opening the reader, taps on the page. */
final class Reading {

	/** A TXT text: a title line, then three chapters of 30 lines at lines with 第…章. */
	static String text() {
		// The first line has no chapter heading, so it reads as the book's title. charAt(1) takes
		// the numeral out of the heading, so chapter one's lines run from "这段属于一号，序0，用来填满页面。" to
		// 序29.
		StringBuilder sb = new StringBuilder("测试之书\n");
		String[] names = { "第一章 开始", "第二章 中间", "第三章 结束" };
		for (int c = 0; c < names.length; c++) {
			sb.append(names[c]).append('\n');
			for (int p = 0; p < 30; p++)
				sb.append("这段属于").append(names[c].charAt(1)).append("号，序").append(p).append("，用来填满页面。\n");
		}
		return sb.toString();
	}

	/** A file of the given bytes in the app's storage folder. */
	static File file(String name, byte[] data) throws IOException {
		// Any earlier file of that name is overwritten. AppInfo must already be set up, and its
		// storageDir must exist, or the stream throws.
		File f = new File(AppInfo.getInstance().storageDir, name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(data);
		}
		return f;
	}

	/** An EPUB whose contents list has one top-level entry per chapter, the first with a sub-entry. */
	static File epub(String name, String[] titles, String[] texts) throws IOException {
		Book b = new Book();
		b.getMetadata().addTitle(name);
		TOCReference first = null;
		// titles and texts are read at the same index, so texts must be at least as long as
		// titles. Each newline in a text closes one paragraph and opens the next.
		for (int i = 0; i < titles.length; i++) {
			String html = "<html><head><title>x</title></head><body><h1>" + titles[i] + "</h1><p>"
					+ texts[i].replace("\n", "</p><p>") + "</p></body></html>";
			TOCReference ref = b.addSection(titles[i], new Resource(html.getBytes(StandardCharsets.UTF_8), "c" + i + ".html"));
			if (first == null)
				first = ref;
		}
		// The sub-entry hangs under the first chapter's contents entry, which gives the contents
		// list a second level.
		b.addSection(first, "sub", new Resource("<html><body><p>sub</p></body></html>".getBytes(), "sub.html"));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new EpubWriter().write(b, out);
		return file(name, out.toByteArray());
	}

	/** A text UMD in UmdTextLoader's block format: header, '#' blocks, one zlib '$' block of text. */
	static File umd(String name, String[] titles, String[] texts) throws IOException {
		StringBuilder all = new StringBuilder();
		int[] starts = new int[texts.length];
		for (int i = 0; i < texts.length; i++) {
			// Offsets count bytes of the UTF-16LE text, two per char: texts "ab" and "cde" give
			// starts 0 and 4.
			starts[i] = all.length() * 2;
			all.append(texts[i]);
		}
		byte[] text = all.toString().getBytes(StandardCharsets.UTF_16LE);
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(zip)) {
			z.write(text);
		}
		// Besides the compressed text, the 4096 spare bytes must hold every header, the chapter
		// offsets and the titles, or a put throws BufferOverflowException.
		ByteBuffer u = ByteBuffer.allocate(4096 + zip.size()).order(ByteOrder.LITTLE_ENDIAN);
		u.putInt(0xDE9A9B89);
		u.put((byte) 0x23).putShort((short) 1).put((byte) 0).put((byte) 8).put((byte) 1).putShort((short) 0);
		u.put((byte) 0x23).putShort((short) 0x0b).put((byte) 0).put((byte) 9).putInt(text.length);
		// Each '$' block's length field counts its own nine header bytes (the mark byte and two
		// ints) plus the data that follows.
		u.put((byte) 0x24).putInt(7).putInt(9 + zip.size()).put(zip.toByteArray());
		u.put((byte) 0x23).putShort((short) 0x83).putShort((short) 0).putInt(8).put((byte) 0x24).putInt(8)
				.putInt(9 + 4 * starts.length);
		for (int s : starts)
			u.putInt(s);
		u.put((byte) 0x23).putShort((short) 0x84).putShort((short) 0).putInt(9).put((byte) 0x24).putInt(9).putInt(0);
		// A title's size goes in as a single byte of its UTF-16LE byte count, so a title longer
		// than 127 chars no longer fits that byte.
		for (String t : titles)
			u.put((byte) (t.length() * 2)).put(t.getBytes(StandardCharsets.UTF_16LE));
		u.put((byte) 0x23).putShort((short) 0x0c).putShort((short) 0).putInt(0);
		byte[] data = new byte[u.position()];
		u.flip();
		u.get(data);
		return file(name, data);
	}

	/** A local book for the file, as the files screen makes it. */
	static BookInfo book(File f) {
		BookInfo b = new BookInfo();
		b.serial = "local_" + f.getName();
		b.name = f.getName();
		b.path = f.getPath();
		return b;
	}

	/** Opens the reader on the book and waits for its first page. */
	static ActivityController<ReadBookActivity> open(BookInfo book) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadBookActivity.class).putExtra("book", book);
		ActivityController<ReadBookActivity> c = Robolectric.buildActivity(ReadBookActivity.class, intent).setup();
		ReadBookActivity a = c.get();
		// Requiring that ReaderManager hold this very BookInfo stops a book left in the singleton
		// by an earlier open from ending the wait. A non-empty page means the first page has been
		// laid out.
		AppRun.waitFor(() -> a.bookManager.getBookInfo() != null
				&& ReaderManager.getInstance().getBookInfo() == a.bookManager.getBookInfo() && !page().isEmpty());
		return c;
	}

	/** The text of the page on show. */
	static String page() {
		return String.join("", ReaderManager.getInstance().getPages());
	}

	/** The title of the chapter on show. */
	static String chapter() {
		return ReaderManager.getInstance().getBookInfo().readState.chapter.title;
	}

	/** Runs the main looper's messages of the next second. */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** A click on the view of that id under root, after the 600 ms throttle. */
	static void click(View root, int id) throws InterruptedException {
		Thread.sleep(610);
		root.findViewById(id).performClick();
		idle();
	}

	/** A tap at a fraction of the screen's width and height, after the reader's 600 ms throttle. */
	static void tap(PageWidget w, float fx, float fy) throws InterruptedException {
		Thread.sleep(610);
		DisplayMetrics dm = w.getResources().getDisplayMetrics();
		long t = SystemClock.uptimeMillis();
		// Both events share one position, so the widget sees a tap and not a drag. With fx 0.5 and
		// fy 0.5 on a 480 by 800 screen, the tap lands at (240, 400). The events go to
		// onTouchEvent directly, bypassing any parent views.
		w.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, dm.widthPixels * fx, dm.heightPixels * fy, 0));
		w.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, dm.widthPixels * fx, dm.heightPixels * fy, 0));
		// Two seconds of looper time let the work the tap posts finish before the caller reads
		// page().
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}
}
