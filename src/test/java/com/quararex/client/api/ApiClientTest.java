/*
 * Drives ApiClient's requests end to end and checks what reaches an AHttpListener: the parsed
 * result object for a recommended shelf and for a user lookup, and the error callback when nothing
 * answers. Each test hands a Recorder to a request, blocks in AppRun.waitFor until its done flag
 * is set, then reads the request id and the result's mObj. The @Before step calls AppRun.app().
 * The last test stops BookServer and restarts it in finally, so later tests find it running.
 */
package com.quararex.client.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.alex.http.AHandledResult;
import com.alex.http.AHttpListener;
import com.quararex.client.activity.AppRun;
import com.quararex.client.response.BookListItem;
import com.quararex.client.response.BookListResult;
import com.quararex.client.response.UserResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import server.BookServer;

/**
 * ApiClient through the com.alex.http engine against the stand-in book server: the engine runs
 * the request on its pool and posts the callback to the main looper, which the test idles.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ApiClientTest {

    /**
     * Holds the last callback's values. done is volatile so the polling in AppRun.waitFor sees it.
     * The other fields are written before done, so once done reads true they hold that callback's
     * values.
     */
    static final class Recorder implements AHttpListener {
        volatile boolean done;
        long id;
        AHandledResult result;
        boolean error;

        @Override
        public void onResult(long id, Bundle extras, AHandledResult result) {
            this.id = id;
            this.result = result;
            done = true;
        }

        @Override
        public void onError(long id, Bundle extras) {
            this.id = id;
            error = true;
            done = true;
        }
    }

    @Before
    public void startServer() {
        AppRun.app();
    }

    @Test
    public void recommendedShelfIsParsedIntoBookListResult() throws Exception {
        Recorder r = new Recorder();
        ApiClient.getInstance().getRecommendBookshelf(r, 1);
        assertTrue(AppRun.waitFor(() -> r.done));

        // Each request carries a fixed id: 17 for the recommended shelf here, 18 for user info and
        // 2 for the cmid request below.
        assertEquals(17L, r.id);
        BookListResult list = (BookListResult) r.result.mObj;
        assertEquals("1", list.dataState);
        assertEquals(4, list.books.size());
        // Only the first book's fields are checked in full. The last book's id then pins the order
        // of the four.
        BookListItem first = list.books.get(0);
        assertEquals("1001", first.bookId);
        assertEquals("星河旅人", first.bookName);
        assertEquals("qd", first.opName);
        assertEquals(2, first.isFree);
        assertEquals("林远", first.author);
        assertEquals("http://api.reader.example:8096/cover/1001.jpg", first.cover);
        assertEquals("1006", list.books.get(3).bookId);
    }

    @Test
    public void userInfoForANewDeviceMakesANewUser() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The device id is set on the shadowed TelephonyManager before the call, so the lookup is
        // for a device with no user yet. A fresh user comes back with no phone and no accounts.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("869999000000001");
        Recorder r = new Recorder();
        ApiClient.getUserInfo(r);
        assertTrue(AppRun.waitFor(() -> r.done));

        assertEquals(18L, r.id);
        UserResult user = (UserResult) r.result.mObj;
        assertEquals("1", user.dataState);
        assertEquals("4", user.userId);
        assertEquals("书友4", user.userName);
        assertNotNull(user.userIcon);
        assertEquals(null, user.phone);
        assertEquals(0, user.accounts.size());
    }

    @Test
    public void nothingListeningEndsInOnError() throws Exception {
        // With the server stopped the connection fails, so the engine must call onError with the
        // request's id instead of onResult.
        BookServer.stop();
        try {
            Recorder r = new Recorder();
            ApiClient.getInstance().getCmid(r);
            assertTrue(AppRun.waitFor(() -> r.done));
            assertTrue(r.error);
            assertEquals(2L, r.id);
        } finally {
            BookServer.start();
        }
    }
}
