/*
 * Lays out EPUB chapters as pages of wrapped display lines. loadBook parses the book with epublib
 * and makes one BookChapter per table-of-contents entry, with its length taken from the cleaned
 * text; the lengths are summed into bookInfo.words. openChapter and resetPosition load the current
 * chapter's cleaned text, and the paging methods fill `pages` from it. Two shared cursors drive
 * paging: pageStartPos is the first character of the page shown and readPos is just past its last
 * character. Calls must run in the order bind, loadBook, then openChapter or resetPosition, and
 * only then the paging methods.
 */
package com.quararex.client.book.reader2;

import com.quararex.client.book.BookChapter;
import com.quararex.client.book.BookInfo;
import com.quararex.client.book.ReaderManager;
import com.quararex.client.book.util.TextCleaner;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Vector;

import nl.siegmann.epublib.domain.Book;
import nl.siegmann.epublib.domain.TOCReference;
import nl.siegmann.epublib.epub.EpubReader;

public final class EpubPageSource extends PageSource {

	/**
	 * Offset in the chapter text just past the last character placed on the current page; the next
	 * page starts here.
	 */
	private int readPos;
	/**
	 * Offset of the first character of the page shown; getPages stores it as readState.offset.
	 */
	private int pageStartPos;
	/**
	 * The parsed book is kept so chapter text can be read again by table-of-contents index.
	 */
	Book book;
	/**
	 * Takes whole source lines from readPos, strips their line ending and wraps each to lineWidth.
	 * If the page fills mid-line, readPos is moved back so the unused rest starts the next page.
	 * Example with linesPerPage 2, 10 characters per line and a 25-character line plus '\n':
	 * readPos moves 26 ahead, two lines of 10 are added, 5 characters are left over, and readPos
	 * drops back by 5+1 to 20.
	 */
	private Vector collectLines(long chapterLength) {
		Vector lines = new Vector();
		while (lines.size() < ReaderManager.getInstance().getReader().linesPerPage && readPos < chapterLength) {
			StringBuffer line = new StringBuffer();
			char tmp[] = this.readLineAt(readPos);
			readPos += tmp.length;
			line.append(tmp);
			String textString = line.toString();

			String sep = "";
			if (textString.indexOf("\r\n") != -1) {
				sep = "\r\n";
				textString = textString.replaceAll("\r\n", "");
			} else if (textString.indexOf("\n") != -1) {
				sep = "\n";
				textString = textString.replaceAll("\n", "");
			}
			// A blank source line still yields one empty display line, so gaps between paragraphs
			// survive.
			if (textString.length() == 0) {
				lines.add(textString);
			}

			while (textString.length() > 0) {
				// With measureForwards true, breakText returns how many leading characters fit
				// within lineWidth.
				int length = ReaderManager.getInstance().getReader().paint.breakText(textString, true, ReaderManager.getInstance().getReader().lineWidth, null);
				lines.add(textString.substring(0, length));
				textString = textString.substring(length);

				if (lines.size() >= ReaderManager.getInstance().getReader().linesPerPage) {
					break;
				}
			}

			if (textString.length() != 0) {
				readPos -= textString.length() + sep.length();
			}
		}
		return lines;
	}

	/**
	 * Each entry gets its list position as both index and serial. Its length is the length of the
	 * cleaned text, the same measure that paging offsets and getProgress use. Only the references
	 * in the given list are read; their child entries are not visited.
	 */
	private void loadChapters(List toc) {
		if (toc != null) {
			for (int i = 0; i < toc.size(); i++) {
				TOCReference tocReference = (TOCReference) toc.get(i);
				new StringBuilder().append(tocReference.getTitle());
				BookChapter bookChapter = new BookChapter();
				bookChapter.index = i;
				bookChapter.serial = String.valueOf(i);
				bookChapter.title = tocReference.getTitle();
				bookChapter.offset = 0;
				String data = null;
				try {
					// new String(byte[]) decodes with the platform default charset.
					data = new String(tocReference.getResource().getData());
				} catch (IOException e) {
					e.printStackTrace();
				}
				data = TextCleaner.clean(data);
				bookChapter.length = data.length();
				// The total counts cleaned characters, not words; getProgress divides by it.
				bookInfo.words += bookChapter.length;
				bookInfo.chapters.add(bookChapter);
			}
		}
	}

	/**
	 * Returns the characters from pos up to and including the next '\n', or up to chapter.length.
	 * Example: for "ab\ncd", pos 0 gives "ab\n" and pos 3 gives "cd". chapter.length must equal
	 * the loaded text's length, which holds because both come from TextCleaner.clean on the same
	 * resource.
	 */
	private char[] readLineAt(int pos) {
		int endPos;
		for (endPos = pos; endPos < bookInfo.readState.chapter.length && bookInfo.readState.chapter.text.charAt(endPos++) != '\n';) {
			;
		}
		char line[] = new char[endPos - pos];
		for (int i = 0; i < line.length; i++) {
			line[i] = bookInfo.readState.chapter.text.charAt(pos + i);
		}

		return line;
	}

	/**
	 * The entry is chosen by readState.chapterIndex, so that index must be set before this runs.
	 */
	private void loadCurrentChapter(List toc) {
		if (toc != null) {
			TOCReference tocReference = (TOCReference) toc.get(bookInfo.readState.chapterIndex);

			String data = null;
			try {
				data = new String(tocReference.getResource().getData());
			} catch (IOException e) {
				e.printStackTrace();
			}
			data = TextCleaner.clean(data);
			bookInfo.readState.chapter.text = data;
		}
	}

	/**
	 * Walks back from pos to the start of the line that ends at pos. The character at pos-1 is
	 * allowed to be '\n' so that a line is returned whole with its ending. Example: for "ab\ncd\n"
	 * and pos 6 the result is "cd\n"; pos 0 gives an empty array.
	 */
	private char[] readLineBefore(int pos) {
		int startPos;
		for (startPos = pos - 1; startPos > 0; startPos--) {
			if (bookInfo.readState.chapter.text.charAt(startPos) == '\n' && startPos != pos - 1) {
				startPos++;
				break;
			}
		}
		if (startPos < 0) {
			startPos = 0;
		}
		char[] line = new char[pos - startPos];
		for (int i = 0; i < line.length; i++) {
			line[i] = bookInfo.readState.chapter.text.charAt(startPos + i);
		}

		return line;
	}

	@Override
	public boolean isScrollable() {
		return false;
	}

	@Override
	public boolean bind(BookInfo bookInfo) {
		this.bookInfo = bookInfo;
		return false;
	}

	@Override
	public boolean openChapter(BookChapter chapter, int pos) {
		// The chapter text is loaded here, so chapter.index must be a valid position in the table
		// of contents.
		bookInfo.readState.chapter = chapter;
		bookInfo.readState.chapterIndex = chapter.index;
		bookInfo.readState.offset = pos;
		this.readPos = pos;
		loadCurrentChapter(this.book.getTableOfContents().getTocReferences());
		return false;
	}

	@Override
	public Vector getPages() {
		// Saving pageStartPos here lets a later resetPosition reopen at the top of the page shown.
		bookInfo.readState.offset = this.pageStartPos;
		return pages;
	}

	@Override
	public boolean isLastPage() {
		// True only on the last chapter once readPos is within one character of the chapter's end.
		return bookInfo.readState.chapter.index >= bookInfo.chapters.size() - 1 && readPos +1 >= bookInfo.readState.chapter.length;
	}

	@Override
	public boolean isFirstPage() {
		return bookInfo.readState.chapter.index <= 0 && pageStartPos <= 0;
	}

	@Override
	public boolean isAtTop() {
		return this.pageStartPos <= 0;
	}

	@Override
	public boolean isAtBottom() {
		return this.readPos+1 >= bookInfo.readState.chapter.length;
	}

	@Override
	public boolean nextPage() {
		if (this.readPos >= bookInfo.readState.chapter.length - 1) {
			return false;
		} else {
			pages.clear();
			// The previous page's end becomes the new page's start.
			this.pageStartPos = this.readPos;
			pages = collectLines(bookInfo.readState.chapter.length);
			return true;
		}
	}

	@Override
	public boolean resetPosition() {
		// Restarts reading at the saved offset and loads the chapter text again; pageStartPos is
		// left as it was.
		this.readPos = bookInfo.readState.offset;
		loadCurrentChapter(this.book.getTableOfContents().getTocReferences());
		return false;
	}

	@Override
	public boolean nextChapter() {
		// The index is not range-checked here, so callers must keep it inside bookInfo.chapters.
		// The new chapter's text is not loaded, so openChapter or resetPosition must run before
		// paging.
		bookInfo.readState.chapterIndex++;
		bookInfo.readState.chapter = bookInfo.chapters.get(bookInfo.readState.chapterIndex);
		bookInfo.readState.chapterIndex = bookInfo.readState.chapter.index;
		bookInfo.readState.offset = 0;
		return false;
	}

	@Override
	public boolean previousChapter() {
		bookInfo.readState.chapterIndex--;
		bookInfo.readState.chapter = bookInfo.chapters.get(bookInfo.readState.chapterIndex);
		bookInfo.readState.chapterIndex = bookInfo.readState.chapter.index;
		bookInfo.readState.offset = 0;
		return false;
	}

	@Override
	public boolean loadAllPages() {
		Vector lines = new Vector();
		// The last page read starts where the read before the empty one began.
		int lastStart = this.readPos;
		do {
			// Trace with page starts at 0 and 300 and the chapter ending at 520: the loop ends
			// with pages holding the page that starts at 300 and pageStartPos at 300. readPos is
			// left at 520, so isAtBottom holds afterwards.
			pages = lines;
			this.pageStartPos = lastStart;
			lastStart = this.readPos;

			lines = collectLines(bookInfo.readState.chapter.length);
		}while (lines.size() > 0);
		return true;
	}

	@Override
	public boolean previousPage() {
		if (this.pageStartPos <= 0) {
			return false;
		} else {
			pages.clear();
			if (this.pageStartPos < 0) {
				this.pageStartPos = 0;
			}
			Vector lines = new Vector();
			// Whole source lines are taken backward and wrapped until at least a page's worth
			// exists. Each batch is put in front so the lines stay in reading order.
			while (lines.size() < ReaderManager.getInstance().getReader().linesPerPage && this.pageStartPos >= 0) {
				Vector tmpLines = new Vector();
				char tmp[] = this.readLineBefore(this.pageStartPos);
				this.pageStartPos -= tmp.length;
				StringBuffer line = new StringBuffer();
				line.append(tmp);
				String lineStr = line.toString();
				lineStr = lineStr.replaceAll("\r\n", "");
				lineStr = lineStr.replaceAll("\n", "");

				if (lineStr.length() == 0) {
					tmpLines.add(lineStr);
				}

				while (lineStr.length() > 0) {
					int length = ReaderManager.getInstance().getReader().paint.breakText(lineStr, true, ReaderManager.getInstance().getReader().lineWidth, null);
					tmpLines.add(lineStr.substring(0, length));
					lineStr = lineStr.substring(length);
				}

				lines.addAll(0, tmpLines);
			}
			// Surplus lines at the front are dropped and their lengths added to pageStartPos, so
			// the page ends where the later page began.
			while (lines.size() > ReaderManager.getInstance().getReader().linesPerPage) {
				this.pageStartPos += ((String) lines.get(0)).length();
				lines.remove(0);
			}
			// The page is laid out forward again from the computed start, so readPos and pages
			// match what nextPage would have produced.
			this.readPos = this.pageStartPos;
			pages = collectLines(bookInfo.readState.chapter.length);
			return true;
		}
	}

	@Override
	public boolean readCurrentPage() {
		// Lays out the shown page again from its start, for example after linesPerPage or
		// lineWidth changes.
		this.readPos = this.pageStartPos;
		pages = collectLines(bookInfo.readState.chapter.length);
		return false;
	}

	@Override
	public boolean loadBook() {
		InputStream epubIn = null;
		try {
			epubIn = new BufferedInputStream(new FileInputStream(bookInfo.path));

			EpubReader epubReader = new EpubReader();
			this.book = epubReader.readEpub(epubIn);
			bookInfo.name = this.book.getTitle();
			bookInfo.words = 0;
			loadChapters(this.book.getTableOfContents().getTocReferences());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (epubIn != null) epubIn.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Looks up the saved chapter index in the list that loadChapters filled.
		bookInfo.readState.chapter = bookInfo.chapters.get(bookInfo.readState.chapterIndex);
		bookInfo.readState.chapterIndex = bookInfo.readState.chapter.index;
		return false;
	}

	@Override
	public float getProgress() {
		float readChapterLength = 0.0F;
		for (int i = 0; i < bookInfo.readState.chapterIndex; i++) {
			BookChapter chapter = bookInfo.chapters.get(i);
			readChapterLength += chapter.length;
		}
		// Progress reaches 1 only on the last chapter once readPos has passed its end.
		if (this.readPos >= bookInfo.readState.chapter.length && bookInfo.readState.chapterIndex == bookInfo.chapters.size() - 1) {
			return 1.0F;
		}
		// Example: chapters of 1000 and 3000 characters give words 4000; in the second chapter at
		// pageStartPos 500 this returns (500+1000)/4000 = 0.375.
		return (this.pageStartPos + readChapterLength) / bookInfo.words;
	}
}
