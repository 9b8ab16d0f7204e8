/*
 * Drives the file browser screen under Robolectric over a real folder tree made on emulated
 * external storage. tree builds the tree, openT opens the screen and steps into it, and names and
 * click read and tap rows through the activity's fileItems, whose order is the list's row order.
 * The tests cover listing and going up, putting chosen files on the shelf, and the folder scan,
 * including a scan run after a cancelled one.
 */
package com.quararex.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.client.book.BookDao;
import com.quararex.client.r367495779.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FilesTest {

	/** t/{b/{one.txt, deep/two.umd}, a/, x.txt, y.epub, z.pdf} under the external storage root. */
	private static File tree() throws Exception {
		AppRun.appWithoutServer();
		File t = new File(Environment.getExternalStorageDirectory(), "t");
		for (String f : new String[] { "b/one.txt", "b/deep/two.umd", "x.txt", "y.epub", "z.pdf" }) {
			// Parent folders must exist before createNewFile can make the file; folder a holds no
			// file, so it is made on its own below.
			new File(t, f).getParentFile().mkdirs();
			new File(t, f).createNewFile();
		}
		new File(t, "a").mkdirs();
		return t;
	}

	private static List<String> names(FilesActivity files) {
		List<String> names = new ArrayList<String>();
		for (Object item : files.fileItems)
			names.add(((FileItem) item).name);
		return names;
	}

	/** Opens the screen and enters folder t. */
	private static FilesActivity openT() {
		FilesActivity files = Robolectric.buildActivity(FilesActivity.class).setup().get();
		// The listing fills in asynchronously, so the test waits for t before looking up its row.
		// Seeing y.epub afterwards proves the screen has entered t.
		assertTrue(AppRun.waitFor(() -> names(files).contains("t")));
		ListView list = (ListView) files.findViewById(R.id.files_list);
		list.performItemClick(null, names(files).indexOf("t"), 0);
		assertTrue(AppRun.waitFor(() -> names(files).contains("y.epub")));
		return files;
	}

	private static void click(FilesActivity files, String name) {
		ListView list = (ListView) files.findViewById(R.id.files_list);
		int position = names(files).indexOf(name);
		// Laying the list out 4000 pixels tall gives every row a child view, so getChildAt hands
		// the click a real row instead of null.
		list.measure(0, 0);
		list.layout(0, 0, 480, 4000);
		list.performItemClick(list.getChildAt(position), position, 0);
	}

	@Test
	public void browsingListsBackFoldersThenBookFilesAndBackGoesUp() throws Exception {
		File t = tree();
		FilesActivity files = openT();
		// z.pdf is not listed. The back row comes first, then the folders, then the book files.
		assertEquals(java.util.Arrays.asList("返回上一级", "b", "a", "y.epub", "x.txt"), names(files));
		files.onBackPressed();
		assertTrue(AppRun.waitFor(() -> names(files).contains("t")));
		assertEquals(t.getParent(), files.currentPath);
	}

	@Test
	public void loadPutsTheChosenFilesOnTheShelf() throws Exception {
		File t = tree();
		FilesActivity files = openT();
		click(files, "x.txt");
		click(files, "y.epub");
		// Ending with two shelf books after one tap on x.txt and three taps on y.epub relies on
		// each tap toggling that file's choice. The path check shows that tapping a file stays in
		// the folder.
		click(files, "y.epub");
		assertEquals(t.getPath(), files.currentPath);
		click(files, "y.epub");
		// the rows have "load" labels too, so the button is reached through its click handler
		files.onClick(files.findViewById(R.id.load));
		Vector books = BookDao.getInstance().getLocalBooks();
		assertEquals(2, books.size());
	}

	private static void scan(FilesActivity files) throws Exception {
		files.findViewById(R.id.image).performClick();
		// The join is bounded at ten seconds, and the dialog wait's result is not asserted, so a
		// stalled scan surfaces in the callers' checks.
		files.scanThread.join(10000);
		AppRun.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void fullScanFindsNestedBooksAndCountsEachType() throws Exception {
		tree();
		FilesActivity files = openT();
		scan(files);
		assertTrue(names(files).containsAll(java.util.Arrays.asList("one.txt", "two.umd", "x.txt", "y.epub")));
		String title = ((TextView) files.scanDialog.contentView.findViewById(R.id.title)).getText().toString();
		// TXT(2) counts x.txt plus the nested b/one.txt, and two.umd lies two levels down in
		// b/deep. The title also serves as the failure message.
		assertTrue(title, title.contains("TXT(2)") && title.contains("EPUB(1)") && title.contains("UMD(1)"));
	}

	@Test
	public void aScanAfterACancelledOneStillFindsTheBooks() throws Exception {
		tree();
		FilesActivity files = openT();
		files.findViewById(R.id.image).performClick();
		// The scan is cancelled from its dialog and its thread is joined, so the second scan never
		// overlaps the first.
		files.scanDialog.contentView.findViewById(R.id.alert_cancel).performClick();
		files.scanThread.join(10000);
		scan(files);
		assertTrue(names(files).containsAll(java.util.Arrays.asList("one.txt", "two.umd", "x.txt", "y.epub")));
	}
}
