/*
 * Tests UpdateBookService, which compares followed shelf books with the chapter counts the server
 * reports. follow stores a book both in BookDao and as a selected UpdateBook. setHour fixes the
 * clock, and run starts the service and waits for it to stop itself. Results are read from
 * BookDao, the updatebook broadcasts and notification 1.
 */
package com.quararex.client.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.quararex.client.activity.AppRun;
import com.quararex.client.activity.MainActivity;
import com.quararex.client.activity.database.UpdateBook;
import com.quararex.client.activity.database.UpdateBookDao;
import com.quararex.client.book.BookDao;
import com.quararex.client.book.BookInfo;

import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * Followed books against the content site's view data. The services package is instrumented so
 * that its clock is Robolectric's, which the tests set.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(instrumentedPackages = "com.quararex.client.services")
public class UpdateBookServiceTest {

    Application app;

    @Before
    public void setUp() {
        app = AppRun.app();
    }

    static void setHour(int hour) {
        Calendar c = Calendar.getInstance();
        // Only the hour differs between tests; the minutes are fixed at 10.
        c.set(2024, Calendar.MARCH, 5, hour, 10, 0);
        SystemClock.setCurrentTimeMillis(c.getTimeInMillis());
    }

    /** A followed, serialised book on the shelf that last counted the given chapters. */
    void follow(String serial, String name, int chapters) {
        BookInfo b = new BookInfo();
        b.serial = serial;
        b.name = name;
        b.format = 6;
        b.state = "连载中";
        // The shelf row keeps the last known chapter count, which the service compares with the
        // server's.
        b.chapterCount = chapters;
        BookDao.getInstance().insertBook(b);
        UpdateBook u = new UpdateBook();
        u.serial = serial;
        u.name = name;
        u.state = "连载中";
        // insertUpdateBook only accepts serialised books, so the follow record carries the same
        // state.
        UpdateBookDao.insertUpdateBook(app, u);
        List books = UpdateBookDao.loadUpdateBooks(app);
        // Every stored UpdateBook is marked selected and saved back, not just this one, so a
        // second follow call reselects the first book too.
        for (Object o : books) {
            ((UpdateBook) o).selected = true;
        }
        UpdateBookDao.saveUpdateBooks(app, books);
    }

    UpdateBookService run() throws InterruptedException {
        UpdateBookService service = Robolectric.buildService(UpdateBookService.class).create().startCommand(0, 1).get();
        // Returns only once the service has stopped itself, so the checks after run see its
        // finished work.
        assertTrue(AppRun.waitFor(() -> shadowOf(service).isStoppedBySelf()));
        return service;
    }

    Notification notification() {
        // Id 1 is the notification the service posts. The shadow returns null when none was
        // posted, and the off-hours test relies on that.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    @Test
    public void oneUpdatedBookIsNamedAndOpenedFromTheNotification() throws Exception {
        // Noon falls inside the hours when the service checks.
        setHour(12);
        follow("1002", "山城小记", 4); // the site has 5 chapters
        follow("1006", "风起青萍", 4); // unchanged
        run();

        // 1002 goes from 4 to 5 chapters and is marked; 1006 is not. So one broadcast is sent, and
        // the notification names the single book and opens MainActivity on it.
        assertEquals(5, BookDao.getInstance().getBookBySerial("1002").chapterCount);
        assertEquals(1, BookDao.getInstance().getBookBySerial("1002").attachedInt); // the shelf's update mark
        assertEquals(0, BookDao.getInstance().getBookBySerial("1006").attachedInt);
        assertEquals(1, ServicesTest.broadcasts(app, "qd.cb.action.updatebook").size());
        Notification n = notification();
        assertEquals("您追的《山城小记》更新了", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent opens = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("1002", opens.getStringExtra("BOOK"));
    }

    @Test
    public void severalUpdatedBooksAreCounted() throws Exception {
        setHour(20);
        follow("1002", "山城小记", 4);
        follow("1006", "风起青萍", 3);
        run();

        // With two books changed, the title gives the count instead of a book name.
        assertEquals("您有2本书更新了", notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void outsideTheCheckHoursItStopsAtOnce() throws Exception {
        // At 9 the service stops at once, so the stored count stays 4 and nothing is posted.
        setHour(9);
        follow("1002", "山城小记", 4);
        run();

        assertEquals(4, BookDao.getInstance().getBookBySerial("1002").chapterCount);
        assertEquals(null, notification());
    }
}
