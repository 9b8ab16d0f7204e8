/*
 * Checks UpdateBookDao on Robolectric's application context: insertUpdateBook accepts a book only
 * when its state is "连载中", and loadUpdateBooks returns the stored book with selected false. The
 * test then saves the list with selected changed and checks that a fresh load keeps the change and
 * that existsUpdateBook finds the serial.
 */
package com.quararex.client.activity.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UpdateBookDaoTest {

    private static UpdateBook book(String serial, String state) {
        UpdateBook b = new UpdateBook();
        b.serial = serial;
        b.name = "name " + serial;
        b.state = state;
        return b;
    }

    @Test
    public void followsOnlySerialisedBooksAndKeepsTheSelection() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(UpdateBookDao.insertUpdateBook(context, book("s1", "连载中")));
        // A finished state and a null state are both refused, and the single loaded book below
        // shows that neither was stored.
        assertFalse(UpdateBookDao.insertUpdateBook(context, book("s2", "完结")));
        assertFalse(UpdateBookDao.insertUpdateBook(context, book("s3", null)));

        List books = UpdateBookDao.loadUpdateBooks(context);
        assertEquals(1, books.size());
        UpdateBook stored = (UpdateBook) books.get(0);
        assertEquals("s1", stored.serial);
        assertFalse(stored.selected);

        // The flag is set on the loaded object and the whole list is written back, so a fresh load
        // must report it from storage.
        stored.selected = true;
        UpdateBookDao.saveUpdateBooks(context, books);
        assertTrue(((UpdateBook) UpdateBookDao.loadUpdateBooks(context).get(0)).selected);
        assertTrue(UpdateBookDao.existsUpdateBook(context, "s1"));
    }
}
