/*
 * Lays out one plain-text chapter at a time as pages of wrapped lines. resetPosition reads the
 * file at readState.chapter.path, as UTF-8 or, when the chapter has a secretKey, as Base64 text
 * decrypted with AES/CBC. It stores the result in `text` and its character count in textLength and
 * chapter.length. The paging methods share backPos, the start of the page shown, and readPos, the
 * point just past its end. Moving between chapters follows the nextId and prevId serials and
 * builds a bare BookChapter, so its path must be set before resetPosition reads it.
 */
package com.quararex.client.book.reader2;

import com.quararex.client.book.BookChapter;
import com.quararex.client.book.BookInfo;
import com.quararex.client.book.ReaderManager;
import com.quararex.client.book.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Vector;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.util.EncodingUtils;

public final class TxtPageSource extends PageSource {
	private int scanPos;
	/**
	 * Start offset of the page shown; getPages saves it as readState.offset.
	 */
	private int backPos;
	private int readPos;
	/**
	 * Holds the start of the page before the last one while loadAllPages walks the chapter.
	 */
	private int markPos;
	private String text;
	private int textLength = 0;
	/**
	 * Returns the characters from pos through the next '\n', or up to textLength. For "ab\ncd",
	 * pos 0 gives "ab\n".
	 */
	private char[] readLineAt(int pos) {
		int endPos;
		for(endPos = pos; endPos < this.textLength && this.text.charAt(endPos++) != '\n';) {
		}
		char line[] = new char[endPos - pos];
		for(int i = 0; i < line.length; i++) {
    		line[i] = this.text.charAt(pos + i);
    	}

		return line;
	}
	
	/**
	 * Finds the start of the line that ends at pos; a '\n' at pos-1 belongs to that line. For
	 * "ab\ncd\n" and pos 6 the result is "cd\n"; pos 0 gives an empty array.
	 */
	private char[] readLineBefore(int pos) {
		int startPos;
		for (startPos = pos - 1; startPos >= 0; startPos--) {
			if (text.charAt(startPos) == '\n' && startPos != pos - 1) {
				startPos++;
				break;
			}
		}
		if (startPos < 0) {
			startPos = 0;
		}
		char[] line = new char[pos - startPos];
		for (int i = 0; i < line.length; i++) {
			line[i] = text.charAt(startPos + i);
		}

		return line;
	}
	
	/**
	 * Wraps whole source lines from readPos into at most linesPerPage display lines. If the page
	 * fills mid-line, readPos is moved back by the unused characters plus the stripped ending, so
	 * the rest opens the next page.
	 */
	private Vector collectLines() {
		Vector lines = new Vector();
		while (lines.size() < ReaderManager.getInstance().getReader().linesPerPage && this.readPos < textLength) {
			StringBuffer line = new StringBuffer();
			char tmp[] = this.readLineAt(readPos);
			this.readPos += tmp.length;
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
			if (textString.length() == 0) {
				lines.add(textString);
			}

			while (textString.length() > 0) {
				int length = ReaderManager.getInstance().getReader().paint.breakText(textString, true, ReaderManager.getInstance().getReader().lineWidth, null);
				lines.add(textString.substring(0, length));
				textString = textString.substring(length);

				if (lines.size() >= ReaderManager.getInstance().getReader().linesPerPage) {
					break;
				}
			}

			if (textString.length() != 0) {
				this.readPos -= textString.length() + sep.length();
			}
		}
		return lines;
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
		bookInfo.readState.chapter = chapter;
		bookInfo.readState.chapterIndex = chapter.index;
		bookInfo.readState.chapterId = chapter.serial;
		bookInfo.readState.offset = pos;
		this.readPos = pos;
		return false;
	}

	@Override
	public Vector getPages() {
		bookInfo.readState.offset = this.backPos;
		return pages;
	}
	
	@Override
	public boolean isLastPage() {
		// A nextId that is empty or "0" means there is no following chapter.
		return ("".equals(bookInfo.readState.chapter.nextId) || "0".equals(bookInfo.readState.chapter.nextId)) && readPos + 1 >= textLength;
	}

	@Override
	public boolean isFirstPage() {
		return ("".equals(bookInfo.readState.chapter.prevId) || "0".equals(bookInfo.readState.chapter.prevId)) && this.backPos <= 0;
	}

	@Override
	public boolean isAtTop() {
		return this.backPos <= 0;
	}

	@Override
	public boolean isAtBottom() {
		return this.readPos + 1 >= this.textLength;
	}

	@Override
	public boolean nextPage() {
		// This compares against chapter.length, which resetPosition sets equal to textLength.
		if (this.readPos >= bookInfo.readState.chapter.length - 1) {
			return false;
		}
		pages.clear();
		this.backPos = this.readPos;
		pages = collectLines();
		return true;
	}

	@Override
	public boolean resetPosition() {
		this.backPos = bookInfo.readState.offset;
		this.readPos = bookInfo.readState.offset;
		BookChapter bookChapter = bookInfo.readState.chapter;
		File txtFile = new File(bookChapter.path);
		// This first value is the file's byte count and only sizes the buffer; it is replaced by
		// the decoded character count below.
		textLength = (int)txtFile.length();
		byte[] buffer = new byte[(int)txtFile.length()];
		try {
			FileInputStream in = null;
			in = new FileInputStream(txtFile);
			in.read(buffer);
			in.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// A chapter without a secretKey is plain UTF-8 text.
		if (bookChapter.secretKey == null || bookChapter.secretKey.equals("")) {
			text = EncodingUtils.getString(buffer, "utf-8");			
		} else {
			try {
				String toDecode = bookChapter.secretKey;
				// The key is the secretKey string's bytes in the default charset; AES accepts only
				// 16, 24 or 32 bytes, and any other length makes init throw into the catch.
				byte[] raw = toDecode.getBytes();
				String aesKey = "0102030405060708";
				// The file holds Base64 text, which is decoded to cipher bytes before decryption.
				// The constant string's bytes serve as the CBC IV, which must be 16 bytes.
				byte[] fileBuffer = Base64.base64Decode(EncodingUtils.getString(buffer, "utf-8"));
				IvParameterSpec iv = new IvParameterSpec(aesKey.getBytes());
				SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
				Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
				cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
				byte[] decrypted = cipher.doFinal(fileBuffer);
				text = new String(decrypted, "utf-8");//字节数组转换为字符串				
			} catch (Exception e) {
				e.printStackTrace();
				// A chapter that does not decrypt reads as empty, not as null or the last chapter's text.
				text = "";
			}	
		}
		// Offsets and lengths are counted in decoded characters, not file bytes.
		this.textLength = this.text.length();
		bookChapter.length = this.textLength;
		return false;
	}

	@Override
	public boolean nextChapter() {
		BookChapter chapter = bookInfo.readState.chapter;
		if (chapter.nextId == null || chapter.nextId.equals("")) {
			return false;
		}
		// The new chapter holds only its serial, starts at offset 0 and has no text loaded yet.
		bookInfo.readState.chapter = new BookChapter();
		bookInfo.readState.chapterId = chapter.nextId;
		bookInfo.readState.chapter.serial = bookInfo.readState.chapterId;
		bookInfo.readState.offset = 0;
		return true;

	}

	@Override
	public boolean previousChapter() {
		BookChapter chapter = bookInfo.readState.chapter;
		if (chapter.prevId == null || chapter.prevId.equals("")) {
			return false;
		}
		bookInfo.readState.chapter = new BookChapter();
		// Going back also carries the previous chapter's name over as the title.
		bookInfo.readState.chapter.title = chapter.prevName;
		bookInfo.readState.chapterId = chapter.prevId;
		bookInfo.readState.chapter.serial = bookInfo.readState.chapterId;
		bookInfo.readState.offset = 0;
		return false;
	}

	@Override
	public boolean loadAllPages() {
		Vector lines = new Vector();
		// Trace with pages starting at 0 and 300 and the text ending at 520: afterwards pages
		// holds the last page, backPos is 300 and readPos is 520.
		do {
			pages = lines;
			this.markPos = this.backPos;
			this.backPos = this.readPos;
			lines = collectLines();
		}while (lines.size() > 0);
		this.readPos = this.backPos;
		this.backPos = this.markPos;
		return true;
	}

	@Override
	public boolean previousPage() {
		if (this.backPos <= 0) {
			return false;
		} else {
			pages.clear();
			if (this.backPos < 0) {
				this.backPos = 0;
			}
			Vector lines = new Vector();
			// Whole lines are taken backward and wrapped, and each batch is put in front; surplus
			// lines at the front are then dropped and their lengths added to backPos.
			while (lines.size() < ReaderManager.getInstance().getReader().linesPerPage && this.backPos >= 0) {
				Vector tmpLines = new Vector();
				char tmp[] = this.readLineBefore(this.backPos);
				this.backPos -= tmp.length;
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
			while (lines.size() > ReaderManager.getInstance().getReader().linesPerPage) {
				this.backPos += ((String) lines.get(0)).length();
				lines.remove(0);
			}
			// The page is laid out forward again from the computed start, so readPos matches what
			// nextPage would give.
			this.readPos = this.backPos;
			pages = collectLines();
			return true;
		}
	}

	@Override
	public boolean readCurrentPage() {
		// scanPos starts equal to backPos, so the loop runs collectLines once and rebuilds the
		// shown page from its start.
		this.scanPos = this.backPos;
		this.readPos = this.scanPos;
		Vector lines = new Vector();
		while(true) {
			lines = collectLines();// A new page
			if (this.scanPos > this.backPos) {
				continue;
			}
			break;
		}
		pages = lines;
		return false;
	}

	@Override
	public boolean loadBook() {
		// Only selects the saved chapter and restores readPos; the text itself is loaded by
		// resetPosition.
		BookChapter chapter = bookInfo.chapters.get(bookInfo.readState.chapterIndex);
		bookInfo.readState.chapter = chapter;
		this.readPos = bookInfo.readState.offset;
		return false;
	}

	@Override
	public float getProgress() {
		// Progress is within the current chapter only. Example: backPos 250 with length 1000 gives
		// 0.25; a length of 0 makes the float division give NaN or infinity.
		return (float) this.backPos / bookInfo.readState.chapter.length;
	}
}
