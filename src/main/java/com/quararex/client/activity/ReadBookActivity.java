/*
 * Reading screen for one BookInfo passed as the "book" extra. onCreate picks an online loader for
 * format 6 and a local loader for other formats. It hands the loader the shared handler and starts
 * run() on a new thread. run() swaps in the stored copy of the book and gives it to the loader.
 * Navigation values arrive in onValueChanged, and jumps by fraction arrive in jumpToFraction.
 * Chapter, bookmark, order and login screens report back through onActivityResult. Back saves a
 * recent-read record and either finishes or asks, through BottomAlertDialog, whether to shelve the
 * book. The dialog's buttons come back to onClick.
 */
package com.quararex.client.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alex.log.ALog;
import com.quararex.client.activity.database.RecentBook;
import com.quararex.client.activity.database.RecentReadDao;
import com.quararex.client.activity.database.UpdateBook;
import com.quararex.client.activity.database.UpdateBookDao;
import com.quararex.client.activity.helper.BottomAlertDialog;
import com.quararex.client.activity.view.ToastHelper;
import com.quararex.client.book.BookChapter;
import com.quararex.client.book.BookDao;
import com.quararex.client.book.BookInfo;
import com.quararex.client.book.Bookmark;
import com.quararex.client.book.LocalBookLoader;
import com.quararex.client.book.OnlineBookLoader;
import com.quararex.client.book.ReaderManager;
import com.quararex.client.book.util.Throttle;
import com.quararex.client.book.net.BookRequestListener;
import com.quararex.client.book.reader.ValueListener;
import com.quararex.client.r367495779.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 读书页面
 */
public class ReadBookActivity extends BaseReadActivity implements View.OnClickListener, BookRequestListener, ValueListener, Runnable {

	/**
	 * Shows the chapter-loading message, jumps to fraction f of the book, then hides the loading view 500
	 * ms later. For format 6, f is a fraction of the current chapter only, e.g. a chapter length
	 * of 2000 with f = 0.25 gives position 500.
	 */
	@Override
	public final void jumpToFraction(float f) {
		handler.sendEmptyMessage(2);

		ALog.e("sys1:" + System.currentTimeMillis());
		BookInfo bookInfo = ReaderManager.getInstance().getBookInfo();
		int pos = 0;
		if (bookInfo.format == 6) {
			pos = (int) (bookInfo.readState.chapter.length * f);
		} else {
			// For other formats f first picks a chapter index. With 40 chapters, f = 0.5 gives
			// index 20. f = 1.0 gives 40, which the check below clamps to 39.
			int chapterIndex = (int) (bookInfo.chapters.size() * f);

			if (chapterIndex > (currentBook.chapters.size() - 1)) {
				chapterIndex = currentBook.chapters.size() - 1;
			}
			BookChapter chapter = currentBook.chapters.get(chapterIndex);

			bookInfo.readState.chapter = chapter;

			// Format 2 uses a position in the whole book: words × f. Here readState.chapter has
			// still been set to the chosen chapter.
			if (currentBook.format == 2) {
				pos = (int) (currentBook.words * f);
			} else {
				// Each chapter spans subf of the book. With 40 chapters subf = 0.025, and f = 0.51
				// at index 20 leaves 0.01, which is 0.4 of the way through the chapter. That gives
				// pos = length × 0.4.
				float subf = 1f / currentBook.chapters.size();
				f = f - (chapterIndex * subf);
				pos = (int) (chapter.length * f / subf);
			}
		}

		// In both branches the chapter in readState is loaded at pos, and the page widget is then
		// reset to its first page.
		ReaderManager.getInstance().loadChapter(bookInfo.readState.chapter, pos);

		pageWidget.setFirstPage();
		// Message 0 clears readerController.isSeeking and hides the loading view.
		handler.sendEmptyMessageDelayed(0, 500);
	}

	@Override
	public void onValueChanged(int value) {
		// Values that arrive while Throttle reports a throttle are dropped before the superclass
		// sees them.
		if (Throttle.isThrottled()) {
			return;
		}
		super.onValueChanged(value);

		switch (value) {
		case 20: // previous chapter
			bookManager.loadPrevious();
			break;
		case 21: // next chapter
			bookManager.loadNext();
			break;

		case 18: // next page
			// Value 18 always moves to the previous chapter. For format 6 the in-memory chapter is
			// then replaced by the stored row with the same serial, before the position is reset
			// and the page turn is completed.
			ReaderManager.getInstance().previousChapter();
			if (ReaderManager.getInstance().getBookInfo().format == 6) {
				BookChapter chapter = bookManager.getBookInfo().readState.chapter;
				chapter = BookDao.getInstance().getChapterBySerial(chapter.serial);
				bookManager.getBookInfo().readState.chapter = chapter;
			}
			ReaderManager.getInstance().resetPosition();
			pageWidget.completeTurn();
			break;

		case 19: // previous page
			// Format 6 moves to the next chapter and refreshes it from storage. It then calls
			// loadBookIfMissing instead of posting loading messages. Other formats post message 2
			// before the move and message 0 after it, so the loading view appears and is then
			// cleared.
			if (ReaderManager.getInstance().getBookInfo().format == 6) {
				ReaderManager.getInstance().nextChapter();
				BookChapter chapter = bookManager.getBookInfo().readState.chapter;
				chapter = BookDao.getInstance().getChapterBySerial(chapter.serial);
				bookManager.getBookInfo().readState.chapter = chapter;
				ReaderManager.getInstance().resetPosition();
				pageWidget.setFirstPage();
				loadBookIfMissing();
			} else {
				handler.sendEmptyMessage(2);
				ReaderManager.getInstance().nextChapter();
				ReaderManager.getInstance().resetPosition();
				pageWidget.setFirstPage();
				handler.sendEmptyMessage(0);
			}
			break;

		case 24: // next page
			if (ReaderManager.getInstance().getBookInfo().format == 6) {
				// Format 6 moves back a chapter, refreshes it from the stored row and calls
				// loadBookIfMissing before resetting the position.
				ReaderManager.getInstance().previousChapter();
				BookChapter chapter = bookManager.getBookInfo().readState.chapter;
				chapter = BookDao.getInstance().getChapterBySerial(chapter.serial);
				bookManager.getBookInfo().readState.chapter = chapter;
				loadBookIfMissing();
				ReaderManager.getInstance().resetPosition();
				pageWidget.setFirstPage();
			} else {
				// Copies the chapter's index and serial into readState before reloading at the
				// chapter start previousChapter set (a file offset for TXT, 0 for EPUB and UMD).
				handler.sendEmptyMessage(2);
				ReaderManager.getInstance().previousChapter();
				BookChapter chapter = bookManager.getBookInfo().readState.chapter;
				bookManager.getBookInfo().readState.chapter = chapter;
				bookManager.getBookInfo().readState.chapterIndex = chapter.index;
				bookManager.getBookInfo().readState.chapterId = chapter.serial;
				ReaderManager.getInstance().loadChapter(chapter, bookManager.getBookInfo().readState.offset);
				pageWidget.setFirstPage();
				handler.sendEmptyMessage(0);
			}
			break;
		case 16: // first page
			ToastHelper.makeToast(this, R.string.msg_is_first_page);
			break;
		case 17: // reload
			bookManager.reloadCurrent();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1 returns a choice: EX_REQUEST_CODE 1008 opens the chapter named by the
		// "CHAPTER" extra, and 1006 opens the serialized "BOOKMARK". Other codes and results that
		// are not OK do nothing.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				int requestType = data.getIntExtra("EX_REQUEST_CODE", 0);
				if (1008 == requestType) {
					String title = data.getStringExtra("CHAPTER");
					bookManager.openChapter(title);
				} else if (1006 == requestType) {
					Bookmark bookmark = (Bookmark) data.getSerializableExtra("BOOKMARK");
					bookManager.openBookmark(bookmark);
				}
			}
		} else if (requestCode == 13) {// 充值成功返回阅读页面后需要检测
			MobclickAgent.onEvent(this, "order_success");
			if (resultCode == RESULT_OK) {
				String location = data.getStringExtra("bookserial");
				// The current book's serial is marked in shelfManager before the serial returned
				// in "bookserial" is loaded.
				shelfManager.markKey(currentBook.serial);
				bookManager.loadByKey(location);
			} else if (resultCode == 1) {// 有可能被订阅
				String location = data.getStringExtra("bookserial");
				bookManager.loadByKey(location);
			} else {
				// Any result other than RESULT_OK or 1 cancels the pending chapter load.
				bookManager.cancel();
			}
		} else if (requestCode == 0) {// 手动登录后返回
			if (resultCode == RESULT_OK) {
				// The chapter the reader was opening is loaded again; BookApi's url is the login form's.
				bookManager.loadByType(1, bookManager.getBookInfo().readState.chapterName);
			} else {
				bookManager.cancel();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// super is never called, so when RecentBook.isThrottled() is true the back press does
		// nothing.
		if (!RecentBook.isThrottled()) {
			// Whether a stored copy exists decides the two outcomes: a stored book finishes the
			// screen, and a book that is not stored asks the user to shelve it.
			BookInfo stored = BookDao.getInstance().getBookBySerial(bookManager.getBookInfo().serial);
			BookInfo info = bookManager.getBookInfo();
			RecentBook book = new RecentBook();
			book.serial = info.serial;
			book.name = info.name;
			book.author = info.author;
			book.cover = info.cover;
			book.state = info.state;
			// The recent-read percentage field takes readState.offset as it stands, and the
			// chapter field takes the chapter serial.
			book.percentage = info.readState.offset;
			book.chapter = info.readState.chapterId;
			RecentReadDao.saveRecentRead(ReadBookActivity.this, book);
			// The broadcast tells receivers of this action that the recent-read list changed.
			sendBroadcast(new Intent("qd.cb.action.recentreadbook"));
			// 已经收藏的书不需要加入收藏列表
			if (stored != null) {
				UpdateBook updateBook = new UpdateBook();
				updateBook.serial = info.serial;
				updateBook.author = info.author;
				updateBook.cover = info.cover;
				updateBook.state = info.state;
				updateBook.name = info.name;
				updateBook.selected = true;
				// 连载中的书加入更新列表
				if (updateBook.state != null && updateBook.state.contains("\u8fde") && !UpdateBookDao.existsUpdateBook(this, info.serial)) {
					UpdateBookDao.insertUpdateBook(this, updateBook);
				}

				finish();
			} else {
				// 没有收藏提示父动收藏该书
				BottomAlertDialog dialog = new BottomAlertDialog(this);
				// This activity is the listener, so the dialog's buttons arrive in onClick as
				// alert_ok or alert_cancel.
				dialog.show(0, R.string.str_ask_addbookshlef, R.string.g_alert_btn_ok, this);
			}
		}
	}

	/**
	 * The book is sent as a Serializable extra under "book", which onCreate reads back.
	 */
	public static void start(Context packageContext, BookInfo book) {
		Intent intent = new Intent();
		intent.setClass(packageContext, ReadBookActivity.class);
		intent.putExtra("book", book);
		packageContext.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.alert_ok:
			// localState is set before insertBook, so the stored row is marked as shelved.
			bookManager.getBookInfo().localState = 1;
			BookDao.getInstance().insertBook(bookManager.getBookInfo());
			// The book's extras are stored as its chapter map after the book row is inserted.
			BookDao.getInstance().insertChapterMap(bookManager.getBookInfo().extras);
			BookInfo info = bookManager.getBookInfo();
			UpdateBook updateBook = new UpdateBook();
			updateBook.serial = info.serial;
			updateBook.author = info.author;
			updateBook.cover = info.cover;
			updateBook.state = info.state;
			updateBook.name = info.name;
			updateBook.selected = true;
			if (updateBook.state != null && updateBook.state.contains("\u8fde") && !UpdateBookDao.existsUpdateBook(this, info.serial)) {
				UpdateBookDao.insertUpdateBook(this, updateBook);
			}
			finish();
			break;
		case R.id.alert_cancel:
			// Cancel leaves without storing the book.
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The "book" extra must be present; a null value fails on the format check. Format 6 also
		// registers the cancel listener and logs a "readbook" event with the stored userid, or "0"
		// when there is none.
		currentBook = (BookInfo) getIntent().getSerializableExtra("book");
		if (currentBook.format == 6) {
			bookManager = new OnlineBookLoader(this, handler);
			BaseReadCancelListener.register(this);
			MobclickAgent.onEvent(this, "readbook", getSharedPreferences("userinfo", MODE_PRIVATE).getString("userid", "0"));
		} else {
			bookManager = new LocalBookLoader(this, handler);
		}

		// The stored-book lookup in run() runs on this new thread, not on the main thread.
		new Thread(this).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void run() {
		// A stored copy, when there is one, replaces the passed book. That way the saved reading
		// state is used.
		BookInfo localInfo = BookDao.getInstance().getBookBySerial(currentBook.serial);
		if (localInfo != null) {
			currentBook = localInfo;
		}

		// Message 2 shows the chapter-loading text before the loader starts with the book.
		handler.sendEmptyMessage(2);
		bookManager.setBookInfo(currentBook);
	}

}
