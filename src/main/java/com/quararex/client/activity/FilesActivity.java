/*
 * Lets the user browse external storage, or scan all of it for .txt, .umd and .epub files, and add
 * the chosen ones to the bookshelf through BookDao. Directory listings run on threads built from
 * DirectoryLoader and a full scan on one built from RootFileLoader; scanBookFiles and the cancel
 * button share the cancelled flag. booksByPath holds the books already stored and selectedBooks
 * the pending picks, both keyed by file path, and both maps are handed to FileListAdapter when it
 * is created.
 */
package com.quararex.client.activity;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.quararex.client.activity.adapter.FileListAdapter;
import com.quararex.client.activity.helper.CountDialog;
import com.quararex.client.activity.view.ToastHelper;
import com.quararex.client.book.BookDao;
import com.quararex.client.book.BookInfo;
import com.quararex.client.r367495779.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 列出本地文件系统下的TXT、UMD、EPUB文件供用户选择加入书架
 *
 */
public class FilesActivity extends BaseWithBackActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	// 本地书籍
	private Hashtable booksByPath;
	// 已选中的
	private Hashtable selectedBooks;
	private Button scanButton;
	private Button loadButton;
	ListView filesList;
	TextView parentPathView;
	List fileItems;

	List bookFiles;
	FileListAdapter fileAdapter;

	private Thread worker;

	// 扫描进度对话框
	CountDialog scanDialog;

	String rootPath = Environment.getExternalStorageDirectory()
			.getAbsolutePath();

	String currentPath = Environment.getExternalStorageDirectory()
			.getAbsolutePath();
	String parentPath = "";

	Handler uiHandler = new FilesHandler(this);

	boolean cancelled = false;
	Thread scanThread = null;

	Comparator itemComparator = new FileItemComparator(this);

	// 广度优先扫描目录及其子目录中的书籍文件
	void scanBookFiles(File directory) {
		if (!cancelled) {
			LinkedList<File> directories = new LinkedList<File>();
			File[] files = directory.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					FileItem item = new FileItem(this);
					item.name = files[i].getName();
					item.path = files[i].getPath();
					if (files[i].isDirectory()) {
						directories.add(files[i]);
					} else if (isBookFile(files[i].getPath())) {
						item.type = 0;
						// Each extension check lower-cases the name first, so "Book.EPUB" counts
						// as an epub.
						if (files[i].getName().toLowerCase().endsWith(".txt")) {
							item.iconRes = R.drawable.file_txt;
							bookFiles.add(item);
							scanDialog.increaseTxtCount();
						} else if (files[i].getName().toLowerCase().endsWith(".umd")) {
							item.iconRes = R.drawable.file_umd;
							bookFiles.add(item);
							scanDialog.increaseUmdCount();
						} else if (files[i].getName().toLowerCase().endsWith(".epub")) {
							item.iconRes = R.drawable.file_epub;
							bookFiles.add(item);
							scanDialog.increaseEpubCount();
						}
					}
				}
			}
			while (!directories.isEmpty() && !cancelled) {
				File subDirectory = directories.removeFirst();
				if (subDirectory.isDirectory()) {
					File[] children = subDirectory.listFiles();
					if (children != null) {
						for (int i = 0; i < children.length; i++) {
							FileItem item = new FileItem(this);
							item.name = children[i].getName();
							item.path = children[i].getPath();
							if (children[i].isDirectory()) {
								directories.add(children[i]);
							} else if (isBookFile(children[i].getPath())) {
								item.type = 0;
								if (children[i].getName().toLowerCase().endsWith(".txt")) {
									item.iconRes = R.drawable.file_txt;
									bookFiles.add(item);
									scanDialog.increaseTxtCount();
								} else if (children[i].getName().toLowerCase().endsWith(".umd")) {
									item.iconRes = R.drawable.file_umd;
									bookFiles.add(item);
									scanDialog.increaseUmdCount();
								} else if (children[i].getName().toLowerCase().endsWith(".epub")) {
									item.iconRes = R.drawable.file_epub;
									bookFiles.add(item);
									scanDialog.increaseEpubCount();
								}
							}
						}
					}
				}
			}
		}
	}

	// Called by RootFileLoader before a full scan, so a cancelled scan does not stop the next one.
	void resetCancelled() {
		cancelled = false;
	}

	/**
	 * Matches on the lower-cased path ending, so "A.TXT" qualifies while a file named just "txt"
	 * with no dot does not.
	 */
	static boolean isBookFile(String path) {
		String lowerPath = path.toLowerCase();
		return lowerPath.endsWith(".txt") || lowerPath.endsWith(".umd")
				|| lowerPath.endsWith(".epub");
	}

	@Override
	public void onBackPressed() {
		// An empty or null parentPath marks the top level, where back closes the screen with a
		// fade; otherwise the first list entry's path becomes the directory to load.
		if (parentPath == null || parentPath.equals("")) {
			finish();
			overridePendingTransition(0, android.R.anim.fade_out);
		} else {
			FileItem file = (FileItem) fileItems.get(0);
			currentPath = file.path;
			worker = new Thread(new DirectoryLoader(this));
			worker.start();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.load:
			// 判断是否选择有文件
			if (selectedBooks.isEmpty()) {
				ToastHelper.makeToast(this, R.string.msg_localbook_loading_no);

			} else {
				// 添加选中文件到书架
				Vector books = new Vector();
				Iterator iterator = selectedBooks.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry entry = (Map.Entry) iterator.next();
					books.add(entry.getValue());
				}
				BookDao.getInstance().insertBooks(books);
				// Reloads the stored books from the database to rebuild booksByPath, and clears
				// the selection because those files are now on the shelf.
				books = BookDao.getInstance().getLocalBooks();
				booksByPath.clear();
				selectedBooks.clear();
				for (int i = 0; i < books.size(); i++) {
					BookInfo book = (BookInfo) books.get(i);
					booksByPath.put(book.path, book);
				}
				if (!selectedBooks.isEmpty()) {
					StringBuffer buffer = new StringBuffer();
					buffer.append(getString(R.string.g_str_load)).append("(")
							.append(selectedBooks.size()).append(")");
					loadButton.setText(buffer.toString());
				} else {
					loadButton.setText(R.string.g_str_load);
				}
				fileAdapter.notifyDataSetChanged();
				ToastHelper.makeToast(this,
						R.string.msg_localbook_loading_success);
			}
			break;
		case R.id.image:
			// A new scan discards the current selection and gets a fresh CountDialog, whose
			// counters scanBookFiles increments.
			selectedBooks.clear();
			loadButton.setText(R.string.g_str_load);

			// 重头扫描
			scanDialog = new CountDialog(this);
			scanDialog.showWithCancel(this);
			scanThread = new Thread(new RootFileLoader(this));
			scanThread.start();
			break;
		case R.id.alert_cancel:
			// 取消文件扫描
			cancelled = true;
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_files);
		// 设置界面标题
		setTitle(R.string.g_title_file);
		booksByPath = new Hashtable();
		selectedBooks = new Hashtable();

		filesList = (ListView) findViewById(R.id.files_list);
		filesList.setOnItemClickListener(this);
		scanButton = (Button) findViewById(R.id.image);
		scanButton.setText(R.string.str_scaning);
		scanButton.setOnClickListener(this);

		loadButton = (Button) findViewById(R.id.load);
		loadButton.setOnClickListener(this);

		parentPathView = (TextView) findViewById(R.id.parent_path);

		fileItems = new ArrayList();
		bookFiles = new ArrayList();
		Vector books = BookDao.getInstance().getLocalBooks();
		for (int i = 0; i < books.size(); i++) {
			BookInfo book = (BookInfo) books.get(i);
			booksByPath.put(book.path, book);
		}
		fileAdapter = new FileListAdapter(this, fileItems, booksByPath,
				selectedBooks);

		// The first listing of currentPath, the external storage root, runs off the UI thread.
		worker = new Thread(new DirectoryLoader(this));
		worker.start();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long arg3) {

		// Entries are told apart by icon: folder and back-arrow icons navigate, and any other
		// entry toggles selection.
		if (((FileItem) fileItems.get(position)).iconRes == R.drawable.folder
				|| ((FileItem) fileItems.get(position)).iconRes == R.drawable.files_back_btn) {

			currentPath = ((FileItem) fileItems.get(position)).path;
			selectedBooks.clear();
			loadButton.setText(R.string.g_str_load);
			worker = new Thread(new DirectoryLoader(this));
			worker.start();
		} else {
			CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);
			// The checkbox's state before the toggle decides the action: checked removes the pick,
			// unchecked creates a BookInfo for it.
			if (checkBox.isChecked()) {
				selectedBooks.remove(((FileItem) fileItems.get(position)).path);
			} else {
				BookInfo file = new BookInfo();
				String name = ((FileItem) fileItems.get(position)).name;
				// Drops the extension after the last dot, so "novel.part1.txt" becomes
				// "novel.part1".
				file.name = name.substring(0, name.lastIndexOf("."));
				file.path = ((FileItem) fileItems.get(position)).path;
				file.lastTime = System.currentTimeMillis();
				// The serial is "local_" followed by the pick time in milliseconds, taken from
				// lastTime.
				file.serial = "local_" + file.lastTime;
				selectedBooks.put(file.path, file);
			}
			// Toggled after the map changes, so the box matches whether the path is in
			// selectedBooks.
			checkBox.setChecked(!checkBox.isChecked());
			// While anything is picked, the load label gains the selection count in parentheses.
			if (!selectedBooks.isEmpty()) {
				StringBuffer buffer = new StringBuffer();
				buffer.append(getString(R.string.g_str_load)).append("(")
						.append(selectedBooks.size()).append(")");
				loadButton.setText(buffer.toString());
			} else {
				loadButton.setText(R.string.g_str_load);
			}

		}
	}

}
