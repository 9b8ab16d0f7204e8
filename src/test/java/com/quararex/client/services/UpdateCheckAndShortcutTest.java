/*
 * Checks three things started from activities. MainActivity starts CheckBooksService after a
 * delay. LoadingActivity replaces the launcher shortcut only on first start. The shelf's
 * long-press menu sends a book shortcut. started scans every service the app has started, and
 * shortcut effects are read as launcher broadcasts through ServicesTest.broadcasts.
 */
package com.quararex.client.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;

import com.quararex.client.activity.AppRun;
import com.quararex.client.activity.BookShelfActivity;
import com.quararex.client.activity.LoadingActivity;
import com.quararex.client.activity.MainActivity;
import com.quararex.client.book.BookDao;
import com.quararex.client.book.BookInfo;
import com.quararex.client.configure.SettingsPrefs;
import com.quararex.client.r367495779.R;

import java.time.Duration;
import java.util.List;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

/** MainActivity's delayed book check, the client update check and the launcher shortcuts. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class UpdateCheckAndShortcutTest {

    Application app;

    @Before
    public void setUp() {
        app = AppRun.app();
    }

    boolean started(Class<?> service) {
        // getAllStartedServices keeps every start. Intents without an explicit component are
        // skipped before class names are compared.
        for (Intent i : shadowOf(app).getAllStartedServices()) {
            if (i.getComponent() != null && service.getName().equals(i.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void mainActivityStartsTheBookCheckASecondAfterItOpens() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Right after setup nothing has started. Advancing the main looper by one second runs the
        // delayed post that starts the check.
        assertFalse(started(CheckBooksService.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(started(CheckBooksService.class));
    }

    @Test
    public void theAppShortcutIsReplacedOnceOnFirstStart() {
        Robolectric.buildActivity(LoadingActivity.class).setup();
        Robolectric.buildActivity(LoadingActivity.class).setup();

        // Two launches still give one uninstall and one install broadcast, so the shortcut work
        // happens only on the first start.
        List<Intent> removed = ServicesTest.broadcasts(app, "com.android.launcher.action.UNINSTALL_SHORTCUT");
        List<Intent> added = ServicesTest.broadcasts(app, "com.android.launcher.action.INSTALL_SHORTCUT");
        assertEquals(1, removed.size());
        assertEquals(1, added.size());
        // The app name comes from cn.sw.ui's R, and both broadcasts must carry it as the shortcut
        // name.
        String name = app.getString(cn.sw.ui.R.string.app_name);
        assertEquals(name, removed.get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        assertEquals(name, added.get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent opens = added.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(LoadingActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aBookSentToTheDesktopFromTheShelfOpensMainActivityOnThatBook() {
        SettingsPrefs.getInstance().markNotFirstMain4g(app);
        BookInfo book = new BookInfo();
        book.serial = "1001";
        book.name = "星河旅人";
        book.cover = "http://api.reader.example:8096/cover/1001.jpg";
        book.path = "/sdcard/1001.txt";
        Vector<BookInfo> books = new Vector<>();
        books.add(book);
        BookDao.getInstance().insertBooks(books);
        // AppRun.tab(0) gives the shelf activity. The long click on item 0 is called directly, and
        // then the send-to-desktop button in the dialog it opens is clicked.
        BookShelfActivity shelf = (BookShelfActivity) AppRun.tab(0);
        AdapterView grid = (AdapterView) shelf.findViewById(R.id.book_shelf);
        shelf.onItemLongClick(grid, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.bookoperation_sendshortcut).performClick();

        List<Intent> added = ServicesTest.broadcasts(app, "com.android.launcher.action.INSTALL_SHORTCUT");
        // The last install broadcast is the one for this book; earlier ones are not checked.
        Intent sent = added.get(added.size() - 1);
        assertEquals("星河旅人", sent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent opens = sent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        // The shortcut opens MainActivity with the book's serial under the extra BOOK, as the
        // update notification does.
        assertEquals("1001", opens.getStringExtra("BOOK"));
    }
}
