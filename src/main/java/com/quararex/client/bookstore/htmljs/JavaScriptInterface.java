/*
 * Bridges a WebView page and the hosting activity. The page calls sendMsgToAndroid with a command
 * name and a payload; I_AM_READY signals the handler, GET_BOOK_INFO caches the parsed book in
 * bookInfo, and READ, OPEN_CATELOG and ADD_TO_BOOK_SHELF build local book records from that cache,
 * so GET_BOOK_INFO must come first or they show a network-error toast. HTTP results arrive through
 * onResult, which can also fill the cache, and replies go back to the page through
 * receiveMsgFromAndroid on the UI thread.
 */
package com.quararex.client.bookstore.htmljs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.sw.ui.R;

import com.alex.http.AHandledResult;
import com.alex.http.AHttpException;
import com.alex.http.AHttpListener;
import com.alex.log.ALog;
import com.quararex.client.activity.CatalogueActivity;
import com.quararex.client.activity.ReadBookActivity;
import com.quararex.client.activity.SharkActivity;
import com.quararex.client.activity.WebWithBackActivity;
import com.quararex.client.activity.view.ToastHelper;
import com.quararex.client.book.BookDao;
import com.quararex.client.book.BookInfo;
import com.quararex.client.configure.AppInfo;
import com.quararex.client.response.BookInfoHandler;
import com.quararex.client.response.TextResult;

import org.json.JSONException;
import org.json.JSONObject;

public class JavaScriptInterface implements AHttpListener {

    public static final long TIMEOUT = 25 * 1000;

    /**
     * Bundle key under which a request's data names its command; onResult reads it back to know
     * what the response answers.
     */
    public static final String CMD = "cmd";
    /**
     * Message codes for the handler; only CMD_SUCCESS is sent in this class, on I_AM_READY.
     */
    public static final int CMD_ERROR = 1;
    public static final int CMD_SUCCESS = 2;
    public static final int CMD_FINISH = 3;

    /**
     * Command names must match the page's strings exactly, including OPEN_CATELOG as spelled.
     */
    private final String cmdGetBookInfo = "GET_BOOK_INFO";
    private final String cmdOpenViewWithUrl = "OPEN_VIEW_WITH_URL";
    private final String cmdRead = "READ";
    private final String cmdOpenCatalogue = "OPEN_CATELOG";
    private final String cmdCommentBook = "COMMENT_BOOK";
    private final String cmdAddToBookShelf = "ADD_TO_BOOK_SHELF";
    private final String cmdGetDiscoveryInfo = "GET_DISCOVERY_INFO";
    private final String cmdIAmReady = "I_AM_READY";

    /**
     * Read once per instance, when the object is built.
     */
    public String VERSION_4G_READ = AppInfo.getInstance().versionCode;

    private Activity activity;
    WebView webView;
    /**
     * Last book parsed from a GET_BOOK_INFO payload or response; null until then, and left
     * unchanged when parsing throws AHttpException.
     */
    private com.quararex.client.response.BookInfo bookInfo;
    private Handler handler;

    public JavaScriptInterface(Activity parentActivity, WebView webView,
            Handler handler) {
        activity = parentActivity;
        this.webView = webView;
        this.handler = handler;
    }


    @JavascriptInterface
    public String getVerson4GRead() {
        return VERSION_4G_READ;
    }

    /**
     * Failed requests send nothing back to the page.
     */
    @Override
    public void onError(long msgid, Bundle data) {
    }

    @Override
    public void onResult(long msgid, Bundle data, AHandledResult ret) {
        // The request's own bundle tells which command the response belongs to; only GET_BOOK_INFO
        // responses are parsed into the cache.
        TextResult result = (TextResult) ret.mObj;
        String cmd = data.getString(CMD);

        if (cmdGetBookInfo.equals(cmd)) {
            BookInfoHandler handler = new BookInfoHandler();
            try {
                bookInfo = (com.quararex.client.response.BookInfo) handler.handle(0, result.text, null).mObj;
            } catch (AHttpException e) {
                e.printStackTrace();
            }
        }

        // Every response text is forwarded to the page tagged as GET_BOOK_INFO, whatever command
        // produced it.
        receiveMsgFromAndroid(cmdGetBookInfo, result.text);
    }

    public void receiveMsgFromAndroid(String cmd, String object) {
        ALog.e("receiveMsgFromAndroid");
        // WebView calls must happen on the UI thread and this method can be reached from other
        // threads, so the page call is posted through runOnUiThread.
        activity.runOnUiThread(new ReceiveMsgRunnable(this, cmd, object));
    }

    /**
     * js to java
     * 
     * @param object
     */
    @JavascriptInterface
    public void sendMsgToAndroid(String cmd, String object) {
        ALog.e("cmd:" + cmd + "    object:" + object);

        // The page announces it is loaded and the handler receives CMD_SUCCESS; a command matching
        // none of the branches below does nothing.
        if (cmdIAmReady.equals(cmd)) {
            handler.sendEmptyMessage(CMD_SUCCESS);
        } else if (cmdGetBookInfo.equals(cmd)) {
            BookInfoHandler handler = new BookInfoHandler();
            try {
                bookInfo = (com.quararex.client.response.BookInfo) handler.handle(0, object, null).mObj;
            } catch (AHttpException e) {
                e.printStackTrace();
            }
        } else if (cmdOpenViewWithUrl.equals(cmd)) {
            String url = "";
            try {
                // The payload is a JSON object whose url is a path relative to the web root; if
                // parsing fails, url stays empty and the root itself opens.
                JSONObject j_obj = new JSONObject(object);
                url = j_obj.getString("url");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent();
            intent.putExtra("url", "http://api.reader.example:8096/4g-read/" + url);
            intent.setClass(activity, WebWithBackActivity.class);
            activity.startActivity(intent);
        } else if (cmdRead.equals(cmd)) {
            // bInfo is the same object as bookInfo, so a chapter taken from the payload also stays
            // in the cache.
            com.quararex.client.response.BookInfo bInfo = bookInfo;

            if (object != null && bInfo != null) {
                try {
                    bInfo.chapter = new JSONObject(object)
                            .getString("chapter");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (bInfo != null) {
                // A book already on the shelf, matched by serial, opens with its stored record and
                // reading state; otherwise a new record is built from the cache with lastTime set
                // to now.
                com.quararex.client.book.BookInfo book = BookDao.getInstance()
                        .getBookBySerial(bInfo.bookId);
                if (book == null) {
                    book = new com.quararex.client.book.BookInfo();
                    book.serial = bInfo.bookId;
                    book.name = bInfo.bookName;
                    book.format = 6;
                    book.author = bInfo.author;
                    book.readState.offset = bInfo.offset;
                    book.cover = bInfo.cover;
                    book.brief = bInfo.info;
                    book.lastTime = System.currentTimeMillis();
                    book.category = bInfo.category;
                    book.chapterCount = bInfo.total;
                    book.state = bInfo.state;
                    book.readState.chapterId = bInfo.chapter;// 最新阅读序号
                    book.opeName = bInfo.opName;
                    book.isFree = bInfo.isFree;
                }

                ReadBookActivity.start(activity, book);
                activity.overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
            } else {
                ToastHelper.makeToast(activity, com.quararex.client.res.R.string.msg_net_error);
            }
        } else if (cmdOpenCatalogue.equals(cmd)) {
            if (bookInfo != null) {
                Intent intent = new Intent();

                // The catalogue always gets a freshly built record, without a shelf lookup.
                com.quararex.client.book.BookInfo book = new com.quararex.client.book.BookInfo();
                book.serial = bookInfo.bookId;
                book.name = bookInfo.bookName;
                book.format = 6;
                book.author = bookInfo.author;
                book.readState.offset = bookInfo.offset;
                book.cover = bookInfo.cover;
                book.brief = bookInfo.info;
                book.lastTime = System.currentTimeMillis();
                book.category = bookInfo.category;
                book.readState.chapterId = bookInfo.chapter;
                book.chapterCount = bookInfo.total;
                book.state = bookInfo.state;
                book.opeName = bookInfo.opName;
                book.isFree = bookInfo.isFree;

                intent.setClass(activity, CatalogueActivity.class);
                intent.putExtra(CatalogueActivity.BOOK_EXTRA_KEY, book);
                activity.startActivity(intent);
                activity.overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
            } else {
                ToastHelper.makeToast(activity, com.quararex.client.res.R.string.msg_net_error);
            }
        } else if (cmdCommentBook.equals(cmd)) {
            // comments are not handled here
        } else if (cmdAddToBookShelf.equals(cmd)) {
            if (bookInfo != null) {
                com.quararex.client.book.BookInfo book = BookDao.getInstance()
                        .getBookBySerial(bookInfo.bookId);
                // Inserts only when no shelf book has this serial, so repeating the command shows
                // the already-on-shelf toast instead of adding a duplicate.
                if (book == null) {
                    book = new com.quararex.client.book.BookInfo();
                    book.serial = bookInfo.bookId;
                    book.name = bookInfo.bookName;
                    book.format = 6;
                    book.author = bookInfo.author;
                    book.readState.offset = bookInfo.offset;
                    book.cover = bookInfo.cover;
                    book.brief = bookInfo.info;
                    book.lastTime = System.currentTimeMillis();
                    book.category = bookInfo.category;
                    book.readState.chapterId = bookInfo.chapter;
                    book.chapterCount = bookInfo.total;
                    book.state = bookInfo.state;
                    book.opeName = bookInfo.opName;
                    book.isFree = bookInfo.isFree;
                    BookDao.getInstance().insertBook(book);
                    ToastHelper.makeToast(activity,
                            com.quararex.client.res.R.string.msg_success_addbookshlef);
                } else {
                    ToastHelper.makeToast(activity,
                            com.quararex.client.res.R.string.msg_has_inbookshlef);
                }
            } else {
                ToastHelper.makeToast(activity, com.quararex.client.res.R.string.msg_net_error);
            }
        } else if (cmdGetDiscoveryInfo.equals(cmd)) {
            // The payload is ignored; only the discovery screen is opened.
            Intent intent = new Intent();
            intent.setClass(activity, SharkActivity.class);
            activity.startActivity(intent);
            activity.overridePendingTransition(android.R.anim.fade_in,
                    android.R.anim.fade_out);
        }
    }

    /**
     * Toast
     */
    @JavascriptInterface
    public void showToast(String strToast) {
        // Unlike the other toasts here, this shows the page's own text rather than a string
        // resource.
        ToastHelper.makeToast(activity, strToast);
    }
}
