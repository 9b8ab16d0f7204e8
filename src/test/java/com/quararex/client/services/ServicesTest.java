/*
 * Runs each background service through Robolectric's service controller and checks what it leaves
 * behind: shared preferences, BookDao rows, broadcasts and the logs BookServer received. The
 * services finish on their own, so each test waits with AppRun.waitFor until the shadow reports
 * that the service stopped itself, then reads the results. Failure cases stop BookServer and
 * restart it in finally, so the next test has it again.
 */
package com.quararex.client.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.quararex.client.activity.AppRun;
import com.quararex.client.activity.OnlineRun;
import com.quararex.client.book.BookDao;
import com.quararex.client.configure.SettingsPrefs;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import server.BookServer;

/** The background services against the stand-in book server. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ServicesTest {

    Application app;

    @Before
    public void setUp() {
        app = AppRun.app();
    }

    /** The broadcasts the app has sent with this action. */
    static List<Intent> broadcasts(Application app, String action) {
        // getBroadcastIntents holds every broadcast the app has sent. Filtering by action keeps
        // the counts free of broadcasts from other work.
        List<Intent> out = new ArrayList<Intent>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                out.add(i);
            }
        }
        return out;
    }

    @Test
    public void getUserInfoServiceStoresTheDevicesUserAndBroadcasts() throws Exception {
        // The device id decides which user the server returns; the stored values below are that
        // user's.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        GetUserInfoService service = Robolectric.buildService(GetUserInfoService.class).create().startCommand(0, 1).get();
        assertTrue(AppRun.waitFor(() -> shadowOf(service).isStoppedBySelf()));

        SharedPreferences p = app.getSharedPreferences("userinfo", 0);
        assertEquals("1", p.getString("userid", null));
        assertEquals("书友小林", p.getString("username", null));
        assertEquals("13800000001", p.getString("phone_bing", null));
        assertEquals("123456", p.getString("password_bing", null));
        assertEquals("QQ0001", p.getString("qq_bing", null));
        assertNull(p.getString("sina_bing", null));
        // Exactly one broadcast with this action is expected, so the service announces the stored
        // user once.
        assertEquals(1, broadcasts(app, "com.quararex.client.activity.UpdateUserInfoBroadcast").size());
    }

    @Test
    public void clientStartServiceSavesTheCmidAndStopsAfterTheBundledBook() throws Exception {
        ClientStartService service = Robolectric.buildService(ClientStartService.class).create().startCommand(0, 1).get();
        assertTrue(AppRun.waitFor(() -> shadowOf(service).isStoppedBySelf()));

        // The cmid from the server is stored in the cb_set preferences under the key cmid.
        assertEquals("M2040001", app.getSharedPreferences("cb_set", 0).getString("cmid", null));
    }

    @Test
    public void checkBooksServiceStoresAChangedFreeStateAndBroadcastsIt() throws Exception {
        BookDao.getInstance().insertBook(OnlineRun.book("1001", null, 2)); // still free on the server
        BookDao.getInstance().insertBook(OnlineRun.book("1003", null, 2)); // paid on the server now
        BookDao.getInstance().insertBook(OnlineRun.book("1004", null, 1)); // not checked
        CheckBooksService service = Robolectric.buildService(CheckBooksService.class).create().startCommand(0, 1).get();
        assertTrue(AppRun.waitFor(() -> shadowOf(service).isStoppedBySelf()));

        // Only 1003 changed, from 2 to 1, so only its row is rewritten and only it is announced;
        // 1001 keeps 2.
        assertEquals(1, BookDao.getInstance().getBookBySerial("1003").isFree);
        assertEquals(2, BookDao.getInstance().getBookBySerial("1001").isFree);
        List<Intent> sent = broadcasts(app, "qd.cb.action.checkfree");
        assertEquals(1, sent.size());
        assertEquals("1003", sent.get(0).getStringExtra("bookserial"));
    }

    @Test
    public void checkBooksServiceStopsWhenTheLastCheckFails() throws Exception {
        BookDao.getInstance().insertBook(OnlineRun.book("1001", null, 2));
        // With every check failing no state can change. The service must still stop itself and
        // send no checkfree broadcast.
        BookServer.stop();
        try {
            CheckBooksService service = Robolectric.buildService(CheckBooksService.class).create().startCommand(0, 1).get();
            assertTrue(AppRun.waitFor(() -> shadowOf(service).isStoppedBySelf()));
            assertTrue(broadcasts(app, "qd.cb.action.checkfree").isEmpty());
        } finally {
            BookServer.start();
        }
    }

    @Test
    public void statisticalServiceSendsOneSignedLogAndStops() throws Exception {
        StatisticalService.logEvent(app, "1001", "1001001", "qd");
        // logEvent only starts the service with an intent, and Robolectric does not run started
        // services itself. The test therefore takes that intent and builds the service with it.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(StatisticalService.class.getName(), started.getComponent().getClassName());
        StatisticalService service = Robolectric.buildService(StatisticalService.class, started).create().startCommand(0, 1).get();
        assertTrue(AppRun.waitFor(() -> shadowOf(service).isStoppedBySelf()));

        List<String> logs = BookServer.logs();
        assertEquals(1, logs.size());
        String[] f = logs.get(0).split("/");
        // user, channel, book, opname, chapter, cmid, millis, sign
        String cm = SettingsPrefs.getInstance().getCmid();
        // The first six fields are checked as one string: user 0, channel local, book, opname,
        // chapter and the stored cmid. logEvent takes book, chapter and opname, but the log puts
        // opname before chapter.
        assertEquals("0/local/1001/qd/1001001/" + cm, String.join("/", java.util.Arrays.copyOf(f, 6)));
        // The sign is recomputed as the MD5 of a query-style string built from the same fields,
        // with the millis field from the log and the fixed suffix appended. %032x gives lowercase
        // hex padded to 32 characters, so leading zero bytes are kept.
        String signed = "u_id=0&channel=local&b_id=1001&b_opname=qd&c_id=1001001&cm=" + cm + "&data=" + f[6] + "SIGN_SALT_PLACEHOLDER";
        byte[] md5 = MessageDigest.getInstance("MD5").digest(signed.getBytes("UTF-8"));
        assertEquals(String.format("%032x", new BigInteger(1, md5)), f[7]);
    }

    @Test
    public void statisticalServiceStopsWhenTheLogCannotBeSent() throws Exception {
        // With the server stopped the log cannot be delivered, and the service must stop anyway.
        BookServer.stop();
        try {
            StatisticalService.logEvent(app, "1001", "1001001", "qd");
            StatisticalService service = Robolectric.buildService(StatisticalService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
            assertTrue(AppRun.waitFor(() -> shadowOf(service).isStoppedBySelf()));
        } finally {
            BookServer.start();
        }
    }

    @Test
    public void statisticalServiceRestartedWithoutItsIntentStops() {
        StatisticalService service = Robolectric.buildService(StatisticalService.class).create().get();
        // Android passes a null intent when it restarts a service. With no event to log, the
        // service stops itself and returns START_NOT_STICKY so it is not restarted again.
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(null, 0, 1));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
