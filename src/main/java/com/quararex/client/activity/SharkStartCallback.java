/*
 * Handles a detected shake for SharkActivity. It stops further detection, vibrates and calls
 * startShake. It then logs an analytics event and requests random discovery results from a
 * five-slot sample of the shelf.
 */
package com.quararex.client.activity;

import android.content.Context;

import com.quararex.client.activity.helper.ShakeListener;
import com.quararex.client.api.ApiClient;
import com.quararex.client.book.BookDao;
import com.quararex.client.book.BookInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

final class SharkStartCallback implements ShakeListener {

    final SharkActivity sharkActivity;

    SharkStartCallback(SharkActivity sharkActivity) {
        super();
        this.sharkActivity = sharkActivity;
    }

    /**
     * Stops the shake detector, vibrates once, then asks for a random discovery based on the first
     * five shelf books.
     */
    @Override
    public final void onShake() {
        sharkActivity.shakeDetector.stop();
        // Pattern values are milliseconds alternating between off and on: wait 100, buzz 10, pause
        // 100, buzz 1000. A repeat index of -1 plays the pattern once.
        sharkActivity.vibrator.vibrate(new long[] {
            100, 10, 100, 1000
        }, -1);
        sharkActivity.startShake();
        Vector<BookInfo> allBooks = BookDao.getInstance().getAllBooks();
        List<BookInfo> bookList = new ArrayList<>();
        // The list always has exactly five slots, padded with null. For example, with two shelf
        // books it is [book0, book1, null, null, null].
        for (int i = 0; i < 5; i++) {
            if (i < allBooks.size()) {
                bookList.add(allBooks.get(i));
            } else {
                bookList.add(null);
            }
        }

        // The user id comes from the "userinfo" preferences and falls back to "0" when none is
        // stored.
        MobclickAgent.onEvent(sharkActivity, "in_shark", sharkActivity
                .getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("userid", "0"));
        ApiClient.getInstance().getRandomDiscovery(sharkActivity, bookList);
    }

}
