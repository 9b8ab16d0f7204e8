/*
 * Exercises BookDao's storage of shelf books, chapters and bookmarks on Robolectric's application.
 * setUp points AppInfo's storageDir at the app's files directory and gives the dao the context
 * before any call, and it does both before every test. The tests check the order of query results
 * and lookups by serial, name and path. They check that a book's reading state survives a round
 * trip. They also check that deleting a book removes its chapters and bookmarks but leaves another
 * book's.
 */
package com.quararex.client.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.quararex.client.configure.AppInfo;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BookDaoTest {

    private BookDao dao;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppInfo.getInstance().storageDir = app.getFilesDir().getAbsolutePath() + "/";
        dao = BookDao.getInstance();
        dao.setContext(app);
    }

    private static BookInfo book(String serial, String name, long lastTime) {
        BookInfo b = new BookInfo();
        b.serial = serial;
        b.name = name;
        b.lastTime = lastTime;
        return b;
    }

    private static BookChapter chapter(String bookSerial, String serial, int index) {
        BookChapter c = new BookChapter();
        c.bookSerial = bookSerial;
        c.serial = serial;
        c.index = index;
        c.title = "第" + index + "章";
        return c;
    }

    private static Bookmark bookmark(String bookSerial, int position, long time) {
        Bookmark m = new Bookmark();
        m.bookSerial = bookSerial;
        m.chapterSerial = "c1";
        m.chapterName = "第1章";
        m.position = position;
        m.time = time;
        return m;
    }

    @Test
    public void shelfBooks() {
        BookInfo local = book("local_1", "三体", 1000L);
        local.path = "/sdcard/santi.txt";
        local.readState.chapterId = "c7";
        local.readState.chapterIndex = 6;
        local.readState.offset = 123;
        dao.insertBook(local);
        dao.insertBook(book("b2", "三体II", 3000L));
        dao.insertBook(book("b3", "球状闪电", 2000L));

        Vector all = dao.getAllBooks();
        // Books come back newest lastTime first, whatever the insert order: b2 (3000), then b3
        // (2000), then local_1 (1000).
        assertEquals("b2", ((BookInfo) all.get(0)).serial);
        assertEquals("b3", ((BookInfo) all.get(1)).serial);
        assertEquals("local_1", ((BookInfo) all.get(2)).serial);
        // The name query finds both 三体 and 三体II but not 球状闪电; an exact name match alone would give
        // 1, not 2.
        assertEquals(2, dao.queryBooksByName("三体").size());

        BookInfo found = dao.getBookBySerial("local_1");
        assertEquals("三体", found.name);
        // The nested readState fields are stored with the book and rebuilt when it is loaded.
        assertEquals("c7", found.readState.chapterId);
        assertEquals(6, found.readState.chapterIndex);
        assertEquals(123, found.readState.offset);
        assertEquals("local_1", dao.getBookByPath("/sdcard/santi.txt").serial);

        dao.insertChapter(chapter("local_1", "c7", 6));
        dao.insertChapter(chapter("b2", "x1", 0));
        dao.insertBookmark(bookmark("local_1", 5, 1L));
        // deleteBook returns 1 for the one book removed. The chapter and bookmark of local_1 go
        // with it, while b2's chapter x1 stays.
        assertEquals(1, dao.deleteBook(found));
        assertNull(dao.getBookBySerial("local_1"));
        // A fresh BookInfo is passed to the query methods, and the results still follow the serial
        // given with it.
        assertEquals(0, dao.queryChaptersByBook(new BookInfo(), "local_1").size());
        assertEquals(0, dao.queryBookmarksByBook(new BookInfo(), "local_1").size());
        assertNotNull(dao.getChapterBySerial("x1"));
    }

    @Test
    public void chapters() {
        BookChapter first = chapter("b1", "c1", 0);
        first.offset = 0;
        first.length = 500;
        first.path = "/books/c1.sbn2";
        first.nextId = "c2";
        Vector batch = new Vector();
        batch.add(first);
        batch.add(chapter("b1", "c2", 1));
        dao.insertChapters(batch);
        dao.insertChapter(chapter("b9", "z1", 0));

        BookChapter c1 = dao.getChapterBySerial("c1");
        assertEquals("第0章", c1.title);
        assertEquals(500, c1.length);
        assertEquals("/books/c1.sbn2", c1.path);
        assertEquals("c2", c1.nextId);
        assertNull(dao.getChapterBySerial("nope"));
        // Only b1's two chapters count; z1 from b9 is left out, though it was inserted the same
        // way.
        assertEquals(2, dao.queryChaptersByBook(new BookInfo(), "b1").size());
    }

    @Test
    public void bookmarks() {
        dao.insertBookmark(bookmark("b1", 10, 100L));
        dao.insertBookmark(bookmark("b1", 20, 200L));
        dao.insertBookmark(bookmark("b2", 30, 300L));

        Vector marks = dao.queryBookmarksByBook(new BookInfo(), "b1");
        assertEquals(2, marks.size());
        // Bookmarks come newest time first, so b1's first one is at position 20 with time 200.
        Bookmark newest = (Bookmark) marks.get(0);
        assertEquals(20, newest.position);
        assertEquals(200L, newest.time);

        assertEquals(1, dao.deleteBookmark(newest));
        Vector left = dao.queryBookmarksByBook(new BookInfo(), "b1");
        assertEquals(1, left.size());
        // Deleting that mark leaves only the older one, at position 10.
        assertEquals(10, ((Bookmark) left.get(0)).position);
    }
}
