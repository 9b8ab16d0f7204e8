/*
 * Parses a UMD book file into per-chapter text and splits the current chapter into screen lines
 * for the reader. loadBook reads the file's tagged records to build the chapter list, titles and
 * inflated UTF-16 text, then gives each BookChapter its slice of that text. Paging works on char
 * indices within that slice and keeps two cursors: pageStart, where the held page begins, and
 * offset, where the next readPages call continues. nextPage, previousPage, readCurrentPage and
 * loadAllPages all fill pages through readPages, and getPages copies pageStart back into
 * readState.offset so resetPosition can return to it.
 */
package com.quararex.client.book.reader2;

import com.quararex.client.book.BookChapter;
import com.quararex.client.book.BookInfo;
import com.quararex.client.book.ReaderManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Vector;
import java.util.zip.InflaterOutputStream;

public final class UmdTextLoader extends PageSource {

	/**
	 * Text length in chars: the byte count from the record with id 0x0b, halved because the text
	 * is UTF-16; it bounds the last chapter and becomes bookInfo.words.
	 */
	int textLength;
    private int offset;

    private int pageStart;
    
    /**
     * Set by the id 0x83 record and read by the id 0x84 record, so titles are read only when the
     * offsets record came first; otherwise it is 0 and the title loop reads nothing.
     */
    private int chapterCount;
    
	/**
	 * Fills up to linesPerPage display lines from offset, wrapping each source line with breakText
	 * at lineWidth. Example with 3 lines per page and one line already filled: a 100-char line
	 * plus "\r\n" advances offset by 102, gives two 40-char pieces that fill the page, and the
	 * 20-char remainder rewinds offset by 22, so the next page resumes 80 chars into that line.
	 */
	private Vector readPages(long length) {
		Vector pages = new Vector();		

		while (pages.size() < ReaderManager.getInstance().getReader().linesPerPage && offset < length) {
			char[] cs = readLine(offset);
			offset += cs.length;
			StringBuffer sb = new StringBuffer();
			sb.append(cs);
			String temp = sb.toString();
			
			String end = "";
			// readLine stops at the first '\n', so a line ending can only sit at the end; "\r\n"
			// is tested first so a lone '\r' is not left behind.
			if (temp.indexOf("\r\n") != -1) {
				end = "\r\n";
				temp = temp.replaceAll("\r\n", "");
			} else if (temp.indexOf("\n") != -1) {
				end = "\n";
				temp = temp.replaceAll("\n", "");
			}
			
			// A blank source line still takes one display row.
			if (temp.length() == 0) pages.add(temp);
			while (temp.length() > 0) {
				int count = ReaderManager.getInstance().getReader().paint.breakText(temp, true, ReaderManager.getInstance().getReader().lineWidth, null);
				pages.add(temp.substring(0, count));
				temp = temp.substring(count);
				if (pages.size() >= ReaderManager.getInstance().getReader().linesPerPage) break;
			}
			if (temp.length() != 0) {
				offset -= temp.length() + end.length();
			}
		}
		
		return pages;
	}
	
	/**
	 * Returns the chars from start up to and including the next '\n', or up to chapter.length if
	 * there is none; start at or past the length gives an empty array.
	 */
	private char[] readLine(int start) {
		int i = start;
		for (; i < this.bookInfo.readState.chapter.length; i++) {
			if (this.bookInfo.readState.chapter.text.charAt(i) == '\n') {				
				i++;
				break;
			}
		}
		
		int l = i - start;
		char[] cs = new char[l];
		for (i = 0; i < l; i++) {
			cs[i] = this.bookInfo.readState.chapter.text.charAt(start + i);
		}
		return cs;
	}

	// 读取指定位置之前的一行
	private char[] readLineBefore(int start) {
		// Starts one char back and skips a '\n' at that position, so the previous line keeps its
		// own newline. Example: text "ab\ncd\n" with start 6 finds the '\n' at 2 and returns
		// "cd\n", length 3.
		start--;
		int i = start;
		for (; i >= 0; i--) {
			if (this.bookInfo.readState.chapter.text.charAt(i) == '\n' && i != start) {
				i++;
				break;
			}
		}
		// With no earlier newline the scan ends at -1, so the line runs from the start of the
		// text.
		if (i < 0) i = 0;

		int l = start + 1 - i;
		char[] cs = new char[l];
		for (int j = 0; j < l; j++) {
			cs[j] = this.bookInfo.readState.chapter.text.charAt(i + j);
		}
		return cs;
	}
	
	/**
	 * Only stores the book; parsing waits for loadBook.
	 */
	@Override
	public final boolean bind(BookInfo bookinfo) {
		bookInfo = bookinfo;
		return false;
	}
	
	/**
	 * Records the chapter and start position in readState and moves the cursor; no lines are read
	 * until nextPage.
	 */
	@Override
	public final boolean openChapter (BookChapter chapter, int start) {
		bookInfo.readState.chapter = chapter;
		bookInfo.readState.chapterIndex = bookInfo.readState.chapter.index;
		bookInfo.readState.offset = start;
		
		offset = start;
		return false;
	}
	
	@Override
	public final boolean isScrollable() { return false; }
	
	@Override
	public final Vector getPages() { 
		bookInfo.readState.offset = pageStart;
		return pages;
	}
	
	@Override
	public final boolean isLastPage() {
		// True only on the final chapter once offset is on or past its last char.
		return bookInfo.readState.chapter.index >= bookInfo.chapters.size() - 1 && offset + 1 >= bookInfo.readState.chapter.length;
	}
	
	@Override
	public final boolean isFirstPage() {
		return bookInfo.readState.chapter.index <= 0 && pageStart <= 0;
	}
	
	@Override
	public final boolean isAtTop() {
		return pageStart <= 0;
	}
	
	@Override
	public final boolean isAtBottom() {
		return offset + 1 >= bookInfo.readState.chapter.length;
	}
	
	// 下一页
	@Override
	public final boolean nextPage() {
		// Moves on while at least one char lies past offset; the new page begins where the last
		// one ended.
		if (offset < bookInfo.readState.chapter.length - 1) {
			this.pages.clear();
			this.pageStart = offset;
			pages = readPages(bookInfo.readState.chapter.length);
			return true;
		}
		return false;
	}
	
	// 重新定位
	@Override
	public final boolean resetPosition() {
		// readState.offset holds the start of the last page given out by getPages, so the next
		// nextPage draws that page again.
		offset = bookInfo.readState.offset;
		return false;
	}
	
	// 下一章
	@Override
	public final boolean nextChapter() {
		// Loads the following chapter into readState with offset 0; this loader's own offset and
		// pageStart stay as they were until resetPosition or openChapter is called.
		int chapterIndex = ++bookInfo.readState.chapterIndex;
		BookChapter chapter = bookInfo.chapters.get(chapterIndex);
		bookInfo.readState.chapter = chapter;
		bookInfo.readState.chapterIndex = bookInfo.readState.chapter.index;
		bookInfo.readState.offset = 0;
		return false;
	}
	
	// 上一章
	@Override
	public final boolean previousChapter() {
		// Mirror of nextChapter for the preceding chapter, also starting at offset 0.
		int chapterIndex = --bookInfo.readState.chapterIndex;
		BookChapter chapter = bookInfo.chapters.get(chapterIndex);
		bookInfo.readState.chapter = chapter;
		bookInfo.readState.chapterIndex = bookInfo.readState.chapter.index;
		bookInfo.readState.offset = 0;
		return false;
	}
	
	// 翻到本章末页
	@Override
	public final boolean loadAllPages() {
		Vector lines;
		lines = new Vector();
		// The last page read starts where the read before the empty one began.
		int lastStart = this.offset;
		// Keeps the last non-empty page read. With pages starting at 0, 500 and 1000, the fourth
		// read is empty, leaving pages as the page from 1000 and pageStart at 1000.
		do {
	        this.pages = lines;
	        this.pageStart = lastStart;
	        lastStart = this.offset;
			lines = readPages(bookInfo.readState.chapter.length);
		} while (lines.size() > 0);
		return true;
	}
	
	// 前一页
	@Override
	public final boolean previousPage() {
		Vector pages = new Vector();
		
		// At the chapter start there is no earlier page, so nothing changes.
		if (this.pageStart <= 0) return false;
		
		this.pages.clear();
		if (this.pageStart < 0) this.pageStart = 0;
		
		// Walks back one source line at a time and puts its wrapped lines on top until the page is
		// full. At pageStart 0, readLineBefore returns an empty array, which adds blank rows.
		while (pages.size() < ReaderManager.getInstance().getReader().linesPerPage && this.pageStart >= 0) {
			Vector lines = new Vector();
			char[] cs = readLineBefore(this.pageStart);
			this.pageStart -= cs.length;
			StringBuffer sb = new StringBuffer();
			sb.append(cs);
			String temp = sb.toString();
			
			temp = temp.replaceAll("\r\n", "");
			temp = temp.replaceAll("\n", "");
			
			if (temp.length() == 0) lines.add(temp);
			while (temp.length() > 0) {
				int count = ReaderManager.getInstance().getReader().paint.breakText(temp, true, ReaderManager.getInstance().getReader().lineWidth, null);
				lines.add(temp.substring(0, count));
				temp = temp.substring(count);
			}
			pages.addAll(0, lines);
		}

		// Drops surplus top lines and moves pageStart past their chars. Example: 3 lines per page,
		// 5 gathered, the first two 40 chars each, so pageStart rises by 80.
		while (pages.size() > ReaderManager.getInstance().getReader().linesPerPage) {
			this.pageStart += ((String) pages.get(0)).length();
			pages.remove(0);				
		}
		
        // The backward lines only fix pageStart; readPages rebuilds the page forward so its breaks
        // match nextPage.
        this.offset = this.pageStart;
		this.pages = pages = readPages(bookInfo.readState.chapter.length);
		return true;
	}
	
	// 重新加载页
	@Override
	public final boolean readCurrentPage() {
		// Re-reads from the same starting char, so changes to paint, lineWidth or linesPerPage
		// apply without moving the page.
		offset = pageStart;
		pages.clear();
		pages = readPages(bookInfo.readState.chapter.length);
		return true;
	}
	
	// 打开书籍文件, 读取全部章节
	@Override
	public final boolean loadBook() {
		// Reads the file as records, each led by a type byte: 0x23 holds one field chosen by an
		// id, 0x24 holds a compressed text block. An unknown type or id ends the loop. Exceptions
		// are printed and swallowed, and the finally block still cuts whatever text was gathered
		// into the chapters.
		File file = new File(bookInfo.path);

		StringBuffer sb = new StringBuffer();
		DataReader reader = null;
		
		try {			
			reader = new DataReader(new FileInputStream(file));
			int check = reader.readIntLE();
			if (check != -560292983) {
				reader.close();
				throw new Exception("It's not a umd file!");
			}

			boolean end = false;
			byte type = reader.readByte();
			while (!end) {
				switch (type) {
				case 0x23: {
					int size;
					StringBuffer fieldText;

					// Each branch must consume exactly its field's bytes so the readByte at the
					// loop's end lands on the next type byte.
					int id = reader.readUnsignedShortLE();
					switch (id) {
					case 0x01:
						reader.skipBytes(2);
						check = reader.readUnsignedByte();
						if (check != 1) {
							reader.close();
							throw new Exception("It's not a text umd file!");
						}
						reader.skipBytes(2);
						break;
					case 0x02:
					case 0x03:
					case 0x04:
					case 0x05:
					case 0x06:
					case 0x07:
					case 0x08:
					case 0x09:
						// 读取并丢弃文本字段
						reader.skipBytes(1);
						size = reader.readUnsignedByte();
						fieldText = new StringBuffer();
						// The size byte counts 5 header bytes plus UTF-16 chars, so size 25 gives
						// 10 chars; they are read only to move past them.
						for (int i = 0; i < (size - 5) / 2; i++) {
							fieldText.append(reader.readCharLE());
						}
						break;
					case 0x0a:
						reader.skipBytes(2);
						reader.readIntLE();
						break;
					case 0x81:
						reader.skipBytes(2);
						check = reader.readIntLE();
						
						reader.skipBytes(1);
						int repeatedCheck = reader.readIntLE();

						// These records carry the same int twice with one byte between; a mismatch
						// rejects the file.
						if (check != repeatedCheck) {
							reader.close();
							throw new Exception("It's not a umd file!");
						}

						size = reader.readIntLE();
						// Skips (size - 9) rounded down to a multiple of 4; size 30 skips 20
						// bytes.
						reader.skipBytes((size - 9) / 4 * 4);
						break;
					case 0x0b:
						reader.skipBytes(2);
						this.textLength = reader.readIntLE();
						textLength /= 2;
						break;
					case 0x0c:
						reader.skipBytes(2);
						check = reader.readIntLE();
						// continue skips the type read at the loop's end, and end stops the loop.
						end = true;
						// 结束标记后不再读取类型字节
						continue;
					case 0x82:
						reader.skipBytes(3);
						check = reader.readIntLE();

						reader.skipBytes(1);
						repeatedCheck = reader.readIntLE();

						if (check != repeatedCheck) {
							reader.close();
							throw new Exception("It's not a umd file!");
						}

						size = reader.readIntLE();
						// The size includes 9 header bytes; checking it against the file length
						// keeps the buffer below from getting a negative or oversized length.
						if (size < 9 || size - 9 > file.length()) {
							reader.close();
							throw new Exception("It's not a umd file!");
						}
						reader.readBytes(new byte[size - 9]);
						break;
					case 0x87:
						reader.skipBytes(4);
						check = reader.readIntLE();

						reader.skipBytes(1);
						repeatedCheck = reader.readIntLE();

						if (check != repeatedCheck) {
							reader.close();
							throw new Exception("It's not a umd file!");
						}

						size = reader.readIntLE();
						reader.skipBytes(size - 9);
						break;
					case 0x84:
						reader.skipBytes(2);
						check = reader.readIntLE();

						reader.skipBytes(1);
						repeatedCheck = reader.readIntLE();

						if (check != repeatedCheck) {
							reader.close();
							throw new Exception("It's not a umd file!");
						}

						reader.readIntLE();

						// Each title is a byte count followed by that many bytes of UTF-16LE
						// chars, given to chapters by position.
						for (int i = 0; i < chapterCount; i++) {
							int length = reader.readUnsignedByte() / 2;
							fieldText = new StringBuffer();
							for (int j = 0; j < length; j++) {
								char ch = reader.readCharLE();
								fieldText.append(ch);
							}
							bookInfo.chapters.get(i).title = fieldText.toString();
						}
						break;
					case 0x83:
						reader.skipBytes(2);
						check = reader.readIntLE();

						reader.skipBytes(1);
						repeatedCheck = reader.readIntLE();

						if (check != repeatedCheck) {
							reader.close();
							throw new Exception("It's not a umd file!");
						}

						// Record length minus 9 header bytes, 4 bytes per offset: 49 gives 10
						// chapters.
						chapterCount = (reader.readIntLE() - 9) / 4;
						if (chapterCount <= 0 || chapterCount > file.length() / 4) {
							reader.close();
							throw new Exception("It's not a umd file!");
						}
						int[] startPositions = new int[chapterCount];

						for (int i = 0; i < startPositions.length; i++) {
							startPositions[i] = reader.readIntLE() / 2;
						}

						// Each chapter runs to the next start and the last to textLength. Starts
						// 0, 120 and 300 with textLength 500 give lengths 120, 180 and 200;
						// without an earlier 0x0b record the last length is negative and becomes
						// empty below.
						int start = startPositions[0];
						for (int i = 0; i < startPositions.length - 1; i++) {
							int next = startPositions[i + 1];
							BookChapter bookChapter = new BookChapter();
							bookChapter.index = i;
							bookChapter.serial = String.valueOf(i);
							bookChapter.offset = start;
							bookChapter.length = next - start;
							bookInfo.chapters.add(bookChapter);
							start = next;
						}
						BookChapter bookChapter = new BookChapter();
						bookChapter.index = startPositions.length - 1;
						bookChapter.serial = String.valueOf(bookChapter.index);
						bookChapter.offset = start;
						bookChapter.length = textLength - start;
						bookInfo.chapters.add(bookChapter);
						bookInfo.words = textLength;
						
						break;
					case 0xf1:
						reader.skipBytes(2);
						reader.skipBytes(16);
						break;
					default:
						end = true;
						break;
					}
					break;
				}
				case 0x24: {
					reader.readIntLE();
					// The block length includes 9 header bytes; the payload is zlib-inflated and
					// the UTF-16 text appended in file order.
					int length = reader.readIntLE();
					if (length < 9 || length - 9 > file.length()) {
						reader.close();
						throw new Exception("It's not a umd file!");
					}
					byte[] buffer = new byte[length - 9];
					reader.readBytes(buffer);

					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					InflaterOutputStream input = new InflaterOutputStream(baos);
					input.write(buffer);
					input.close();
					DataReader textReader = new DataReader(new ByteArrayInputStream(baos.toByteArray()));
					sb.append(textReader.readUtf16String());
					textReader.close();
					break;
				}
				default:
					end = true;
					break;
				}
				type = reader.readByte();
			}

		} catch (EOFException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (reader != null) reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			String text = sb.toString();
			for (int i = 0; i < bookInfo.chapters.size(); i++) {
				BookChapter bookChapter = bookInfo.chapters.get(i);
				// Clamps each range to the text actually read so substring cannot throw; the
				// length is reset to the slice size, which paging uses as the chapter bound.
				int start = Math.min(Math.max(bookChapter.offset, 0), text.length());
				int end = Math.min(Math.max(bookChapter.offset + bookChapter.length, start), text.length());
				bookChapter.text = text.substring(start, end);
				bookChapter.length = end - start;
			}
		}
		// Makes the chapter at the saved readState.chapterIndex current.
		BookChapter chapter = bookInfo.chapters.get(bookInfo.readState.chapterIndex);
		bookInfo.readState.chapter = chapter;
		
		return false;
	}
	
	// 获取进度
	@Override
	public final float getProgress() {
		// Share of the book's chars before the page start: chapter at 2000, pageStart 500 and
		// 10000 words give 0.25; 1 only at the end of the last chapter.
		if (offset < bookInfo.readState.chapter.length || bookInfo.readState.chapterIndex != bookInfo.chapters.size() - 1) {
	        return (float)(bookInfo.readState.chapter.offset + pageStart) / bookInfo.words;
		}
		
        return 1.0f;		
	}

}
