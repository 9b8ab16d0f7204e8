/*
 * Shows the user's books as a tiled grid or a list, chosen by a stored preference, inside the
 * container con, where the current layout is swapped in after the first child. Showing one layout
 * creates its adapter and clears the other adapter, so refresh works on whichever adapter is set.
 * When the shelf is empty, a fast-change view replaces it, and its button requests recommended
 * books over HTTP. onResult turns the reply into BookInfo records, stores them, and rebuilds the
 * shelf. The search entry swaps the header for a filtering text box, and back or cancel restores
 * it, while an update broadcast received between onStart and onStop refreshes the shelf.
 */
package com.quararex.client.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alex.http.AHandledResult;
import com.alex.http.AHttpListener;
import com.alex.http.AHttpRequest;
import com.alex.log.ALog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quararex.client.activity.adapter.BookListAdapter;
import com.quararex.client.activity.adapter.ShelfGridAdapter;
import com.quararex.client.activity.database.BookDbHelper;
import com.quararex.client.activity.database.UpdateBook;
import com.quararex.client.activity.database.UpdateBookDao;
import com.quararex.client.activity.helper.BookshelfGuideDialog;
import com.quararex.client.activity.helper.KeyboardUtil;
import com.quararex.client.activity.helper.ShortcutCreator;
import com.quararex.client.activity.view.LoadingDialog;
import com.quararex.client.activity.view.PullToSearchView;
import com.quararex.client.activity.view.ShelvesView;
import com.quararex.client.activity.view.ToastHelper;
import com.quararex.client.api.ApiClient;
import com.quararex.client.response.BookListItem;
import com.quararex.client.response.BookListResult;
import com.quararex.client.book.BookDao;
import com.quararex.client.book.BookInfo;
import com.quararex.client.bookstore.htmljs.BookWebLauncher;
import com.quararex.client.configure.SettingsPrefs;
import com.quararex.client.r367495779.R;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.List;
import java.util.Vector;

/**
 * 书架
 */
public class BookShelfActivity extends BaseActivity implements TextWatcher, View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, AHttpListener {
	/**
	 * True while the fast-change view fills con, so that refresh and onCreate know to rebuild the
	 * real shelf layout once books exist.
	 */
	private boolean fastChange = false;
	/**
	 * Set when the search header is shown; onBackPressed reads it to leave search instead of
	 * exiting the app.
	 */
	private boolean in_search = false;
	/**
	 * Each show method removes the child at index 1 before inflating into con, so only one swapped
	 * layout follows the first child at a time.
	 */
	private RelativeLayout con;

	private Dialog operationDialog;
	private LinearLayout head;
	public EditText contentEdit;

	private ShelvesView shelvesView;
	private BookListAdapter listAdapter;
	private ListView listView;
	private ShelfGridAdapter shelfAdapter;
	private UpdateBookBroadcast updateBroadcast;
	private LoadingDialog loadingDialog;
	private AHttpRequest request;

	/**
	 * The search and format buttons are looked up and wired again after each inflate, with the
	 * grid icon. Clearing listAdapter makes refresh take the grid branch from now on.
	 */
	private void showTilingShelf() {
		int count = con.getChildCount();
		if (count > 1)
			con.removeViewAt(1);
		LayoutInflater.from(this).inflate(R.layout.view_bookshelf_tiling, con);
		findViewById(R.id.enter_search).setOnClickListener(this);
		ImageView image = (ImageView) findViewById(R.id.format_bookshelf);
		image.setOnClickListener(this);
		image.setImageResource(R.drawable.btn_format_tiling);
		shelvesView = (ShelvesView) con.findViewById(R.id.book_shelf);
		shelfAdapter = new ShelfGridAdapter(this);
		shelvesView.setAdapter(shelfAdapter);
		shelvesView.setOnItemClickListener(this);
		shelvesView.setOnItemLongClickListener(this);
		shelvesView.setEmptyView(findViewById(R.id.empty));
		listAdapter = null;
	}

	/**
	 * Mirror of showTilingShelf for the list layout; it clears shelfAdapter so refresh takes the
	 * list branch.
	 */
	private void showListShelf() {
		int count = con.getChildCount();
		if (count > 1)
			con.removeViewAt(1);
		LayoutInflater.from(this).inflate(R.layout.view_bookshelf_list, con);
		findViewById(R.id.enter_search).setOnClickListener(this);
		ImageView image = (ImageView) findViewById(R.id.format_bookshelf);
		image.setOnClickListener(this);
		image.setImageResource(R.drawable.btn_format_list);
		listView = (ListView) findViewById(R.id.list);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		listAdapter = new BookListAdapter(this);
		listView.setAdapter(listAdapter);
		listView.setEmptyView(findViewById(R.id.empty));
		shelfAdapter = null;
	}

	/**
	 * Neither adapter is cleared here, so refresh keeps checking the previous layout's adapter to
	 * decide when books are back.
	 */
	private void showFastChangeView() {
		fastChange = true;
		int count = con.getChildCount();
		if (count > 1)
			con.removeViewAt(1);
		LayoutInflater.from(this).inflate(R.layout.view_fastchangebook, con);
		ImageView fastChange = (ImageView) findViewById(R.id.fast_change);
		fastChange.setOnClickListener(this);
	}

	/**
	 * Clears the filter on the adapter chosen by the preference, puts back the title header with
	 * its add-local-book button, shows the parent's tabs and hides the keyboard. It relies on the
	 * parent being a MainActivity.
	 */
	private void restoreHeaderView() {
		in_search = false;
		if (SettingsPrefs.getInstance().isFirstShelf(this)) {
			shelfAdapter.setFilter("");
		} else {
			listAdapter.setFilter("");
		}
		head.removeAllViews();
		View header = LayoutInflater.from(this).inflate(R.layout.header_layout_add, null);
		((TextView) header.findViewById(R.id.content)).setText(R.string.g_main_bottom_bookshelf);
		TextView image = (TextView) header.findViewById(R.id.image);
		image.setText(R.string.str_addlocalbook);
		image.setOnClickListener(this);
		head.addView(header);
		MainActivity mainActivity = (MainActivity) this.getParent();
		mainActivity.showTabs();
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (inputMethodManager.isActive())
			inputMethodManager.hideSoftInputFromWindow(head.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Reloads the current adapter with no filter and chooses the view by count. For example, after
	 * deleting the last grid book the count is 0, so the fast-change view is shown. A later
	 * refresh with 3 books finds fastChange true, rebuilds the grid and clears the flag.
	 */
	final void refresh() {
		if (shelfAdapter != null) {
			shelfAdapter.setFilter("");
			shelfAdapter.notifyDataSetChanged();
			if (shelfAdapter.getCount() <= 0)
				showFastChangeView();
			else {
				if (fastChange) {
					showTilingShelf();
					fastChange = false;
				}
			}
		} else if (listAdapter != null) {
			listAdapter.setFilter("");
			listAdapter.notifyDataSetChanged();
			if (listAdapter.getCount() <= 0)
				showFastChangeView();
			else {
				if (fastChange) {
					showListShelf();
					fastChange = false;
				}
			}
		}
	}

	@Override
	public void afterTextChanged(Editable arg0) {

	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	}

	/**
	 * Outside search, back exits the whole app through configureApp rather than finishing this
	 * activity alone.
	 */
	@Override
	public void onBackPressed() {
		if (in_search)
			restoreHeaderView();
		else
			configureApp.exitApp();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Flips the stored preference and the layout together, so onCreate, onTextChanged and
		// restoreHeaderView later pick the same adapter.
		case R.id.format_bookshelf: {
			if (SettingsPrefs.getInstance().isFirstShelf(this)) {
				SettingsPrefs.getInstance().markNotInBookShelf(this);
				showListShelf();
			} else {
				SettingsPrefs.getInstance().markInBookShelf(this);
				showTilingShelf();
			}
			PullToSearchView pull = (PullToSearchView) findViewById(R.id.pull);
			pull.showHeader();
			break;
		}
		// Two watchers go on the search box: SearchTextWatcher drives the clear button, and this
		// activity's onTextChanged filters the shelf. The pull header is completed and the
		// parent's tabs hidden while searching.
		case R.id.enter_search: {
			in_search = true;
			head.removeAllViews();
			View header = LayoutInflater.from(this).inflate(R.layout.search_content, null);
			header.findViewById(R.id.cancel).setOnClickListener(this);
			View clean = header.findViewById(R.id.clean);
			contentEdit = (EditText) header.findViewById(R.id.content_edit);
			clean.setOnClickListener(new SearchClearClickListener(this));
			contentEdit.addTextChangedListener(new SearchTextWatcher(this, clean));
			KeyboardUtil.toggleKeyboardDelayed(contentEdit);
			contentEdit.addTextChangedListener(this);
			head.addView(header);
			PullToSearchView p = (PullToSearchView) this.findViewById(R.id.pull);
			p.completeHeaderRefresh();
			MainActivity mainActivity = (MainActivity) this.getParent();
			mainActivity.hideTabs();
			break;
		}
		case R.id.cancel: {
			this.restoreHeaderView();
			break;
		}
		case R.id.image: {
			Intent intent = new Intent();
			intent.setClass(this, FilesActivity.class);
			this.startActivity(intent);
			break;
		}
		// The book's rows in tb_book_update, matched by book_serial, are deleted in their own
		// transaction. The database is closed before refresh runs, so the refreshed count no
		// longer includes the book.
		case R.id.bookoperation_delete: {
			MobclickAgent.onEvent(this, "book_delete");
			BookInfo book = (BookInfo) v.getTag();
			BookDao.getInstance().deleteBook(book);
			BookDbHelper helper = new BookDbHelper(this);
			SQLiteDatabase db = helper.getWritableDatabase();
			StringBuffer selection = new StringBuffer();
			selection.append("book_serial").append(" = ?");
			db.beginTransaction();
			db.delete("tb_book_update", selection.toString(), new String[] { String.valueOf(book.serial) });
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
			refresh();
			operationDialog.dismiss();
			break;
		}
		// Each dialog action reads the BookInfo that onItemLongClick stored in the tapped view's
		// tag.
		case R.id.bookoperation_sendshortcut:
			new ShortcutCreator(this).createShortcut(v.getTag());
			operationDialog.dismiss();
			break;
		case R.id.bookcover:
			ReadBookActivity.start(this, (BookInfo) v.getTag());
			operationDialog.dismiss();
			break;
		case R.id.bookoperation_catalogue:
			Intent intent = new Intent();
			intent.setClass(this, CatalogueActivity.class);
			BookInfo book = (BookInfo) v.getTag();
			intent.putExtra(CatalogueActivity.BOOK_EXTRA_KEY, book);
			startActivity(intent);
			operationDialog.dismiss();
			break;
		case R.id.bookoperation_information:
			BookInfo book1 = (BookInfo) v.getTag();
			BookWebLauncher.openBookDetail(getParent(), book1.serial, book1.opeName);
			operationDialog.dismiss();
			break;
		// The dialog stays up until onResult handles callbackId 17 or onError reports the failure;
		// the user can also cancel it.
		case R.id.fast_change:
			// A new LoadingDialog is made for each tap and kept in the field that onResult and
			// onError dismiss.
			loadingDialog = new LoadingDialog(this);
			loadingDialog.enableCancel();
			loadingDialog.setMessageRes(R.string.g_str_loading_books);
			loadingDialog.show();
			request = ApiClient.getInstance().getRecommendBookshelf(this, 2);
			break;
		}
	}

	/**
	 * The layout is chosen by preference first; only then is its adapter counted, and an empty
	 * shelf switches to the fast-change view. The receiver is created here but registered only in
	 * onStart.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(cn.sw.ui.R.layout.navigationbartest_ui);
		setTitle(R.string.g_main_bottom_bookshelf);
		head = (LinearLayout) findViewById(R.id.head);
		TextView image = (TextView) findViewById(R.id.image);
		image.setText(R.string.str_addlocalbook);
		image.setOnClickListener(this);

		con = (RelativeLayout) findViewById(R.id.con);
		if (SettingsPrefs.getInstance().isFirstShelf(this)) {
			showTilingShelf();
		} else {
			showListShelf();
		}
		if (shelfAdapter != null) {
			shelfAdapter.setFilter("");
			shelfAdapter.notifyDataSetChanged();
			if (shelfAdapter.getCount() <= 0)
				showFastChangeView();
		} else if (listAdapter != null) {
			listAdapter.setFilter("");
			listAdapter.notifyDataSetChanged();
			if (listAdapter.getCount() <= 0)
				showFastChangeView();
		}
		updateBroadcast = new UpdateBookBroadcast(this);
		if (SettingsPrefs.getInstance().isFirstMain4g(this)) {
			new BookshelfGuideDialog(this).show();
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	/**
	 * Dismisses the dialog created by the fast-change tap before reporting the network error.
	 */
	@Override
	public void onError(long callbackId, Bundle b) {
		loadingDialog.dismiss();
		ToastHelper.makeToast(this, R.string.msg_net_error);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
		BookInfo book = (BookInfo) parent.getItemAtPosition(position);
		ReadBookActivity.start(this, book);
	}

	/**
	 * Builds a bottom-anchored, full-size dialog at 0.9 opacity for the pressed book. Every action
	 * view gets the book as its tag so that onClick can act on it. Returning true consumes the
	 * long press, so onItemClick does not also open the book.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View arg1, int position, long arg3) {
		MobclickAgent.onEvent(this, "book_onlongclick");
		final BookInfo book = (BookInfo) parent.getItemAtPosition(position);
		operationDialog = new Dialog(this, R.style.dialog);
		View v = LayoutInflater.from(this).inflate(R.layout.dialog_bookoperation, null);
		operationDialog.setContentView(v);
		operationDialog.setCanceledOnTouchOutside(true);
		Window w = operationDialog.getWindow();
		w.setGravity(Gravity.BOTTOM);
		w.setWindowAnimations(R.style.PopupAnimation);
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.height = WindowManager.LayoutParams.FILL_PARENT;
		lp.alpha = 0.9f;
		w.setAttributes(lp);

		ImageView bookcover = (ImageView) v.findViewById(R.id.bookcover);
		bookcover.setTag(book);
		bookcover.setOnClickListener(this);
		ImageLoader.getInstance().displayImage(book.cover, bookcover);
		TextView bookname = (TextView) v.findViewById(R.id.bookname);
		bookname.setText(book.name);
		TextView bookbreif = (TextView) v.findViewById(R.id.bookbreif);
		bookbreif.setText(book.brief);

		// format 6: online book, which has a catalogue and a detail page
		if (book.format == 6) {
			TextView bookoperation_catalogue = (TextView) v.findViewById(R.id.bookoperation_catalogue);
			bookoperation_catalogue.setOnClickListener(this);
			bookoperation_catalogue.setTag(book);
			bookoperation_catalogue.setVisibility(View.VISIBLE);
			TextView bookoperation_information = (TextView) v.findViewById(R.id.bookoperation_information);
			bookoperation_information.setOnClickListener(this);
			bookoperation_information.setTag(book);
			bookoperation_information.setVisibility(View.VISIBLE);
		}
		TextView bookoperation_delete = (TextView) v.findViewById(R.id.bookoperation_delete);
		bookoperation_delete.setOnClickListener(this);
		bookoperation_delete.setTag(book);
		TextView bookoperation_shortcut = (TextView) v.findViewById(R.id.bookoperation_sendshortcut);
		bookoperation_shortcut.setOnClickListener(this);
		bookoperation_shortcut.setTag(book);
		operationDialog.show();
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Refreshing on restart picks up books added or removed while the activity was stopped.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		refresh();
	}

	/**
	 * Only callbackId 17 is handled. The books are stored only when dataState is exactly "1"; a null
	 * or other dataState just closes the loading dialog.
	 */
	@Override
	public void onResult(long callbackId, Bundle b, AHandledResult result) {
		// Each item becomes a BookInfo with the format fixed at 6 and a trimmed cover. The items
		// are inserted in one batch. Update entries are seeded only when none exist: for example,
		// with 5 received books and an empty update list, 5 selected entries are added, while with
		// any existing entry none are added. fastChange is left true here, so the next refresh
		// that finds books rebuilds the layout once more and then clears it.
		if (callbackId == 17) {
			loadingDialog.dismiss();
			BookListResult r = (BookListResult) result.mObj;
			boolean success = true;
			if (r.dataState == null || !r.dataState.equals("1")) {
				success = false;
			}
			if (success) {
				Vector<BookInfo> books = new Vector<BookInfo>();
				for (BookListItem item : r.books) {
					BookInfo book = new BookInfo();
					book.serial = item.bookId;
					book.name = item.bookName;
					book.opeName = item.opName;
					book.isFree = item.isFree;
					book.lastChapter = item.extraInfo;
					book.author = item.author;
					book.brief = item.info;
					book.cover = item.cover.trim();
					book.format = 6;
					books.add(book);
				}
				BookDao.getInstance().insertBooks(books);
				List<UpdateBook> updateBooks = UpdateBookDao.loadUpdateBooks(this);
				if (updateBooks.size() <= 0) {
					for (int i = 0; i < books.size(); i++) {
						BookInfo bookInfo = books.get(i);
						UpdateBook updateBook = new UpdateBook();
						updateBook.serial = bookInfo.serial;
						updateBook.author = bookInfo.author;
						updateBook.cover = bookInfo.cover;
						updateBook.state = bookInfo.state;
						updateBook.name = bookInfo.name;
						updateBook.selected = true;
						UpdateBookDao.insertUpdateBook(this, updateBook);
					}
				}
				if (SettingsPrefs.getInstance().isFirstShelf(this)) {
					showTilingShelf();
				} else {
					showListShelf();
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Registered here and unregistered in onStop, so updates are only handled while the activity
	 * is visible.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		IntentFilter fi = new IntentFilter();
		fi.addAction("qd.cb.action.updatebook");
		registerReceiver(updateBroadcast, fi);
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(updateBroadcast);
	}

	/**
	 * Chooses the adapter by the stored preference, the same rule the format toggle keeps in step
	 * with the shown layout.
	 */
	@Override
	public void onTextChanged(CharSequence content, int arg1, int arg2, int arg3) {
		if (SettingsPrefs.getInstance().isFirstShelf(this)) {
			shelfAdapter.setFilter(content.toString());
		} else {
			listAdapter.setFilter(content.toString());
		}
	}

	/**
	 * URL-encodes the current search text into a search-results page address, logs it, and opens
	 * it in WebWithBackActivity started from the parent activity.
	 */
	public void on_empty(View v) {
		String content = contentEdit.getText().toString();
		Activity parent = getParent();
		Intent intent = new Intent();
		StringBuffer url = new StringBuffer();
		url.append("http://api.reader.example:8096/read/");
		url.append("search-result.html?word=");
		url.append(URLEncoder.encode(content));
		ALog.e(url.toString());
		intent.putExtra("url", url.toString());
		intent.setClass(parent, WebWithBackActivity.class);
		parent.startActivity(intent);
	}

	/**
	 * Holds the shelf activity so any intent passing the filter set in onStart triggers its
	 * refresh.
	 */
	public static class UpdateBookBroadcast extends BroadcastReceiver
	{

		public UpdateBookBroadcast(BookShelfActivity activity)
		{
			super();
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent)
		{
			activity.refresh();
		}

		final BookShelfActivity activity;
	}
}
