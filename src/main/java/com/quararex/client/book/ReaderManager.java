/*
 * Keeps one shared reading engine: the PageLayout that measures text and the PageSource chosen for
 * the open book's format. Every paging and navigation call is forwarded to that PageSource.
 * openBook must run before any method that uses activeReader, and setReader must run before
 * setTextSize. getInstance creates the instance lazily and uses no locking.
 */
package com.quararex.client.book;

import com.quararex.client.book.reader2.ChapterTextReader;
import com.quararex.client.book.reader2.EpubPageSource;
import com.quararex.client.book.reader2.PageLayout;
import com.quararex.client.book.reader2.PageSource;
import com.quararex.client.book.reader2.TxtPageSource;
import com.quararex.client.book.reader2.UmdTextLoader;

import java.util.Vector;

public final class ReaderManager {
    private static ReaderManager instance;

    private ReaderManager() {
    }

    public static ReaderManager getInstance() {
        if (instance == null)
            instance = new ReaderManager();

        return instance;
    }

    private PageLayout reader;
    private PageSource activeReader;

    /**
     * Lines per page depend on the paint's text size, so they are recomputed after every change.
     */
    public final void setTextSize(float size) {
        reader.paint.setTextSize(size);
        reader.computeLinesPerPage();
    }

    public final boolean setReader(PageLayout reader) {
        this.reader = reader;
        return true;
    }

    /**
     * A new PageSource is created on every call, and the method always returns false, so the
     * result is not a success flag.
     */
    public final boolean openBook(BookInfo bookInfo) {
        // Derive the format from the file extension when it is not known yet
        if(bookInfo.format == 0) {
            // For the path "a/b.EPUB", the text after the last dot becomes "epub" and gives format
            // 3. A path with no dot uses the whole path as the extension.
            int idx = bookInfo.path.lastIndexOf(".");
            String ext = bookInfo.path.substring(idx + 1);
            bookInfo.format = ((Integer) BookFormats.formats.get(ext.toLowerCase())).intValue();
        }
        switch (bookInfo.format) {
        case 2:
            activeReader = new ChapterTextReader();
            break;
        case 3:
            activeReader = new EpubPageSource();
            break;
        case 4:
            activeReader = new UmdTextLoader();
            break;
        case 6:
            activeReader = new TxtPageSource();
            break;

        default:
            break;
        }
        activeReader.bind(bookInfo);
        return false;
    }

    public final boolean loadChapter(BookChapter chapter, int offset) {
        activeReader.openChapter(chapter, offset);
        return false;
    }

    public final PageLayout getReader() {
        return reader;
    }

    public final BookInfo getBookInfo() {
        return activeReader.bookInfo;
    }

    public final boolean reload() {
        activeReader.reload();
        return true;
    }

    /**
     * Only formats 2 and 5 are parsed up front; any other format returns without work. Either way
     * the result is false.
     */
    public final boolean loadBook() {
        if ((activeReader.bookInfo.format != 2)
                && (activeReader.bookInfo.format != 5))
            return false;

        activeReader.loadBook();
        return false;
    }

    public final boolean resetPosition() {
        activeReader.resetPosition();
        return false;
    }

    public final boolean previousChapter() {
        activeReader.previousChapter();
        return false;
    }

    /**
     * Unlike previousChapter, this passes back the source's own result.
     */
    public final boolean nextChapter() {
        return activeReader.nextChapter();
    }

    public final boolean previousPage() {
        return activeReader.previousPage();
    }

    public final boolean nextPage() {
        return activeReader.nextPage();
    }

    /**
     * Loads every page of the current chapter. OnlineBookLoader calls it after loading a previous
     * chapter.
     */
    public final boolean readToEnd() {
        activeReader.loadAllPages();
        return true;
    }

    public final boolean readCurrentPage() {
        return activeReader.readCurrentPage();
    }

    public final boolean isLastPage() {
        return activeReader.isLastPage();
    }

    public final boolean isFirstPage() {
        return activeReader.isFirstPage();
    }

    public final boolean isAtTop() {
        return activeReader.isAtTop();
    }

    public final boolean isAtBottom() {
        return activeReader.isAtBottom();
    }

    public final Vector getPages() {
        return activeReader.getPages();
    }

    public final float getProgress() {
        return activeReader.getProgress();
    }
}
