/*
 * Tests RecentReadDao's store of recent reads under a plain Application. Eleven saves 5 ms apart
 * get distinct times, and saving s1 again must lift it to the top. Loading must then return ten
 * rows, newest first, with s0, the oldest, dropped. Clearing must leave no rows.
 */
package com.quararex.client.activity.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RecentReadDaoTest {

    private static RecentBook book(String serial) {
        RecentBook b = new RecentBook();
        b.serial = serial;
        b.name = "name " + serial;
        b.chapter = "c1";
        b.percentage = 42;
        return b;
    }

    @Test
    public void keepsTheTenNewestReads() {
        Context context = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 11; i++) {
            RecentReadDao.saveRecentRead(context, book("s" + i));
            SystemClock.sleep(5);
        }
        // reading s1 again moves it to the top without adding a row
        RecentReadDao.saveRecentRead(context, book("s1"));

        List list = RecentReadDao.loadRecentReads(context);
        assertEquals(10, list.size());
        RecentBook top = (RecentBook) list.get(0);
        assertEquals("s1", top.serial);
        assertEquals("c1", top.chapter);
        assertEquals(42, top.percentage);
        // lastRead is a millisecond time above the int range, so it must stay a long through save
        // and load.
        assertTrue(top.lastRead > Integer.MAX_VALUE);
        // s10 was the last save before s1's second save, so it comes next.
        assertEquals("s10", ((RecentBook) list.get(1)).serial);
        for (Object o : list) {
            assertTrue(!"s0".equals(((RecentBook) o).serial));
        }

        RecentReadDao.clearRecentReads(context);
        assertEquals(0, RecentReadDao.loadRecentReads(context).size());
    }
}
