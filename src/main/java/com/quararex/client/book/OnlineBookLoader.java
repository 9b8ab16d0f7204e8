/*
 * Loads chapters of an online book over the network, caches each one through ChapterWriter and
 * BookDao, and reports to the reader screen with numeric handler messages. BookApi requests answer
 * in onComplete, and ApiClient requests, used while a book has isFree 2, answer in onResult. Every
 * navigation call goes through loadByType with a type: 1 opens, 2 is next, 3 is previous, 4
 * reloads; the callbacks read that type back from the request's "key" extra. finishOnExit stays
 * true until a chapter has been shown, so finishing, an error or cancel before then closes the
 * Activity.
 */
package com.quararex.client.book;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alex.http.AHandledResult;
import com.alex.http.AHttpEngine;
import com.alex.http.AHttpListener;
import com.alex.http.AHttpRequest;
import com.alex.log.ALog;
import com.quararex.client.activity.helper.SmsSender;
import com.quararex.client.api.ApiClient;
import com.quararex.client.book.net.BaseRequest;
import com.quararex.client.book.net.BookApi;
import com.quararex.client.book.net.BookRequestListener;
import com.quararex.client.book.parser.BookEntry;
import com.quararex.client.book.parser.model.BookViewInfo;
import com.quararex.client.book.parser.model.ChapterContent;
import com.quararex.client.book.parser.OrderInfo;
import com.quararex.client.book.parser.ParseResult;
import com.quararex.client.book.reader.ChapterWriter;
import com.quararex.client.configure.AppInfo;
import com.quararex.client.configure.ConfigureApp;
import com.quararex.client.services.StatisticalService;

public final class OnlineBookLoader extends BookLoader implements AHttpListener,
		BookRequestListener {
	private boolean finishOnExit = false;
	private BaseRequest loadTask;
	SmsSender smsSender;
	/**
	 * Chapter loads started through this Handler run later from the message queue, not inside
	 * setBookInfo or onComplete.
	 */
	private Handler refreshHandler = new RefreshHandler(this);
	private AHttpRequest httpRequest;

	public OnlineBookLoader(Activity activity, Handler handler) {
		super(activity, handler);
		this.smsSender = new SmsSender(activity);
		this.handler = handler;
		this.activity = activity;
		this.finishOnExit = true;
	}

	public final void loadByKey(String key) {
		this.handler.sendEmptyMessage(2);
		this.loadTask = BookApi.getInstance().requestWithKey(1, key, this);
	}

	/**
	 * key is stored in readState.chapterName first, because the callbacks and RefreshHandler read
	 * the wanted chapter from there. Type 4 always goes to the network. Types 1 to 3 first look
	 * for a cached chapter by serial: a hit is shown at once with message 17, and only a miss
	 * fetches. A type outside 1 to 4 sends no message but still takes the cache path.
	 */
	public final void loadByType(int type, String key) {
		this.bookInfo.readState.chapterName = key;
		if (type == 2) {
			this.handler.sendEmptyMessage(3);
		} else if (type == 3) {
			this.handler.sendEmptyMessage(4);
		} else if (type == 1) {
			this.handler.sendEmptyMessage(2);
		} else if (type == 4) {
			this.handler.sendEmptyMessage(2);
			 if (2 == bookInfo.isFree) {
				    this.httpRequest = ApiClient.getInstance().getSelfChapter(type, this, this.bookInfo.serial, key, this.bookInfo.opeName);
				    return;
				  }
				  this.loadTask = BookApi.getInstance().loadHtmlPage(type, this.bookInfo.serial, key, this);
				  return;
		}

		BookChapter bookChapter = BookDao.getInstance().getChapterBySerial(key);
		if (bookChapter == null)
		{
			 if (2 == this.bookInfo.isFree)
			 {
			        this.httpRequest = ApiClient.getInstance().getSelfChapter(type, this, this.bookInfo.serial, key, this.bookInfo.opeName);
			 } else {
			        this.loadTask = BookApi.getInstance().loadHtmlPage(type, this.bookInfo.serial, key, this);
			 }
		} 
		else {
			this.finishOnExit = false;
			this.bookInfo.readState.chapter = bookChapter;
			this.bookInfo.readState.chapterId = bookChapter.serial;
			this.bookInfo.readState.chapterName = this.bookInfo.readState.chapterId;
			ReaderManager.getInstance().resetPosition();
			this.handler.sendEmptyMessage(17);
		}
	}

	public final void showBookEntry(BookEntry bookEntry) {
		this.smsSender.start(bookEntry, this.handler);
	}

	/**
	 * Only request types 1 and 3 are handled. Type 1 carries the book's view data: it fills
	 * sourceUrl, chapterCount and category, and uses the first chapter when the request had no
	 * chapterId extra. RefreshHandler then loads that chapter.
	 */
	@Override
	public final void onComplete(BaseRequest task, int type, int status,
			Object result) {

		switch (type) {
		case 1:
			BookViewInfo viewInfo = (BookViewInfo) result;
			this.bookInfo.sourceUrl = viewInfo.sourceUrl;
			this.bookInfo.chapterCount = viewInfo.chapterTotal;
			String chapterId = task.getExtras().getString("chapterId");
			if ((chapterId == null) || ("".equals(chapterId))) {
				this.bookInfo.readState.chapterName = viewInfo.firstChapterId;
			}
			this.bookInfo.category = viewInfo.category;
			this.refreshHandler.sendEmptyMessage(0);
			break;

		// A type 3 reply is a parsed page, and pr.type picks the branch: 7 is chapter content, 3
		// is a payload forwarded as message 5, 2 is order info, 0 is content checked for the
		// marker text. Anything else, including null, sends 129. A status other than 200 sends
		// nothing.
		case 3:
			if (status == 200) {
				ParseResult pr = (ParseResult) result;
				if ((pr != null) && (pr.type == 7)) {
					ChapterContent chapter = (ChapterContent) pr.data;

					int loadType = task.getExtras().getInt("key");
					// A reload only refreshes the current chapter's next link. An empty next id
					// sends 49. Otherwise the link is saved on the chapter and the next chapter is
					// loaded as type 2.
					if (loadType == 4) {
						if (chapter.nextChapterId.equals("")) {
							this.handler.sendEmptyMessage(49);
						} else {
							this.bookInfo.readState.chapter.nextId = chapter.nextChapterId;
							BookDao.getInstance().updateChapter(
									this.bookInfo.readState.chapter);
							loadByType(2, chapter.nextChapterId);
						}
					} else {
						// chapterCount only grows and treats chapterSort as zero-based. With a
						// count of 8 and sort 9, the count becomes 10; with sort 3 it stays 8.
						if (chapter.chapterSort + 1 > this.bookInfo.chapterCount) {
							this.bookInfo.chapterCount = (chapter.chapterSort + 1);
						}
						// ReaderManager steps to the neighbouring chapter before the new chapter
						// object replaces readState.chapter. For type 1 the requested id becomes
						// chapterId, and the new chapter's serial is then taken from chapterId,
						// not from the response.
						if (loadType == 3) {
							ReaderManager.getInstance().previousChapter();
						} else if (loadType == 2) {
							ReaderManager.getInstance().nextChapter();
						} else if (loadType == 1) {
							this.bookInfo.readState.chapterId = this.bookInfo.readState.chapterName;
							this.bookInfo.readState.offset = 0;
						}
						BookChapter child = new BookChapter();
						child.serial = this.bookInfo.readState.chapterId;
						child.bookSerial = this.bookInfo.serial;
						child.text = chapter.content;
						child.index = chapter.chapterSort;
						child.title = chapter.name;
						// The cache path is bookDir, then the book serial, "_", the chapter serial
						// and ".sbn2". Book b1 and chapter c7 give bookDir + "b1_c7.sbn2".
						child.path = (AppInfo.getInstance().bookDir
								+ this.bookInfo.serial + "_"
								+ child.serial + ".sbn2");
						child.prevId = chapter.preChapterId;
						child.nextId = chapter.nextChapterId;
						this.bookInfo.readState.chapter = child;
						this.bookInfo.readState.chapterIndex = chapter.chapterSort;

						ChapterWriter.getInstance().save(BookDao.getInstance(), this.bookInfo, child,
								chapter.content);
						ReaderManager.getInstance().resetPosition();
						StatisticalService.logEvent(this.activity,
								child.bookSerial, child.serial,
								this.bookInfo.opeName);
						if (loadType == 1) {
							this.finishOnExit = false;
							this.bookInfo.readState.offset = 0;
							// A pendingOffset is applied once to the chapter opened here and then
							// cleared, so later type 1 loads start at 0. On this path any offset
							// set earlier, such as one set by openBookmark, is replaced.
							if (this.bookInfo.readState.pendingOffset != 0) {
								this.bookInfo.readState.offset = this.bookInfo.readState.pendingOffset;
								this.bookInfo.readState.pendingOffset = 0;
							}
							this.handler.sendEmptyMessage(17);
						} else if (loadType == 2) {
							ReaderManager.getInstance().resetPosition();
							this.finishOnExit = false;
							this.bookInfo.readState.offset = 0;
							this.handler.sendEmptyMessage(18);
						} else if (loadType == 3) {
							// For a previous-chapter load, readToEnd loads all of the chapter's
							// pages before message 19 goes out.
							ReaderManager.getInstance().resetPosition();
							ReaderManager.getInstance().readToEnd();
							this.finishOnExit = false;
							this.bookInfo.readState.offset = 0;
							this.handler.sendEmptyMessage(19);
						}
					}
				} else if ((pr != null) && (pr.type == 3)) {
					Message msg = new Message();
					msg.what = 5;
					msg.obj = pr.data;
					this.handler.sendMessage(msg);
				} else if ((pr != null) && (pr.type == 2)) {
					ConfigureApp app = (ConfigureApp) this.activity
							.getApplication();
					OrderInfo ref = (OrderInfo) pr.data;
					// If the app has no mark for this book's serial, the order info goes to the
					// handler as message 48. Once the serial is marked, the order URL is requested
					// directly as a type 1 key request.
					if (!app.isKeyMarked(this.bookInfo.serial)) {
						Message md = new Message();
						md.what = 48;
						md.obj = ref;
						this.handler.sendMessage(md);
					} else {
						String url = ref.orderUrl;
						this.handler.sendEmptyMessage(2);
						this.loadTask = BookApi.getInstance().requestWithKey(
								1, url, this);
					}
				} else if ((pr != null) && (pr.type == 0)) {
					ChapterContent chapter = (ChapterContent) pr.data;
					// Content holding the fixed marker text sends message 128.
					if ((chapter.content != null)
							&& (chapter.content.contains("余额不足"))) {
						this.handler.sendEmptyMessage(128);
					} else if ((chapter.content == null)
							|| (!chapter.content.contains(""))) {
						this.handler.sendEmptyMessage(129);
					}
				} else {
					this.handler.sendEmptyMessage(129);
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * downloadFlag is cleared on every open. With no saved chapterId, message 1 is sent; a
	 * "mobile" book then fetches view data, which is answered in onComplete type 1, and any other
	 * book goes straight to RefreshHandler with the current chapterName. With a saved chapterId,
	 * bookmarks are read and that chapter is loaded as type 1.
	 */
	public final void setBookInfo(BookInfo bookInfo) {
		super.setBookInfo(bookInfo);
		bookInfo.downloadFlag = 0;
		ReaderManager.getInstance().openBook(this.bookInfo);
		if ((this.bookInfo.readState.chapterId == null)
				|| ("".equals(this.bookInfo.readState.chapterId))) {
			this.handler.sendEmptyMessage(1);
			if ("mobile".equals(this.bookInfo.opeName)) {
				this.loadTask = BookApi.getInstance().loadViewData(
						this.bookInfo.serial, this.bookInfo.readState.chapterName, this);
			} else
				this.refreshHandler.sendEmptyMessage(0);
		} else {
			this.bookInfo.readState.chapterName = this.bookInfo.readState.chapterId;
			BookDao.getInstance().queryBookmarksByBook(this.bookInfo,
					this.bookInfo.serial);
			this.refreshHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * The bookmark offset is set before loading. A cached chapter keeps it, but a network load as
	 * type 1 resets the offset to 0 unless pendingOffset is set.
	 */
	public final void openBookmark(Bookmark bookmark) {
		this.bookInfo.readState.chapterName = bookmark.chapterSerial;
		this.bookInfo.readState.offset = bookmark.position;
		loadByType(1, bookmark.chapterSerial);
	}

	public final void openChapter(String chapterId) {
		this.bookInfo.readState.chapterName = chapterId;
		this.bookInfo.readState.offset = 0;
		loadByType(1,
				this.bookInfo.readState.chapterName);
	}

	@Override
	public final void onFinish() {
		this.handler.sendEmptyMessage(0);
		if (this.finishOnExit)
			this.activity.finish();
	}

	/**
	 * Message 0 goes out, then both the BookApi task and the ApiClient request are dropped if
	 * either field was ever set, and any SMS sending is stopped.
	 */
	public final void cancel() {
		this.handler.sendEmptyMessage(0);
		if (this.loadTask != null) {
			this.loadTask.cancel();
		}
		if (this.httpRequest != null) {
			AHttpEngine.getInstance().removeRequest(this.httpRequest);
		}

		this.smsSender.cancel();
		if (this.finishOnExit)
			this.activity.finish();
	}

	public final void cancelView() {
		this.smsSender.cancel();
	}

	/**
	 * Needs readState.chapter to be set. The neighbour ids come from that chapter object, which
	 * the loads above fill in from each response.
	 */
	public final void loadNext() {
		loadByType(2,
				this.bookInfo.readState.chapter.nextId);
	}

	public final void loadPrevious() {
		loadByType(3,
				this.bookInfo.readState.chapter.prevId);
	}

	/**
	 * Type 4 serves only to refresh the current chapter's next link; it is not a re-display of the
	 * chapter.
	 */
	public final void reloadCurrent() {
		loadByType(4,
				this.bookInfo.readState.chapterId);
	}

	@Override
	public final void onError(long requestId, Bundle extras) {
		this.handler.sendEmptyMessage(0);
		if (this.finishOnExit)
			this.activity.finish();
	}

	/**
	 * Handles only request id 144, the ApiClient chapter reply. While the reply keeps isFree 2,
	 * the chapter is built and cached as in onComplete, with priority as the zero-based sort and
	 * the response's chapterId as the new chapterId. Otherwise the book's opeName and isFree are
	 * saved and types 1 to 3 are retried with the reply's chapterId; a cache miss then goes
	 * through BookApi because isFree is no longer 2.
	 */
	@Override
	public final void onResult(long paramLong, Bundle paramBundle,
			AHandledResult paramAHandledResult) {
		if (paramLong == 144L) {
			com.quararex.client.response.ChapterContent selfChapter = (com.quararex.client.response.ChapterContent) paramAHandledResult.mObj;
			int key1 = paramBundle.getInt("key");

			if (2 == selfChapter.isFree) {
				this.finishOnExit = false;
				
				if (key1 == 4) {
					// On this path "0" marks the last chapter, where the BookApi path uses an
					// empty id.
					if ("0".equals(selfChapter.nextId)) {
						this.handler.sendEmptyMessage(49);
					} else {
						this.bookInfo.readState.chapter.nextId = selfChapter.nextId;
						BookDao.getInstance().updateChapter(
								this.bookInfo.readState.chapter);
						loadByType(2, selfChapter.nextId);
					}
				} else {
					if (selfChapter.priority + 1 > this.bookInfo.chapterCount) {
						this.bookInfo.chapterCount = (selfChapter.priority + 1);
					}
					if (key1 == 3) {
						ReaderManager.getInstance().previousChapter();
					} else if (key1 == 2) {
						ReaderManager.getInstance().nextChapter();
					}
					BookChapter child = new BookChapter();
					ALog.e(" selfChapter.c_id:" + selfChapter.chapterId + "next:"
							+ selfChapter.nextId + " previous:" + child.prevId);
					child.serial = this.bookInfo.readState.chapterId = selfChapter.chapterId;
					child.bookSerial = this.bookInfo.serial;
					child.text = selfChapter.content;
					child.index = selfChapter.priority;
					child.title = selfChapter.chapterName;
					child.path = (AppInfo.getInstance().bookDir
							+ this.bookInfo.serial + "_"
							+ child.serial + ".sbn2");
					child.prevId = selfChapter.prevId;
					child.nextId = selfChapter.nextId;
					this.bookInfo.readState.chapter = child;
					this.bookInfo.readState.chapterIndex = selfChapter.priority;
					ChapterWriter.getInstance().save(BookDao.getInstance(), this.bookInfo, child,
							selfChapter.content);
					ReaderManager.getInstance().resetPosition();
					// Unlike onComplete, a type 1 load here leaves readState.offset as the caller
					// set it.
					if (key1 == 1) {
						this.handler.sendEmptyMessage(17);
					} else if (key1 == 2) {
						ReaderManager.getInstance().resetPosition();
						this.handler.sendEmptyMessage(18);
					} else if (key1 == 3) {
						ReaderManager.getInstance().resetPosition();
						ReaderManager.getInstance().readToEnd();
						this.handler.sendEmptyMessage(19);
					}
				}
			} else {
				this.bookInfo.opeName = selfChapter.bookOpName;
				this.bookInfo.isFree = selfChapter.isFree;
				BookDao.getInstance().updateBook(this.bookInfo);
				ALog.e("mLocalBook:" + selfChapter.isFree);
				if (key1 == 1) {
					loadByType(1,
							selfChapter.chapterId);
				} else if (key1 == 2) {
					loadByType(2,
							selfChapter.chapterId);
				} else if (key1 == 3) {
					loadByType(3,
							selfChapter.chapterId);
				}
			}
		}
	}
}
