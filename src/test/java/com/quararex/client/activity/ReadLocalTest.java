/*
 * Opens local TXT, EPUB and UMD files in ReadBookActivity with native graphics, and checks
 * encoding detection, chapter splitting, page text and page turns. Each test builds a file with
 * Reading, opens it, and reads back the current page and chapter through Reading.page and
 * Reading.chapter. A tap on pageWidget at x 0.9 turns forward and at x 0.1 turns back; the
 * first-page and last-page toasts mark the two ends. setUp starts the app without the server
 * because every book here is local.
 */
package com.quararex.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.quararex.client.book.BookChapter;
import com.quararex.client.book.reader.view.PageWidget;
import com.quararex.client.r367495779.R;
import com.quararex.client.book.BookDao;
import com.quararex.client.book.BookInfo;
import com.quararex.client.book.ReaderManager;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

/** Opening local TXT, EPUB and UMD books in the reader. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadLocalTest {

	@Before
	public void setUp() {
		AppRun.appWithoutServer();
	}

	@Test
	public void gbkTextIsSplitAtChapterLines() throws Exception {
		// The same sample text written as GBK must be detected as GBK, with the word count equal
		// to the decoded character count.
		BookInfo book = Reading.book(Reading.file("gbk.txt", Reading.text().getBytes("GBK")));
		ReadBookActivity a = Reading.open(book).get();
		assertEquals("GBK", a.bookManager.getBookInfo().encode);
		assertEquals(Reading.text().length(), a.bookManager.getBookInfo().words);
		// Pages carry no line breaks, so the book title and the first heading run together in the
		// page string.
		assertTrue(Reading.page(), Reading.page().startsWith("测试之书第一章 开始这段属于一号，序0，"));
		// There are three headings but four stored chapters, because the text before the first
		// heading becomes a chapter of its own. That puts the last heading at index 3.
		Vector stored = BookDao.getInstance().queryChaptersByBook(new BookInfo(), book.serial);
		assertEquals(4, stored.size());
		assertEquals("第三章 结束", ((BookChapter) stored.get(3)).title);
	}

	@Test
	public void utf8TextIsDetected() throws Exception {
		ReadBookActivity a = Reading.open(Reading.book(Reading.file("u8.txt", Reading.text().getBytes("UTF-8")))).get();
		assertEquals("UTF-8", a.bookManager.getBookInfo().encode);
		assertTrue(Reading.page(), Reading.page().startsWith("测试之书第一章 开始"));
	}

	@Test
	public void backOnPageOneOfATextStartingWithItsHeadingSaysFirstPage() throws Exception {
		// Dropping the title line makes the text start at its first heading. No leading chapter is
		// made, so there are three chapters instead of four.
		String text = Reading.text().substring("测试之书\n".length());
		ReadBookActivity a = Reading.open(Reading.book(Reading.file("h.txt", text.getBytes("GBK")))).get();
		// A back tap on the first page of the first chapter has nowhere to go and shows the
		// first-page toast.
		Reading.tap(a.pageWidget, 0.1f, 0.9f);
		assertEquals(a.getString(R.string.msg_is_first_page), ShadowToast.getTextOfLatestToast());
		assertEquals(3, a.bookManager.getBookInfo().chapters.size());
	}

	@Test
	public void epubHasOneChapterPerTopLevelEntry() throws Exception {
		// Each top-level entry gives one chapter. The page shows the entry title followed by its
		// text, with &amp; decoded to & and the line break dropped.
		ReadBookActivity a = Reading.open(Reading.book(Reading.epub("e.epub", new String[] { "One", "Two" },
				new String[] { "First &amp; page.\nMore.", "Second." }))).get();
		assertEquals(2, a.bookManager.getBookInfo().chapters.size());
		assertEquals("OneFirst & page.More.", Reading.page());
	}

	@Test
	public void umdIsReadFromItsBlocks() throws Exception {
		// Two blocks give two chapters. The first page holds the first block's text without its
		// line breaks and without a heading.
		ReadBookActivity a = Reading.open(Reading.book(Reading.umd("u.umd", new String[] { "第一章", "第二章" },
				new String[] { "甲乙丙\n丁戊\n", "己庚\n" }))).get();
		assertEquals(2, a.bookManager.getBookInfo().chapters.size());
		assertEquals("第二章", ((BookChapter) a.bookManager.getBookInfo().chapters.get(1)).title);
		assertEquals("甲乙丙丁戊", Reading.page());
	}

	@Test
	public void pagesTurnWithinAndAcrossChaptersInEachFlipMode() throws Exception {
		// Twenty numbered lines make chapter one exactly two pages long. The forward turns
		// therefore run from page 1 to page 2, on to chapter two, and then to the end.
		StringBuilder longer = new StringBuilder();
		for (int i = 0; i < 20; i++)
			longer.append("第一章的第").append(i).append("行\n");
		ReadBookActivity a = Reading.open(Reading.book(Reading.umd("t.umd", new String[] { "第一章", "第二章" },
				new String[] { longer.toString(), "末章文字\n" }))).get();
		PageWidget w = a.pageWidget;
		String first = Reading.page();
		Reading.tap(w, 0.1f, 0.9f);
		assertEquals(a.getString(R.string.msg_is_first_page), ShadowToast.getTextOfLatestToast());
		Reading.tap(w, 0.9f, 0.9f);
		String second = Reading.page();
		int lines = ReaderManager.getInstance().getReader().linesPerPage;
		assertTrue(second, second.startsWith("第一章的第" + lines + "行"));
		Reading.tap(w, 0.9f, 0.9f);
		assertEquals("末章文字", Reading.page());
		assertEquals("第二章", Reading.chapter());
		Reading.tap(w, 0.9f, 0.9f);
		assertEquals(a.getString(R.string.msg_is_last_page), ShadowToast.getTextOfLatestToast());
		// Turning back from chapter two lands on the last page of chapter one, which is the second
		// page.
		Reading.tap(w, 0.1f, 0.9f);
		assertEquals(second, Reading.page());
		// Flip modes 1 and 5 must move between the same first and second pages as the default mode
		// does.
		for (int mode : new int[] { 1, 5 }) {
			w.setFlipMode(mode);
			Reading.tap(w, 0.1f, 0.9f);
			assertEquals(first, Reading.page());
			Reading.tap(w, 0.9f, 0.9f);
			assertEquals(second, Reading.page());
		}
	}

	/**
	 * Renders into a bitmap of the same fixed size every time, so two renders can be compared with
	 * sameAs.
	 */
	private static Bitmap screen(PageWidget w) {
		Bitmap b = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
		w.draw(new Canvas(b));
		return b;
	}

	@Test
	public void coverTurnEndsOnTheNewPage() throws Exception {
		ReadBookActivity a = Reading.open(Reading.book(Reading.file("d.txt", Reading.text().getBytes("UTF-8")))).get();
		PageWidget w = a.pageWidget;
		w.setFlipMode(1);
		Bitmap before = screen(w);
		Reading.tap(w, 0.9f, 0.9f);
		// The frames after the 500 ms scroll: the last one ends it.
		w.computeScroll();
		w.computeScroll();
		assertFalse(before.sameAs(screen(w)));
	}

	@Test
	public void pagingBackCrossesTheStartOfTheTextWindow() throws Exception {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 10100; i++)
			sb.append(String.format("%09d\n", i));
		ReadBookActivity a = Reading.open(Reading.book(Reading.file("big.txt", sb.toString().getBytes("UTF-8")))).get();
		// The reader holds 100000 chars at a time; line 10000 starts the second window. (All ASCII:
		// the encoding scan reads the whole file.)
		ReaderManager.getInstance().loadChapter(a.bookManager.getBookInfo().chapters.get(0), 100000);
		a.pageWidget.setFirstPage();
		assertTrue(Reading.page().startsWith("000010000"));
		Reading.tap(a.pageWidget, 0.1f, 0.9f);
		// Turning back must load the previous window and end on its last line, 000009999.
		assertTrue(Reading.page(), Reading.page().endsWith("000009999"));
	}

	@Test
	public void pagingBackInAParagraphAfterABlankFirstLineShowsThePageBefore() throws Exception {
		// The text is a blank first line followed by one 300-sentence paragraph with no line
		// breaks, spanning several pages. The same text is tried as TXT and as UMD.
		StringBuilder sb = new StringBuilder("\n");
		for (int i = 0; i < 300; i++)
			sb.append("长段落的第").append(i).append("句。");
		String text = sb.append('\n').toString();
		for (BookInfo book : new BookInfo[] { Reading.book(Reading.file("blank.txt", text.getBytes("UTF-8"))),
				Reading.book(Reading.umd("blank.umd", new String[] { "第一章" }, new String[] { text })) }) {
			ReadBookActivity a = Reading.open(book).get();
			// Forward, forward, back must return to exactly the second page, whose start lies
			// inside the paragraph.
			Reading.tap(a.pageWidget, 0.9f, 0.9f);
			String second = Reading.page();
			Reading.tap(a.pageWidget, 0.9f, 0.9f);
			Reading.tap(a.pageWidget, 0.1f, 0.9f);
			assertEquals(book.path, second, Reading.page());
		}
	}

	@Test
	public void theJumpToTheLastPageKeepsThatPagesStart() throws Exception {
		String text = Reading.text();
		ReadBookActivity a = Reading.open(Reading.book(Reading.file("end.txt", text.getBytes("UTF-8")))).get();
		a.pageWidget.completeTurn();
		String last = Reading.page();
		int offset = a.bookManager.getBookInfo().readState.offset;
		// After completeTurn, the stored offset must be where the shown page starts in the text.
		// Newlines are removed for the comparison because pages carry none.
		assertTrue(offset + " " + last, text.substring(offset).replace("\n", "").startsWith(last));
		Reading.tap(a.pageWidget, 0.1f, 0.9f);
		// The page before must be the text that ends right at that offset, so stepping back leaves
		// no gap and no overlap.
		assertTrue(Reading.page(), text.substring(0, offset).replace("\n", "").endsWith(Reading.page()));
	}
}
