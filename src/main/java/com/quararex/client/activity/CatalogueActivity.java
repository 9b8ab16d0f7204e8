/*
 * Shows a book's chapter list one page of 40 entries at a time, with ascending or descending
 * order, previous and next buttons, and a seek bar for jumping between pages. onCreate wires the
 * views and calls refreshPage, which with no data yet starts loadCatalogue and creates and shows
 * the loading dialog; that first call is what creates loadingView, which every later handler
 * reuses. Results come back through onComplete for the BookApi path or onResult for the ApiClient
 * path, are stored in catalogueData, and refreshPage then fills the adapter and resets the button
 * and seek bar state. Each navigation handler changes pageIndex or sortOrder, shows the dialog and
 * calls loadCatalogue; cancelling the dialog drops the pending request and closes the screen.
 */
package com.quararex.client.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.alex.http.AGetRequest;
import com.alex.http.AHandledResult;
import com.alex.http.AHttpEngine;
import com.alex.http.AHttpListener;
import com.quararex.client.activity.adapter.CatalogueAdapter;
import com.quararex.client.activity.view.LoadingDialog;
import com.quararex.client.activity.view.ManaMySeekBar;
import com.quararex.client.activity.view.ToastHelper;
import com.quararex.client.api.ApiClient;
import com.quararex.client.book.BookDao;
import com.quararex.client.book.BookInfo;
import com.quararex.client.book.net.BaseRequest;
import com.quararex.client.book.net.BookApi;
import com.quararex.client.book.net.BookRequestListener;
import com.quararex.client.book.parser.ChapterInfo;
import com.quararex.client.book.parser.model.ChapterListResult;
import com.quararex.client.r367495779.R;

/**
 * 目录显示界面
 */
public class CatalogueActivity extends BaseWithBackActivity implements
        DialogInterface.OnCancelListener, View.OnClickListener, AdapterView.OnItemClickListener,
        RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener,
        AHttpListener, BookRequestListener {
    /**
     * Intent extra key under which the caller passes the BookInfo as a Serializable; onCreate
     * reads it once.
     */
    public static String BOOK_EXTRA_KEY = "BOOK";
    private BookInfo book;
    private ListView chapterList;
    private CatalogueAdapter chapterAdapter;

    /**
     * 章节排序类型
     */
    private String sortOrder = "asc";
    /**
     * 当前页码
     */
    private int pageIndex = 0;

    /**
     * 页码选择
     */
    private Button pageButton;
    /**
     * 屏幕显示参数
     */
    private DisplayMetrics displayMetrics;
    /**
     * 进度加载视图
     */
    private LoadingDialog loadingView;
    /**
     * 进度Bar
     */
    private ManaMySeekBar seekBar;

    /**
     * 章节数据加载请求
     */
    private BaseRequest catalogueRequest;

    /**
     * 章节加载结果
     */
    private ChapterListResult catalogueData;
    private RadioGroup orderGroup;

    /**
     * 下一页
     */
    private Button nextButton;
    /**
     * 上一页
     */
    private Button previousButton;
    /** 客户端请求 */
    private AGetRequest getRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(cn.sw.ui.R.layout.slidepageviewtest_ui);
        setTitle(R.string.g_title_catalogue);
        backButton = null;
        // 读取Activity传递的书籍对象
        book = (BookInfo) getIntent().getSerializableExtra(BOOK_EXTRA_KEY);
        orderGroup = (RadioGroup) findViewById(R.id.opeation_bg);
        orderGroup.setOnCheckedChangeListener(this);
        findViewById(R.id.positive_but).setOnClickListener(this);
        findViewById(R.id.inverted_but).setOnClickListener(this);
        // 下一页按钮
        nextButton = (Button) findViewById(R.id.next_but);
        nextButton.setOnClickListener(this);
        nextButton.setEnabled(false);
        // 上一页按钮
        previousButton = (Button) findViewById(R.id.privouse_but);
        previousButton.setOnClickListener(this);
        previousButton.setEnabled(false);
        // 目录内容
        chapterList = (ListView) findViewById(R.id.list);
        chapterList.setOnItemClickListener(this);
        chapterAdapter = new CatalogueAdapter(this, null);
        chapterList.setAdapter(chapterAdapter);
        pageButton = (Button) findViewById(R.id.skip_btn);
        pageButton
                .setText(getString(R.string.str_page_number, pageIndex));
        seekBar = (ManaMySeekBar) findViewById(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(this);
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The custom seek bar receives the screen density, taken from the default display's
        // metrics.
        seekBar.setDensity(displayMetrics.density);
        pageIndex = 0;
        refreshPage();
    }

    /**
     * 刷新当前页面
     */
    private void refreshPage() {
        if (catalogueData != null) {
            chapterAdapter.setChapters(catalogueData.chapters);
            // Scrolls the list back to its first entry so a newly loaded page starts at the top.
            chapterList.setSelectionAfterHeaderView();
            // Next is enabled only while rows remain after this page: with totalSize 100, page 1
            // checks 80 < 100 and enables it, and page 2 checks 120 < 100 and disables it.
            if ((pageIndex + 1) * 40 < catalogueData.totalSize) {
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }
            // Previous is enabled only when a page before the current one exists.
            if (pageIndex > 0) {
                previousButton.setEnabled(true);
            } else {
                previousButton.setEnabled(false);
            }
            int pageCount = catalogueData.totalSize - 1;
            // For totalSize 100, pageCount is 99 and max, the last 0-based page, is 99 / 40 = 2. A
            // totalSize of 0 or 1 gives a max of 0.
            seekBar.setMax(pageCount > 0 ? pageCount / 40 : 0);
            pageButton.setText(getString(R.string.str_page_number,
                    pageIndex + 1));
            // Seek bar progress is the 0-based page index; onProgressChanged adds 1 for its thumb
            // label.
            seekBar.setProgress(pageIndex);
        } else {
            // 加载目录
            loadCatalogue();
            // The dialog is built only here; the other handlers call show and dismiss on this same
            // instance.
            loadingView = new LoadingDialog(this);
            loadingView.setOnCancelListener(this);
            loadingView.setMessageRes(cn.sw.ui.R.string.msg_loading_catalogue);
            loadingView.show();
        }
    }

    /**
     * 加载目录
     */
    private void loadCatalogue() {
        // A "mobile" operator is loaded through BookApi, which answers via onComplete or onFinish;
        // any other operator goes through ApiClient with the operator name passed along, which
        // answers via onResult or onError. The returned request is kept so onCancel can stop it.
        if ("mobile".equals(book.opeName)) {
            catalogueRequest = BookApi.getInstance().loadCatalog(book.serial, pageIndex, sortOrder, this);
        } else {
            getRequest = ApiClient.getInstance().getBookMenu(this,book.serial, pageIndex, sortOrder, book.opeName);
        }
    }

    @Override
    public final void onComplete(BaseRequest request, int rspCode, int dataType,
                                 Object data) {
        // The data is cast to the parser model's ChapterListResult, the type refreshPage reads.
        loadingView.dismiss();
        catalogueData = (ChapterListResult) data;
        refreshPage();
    }

    /* 加载小说目录异常信息结束 */
    @Override
    public final void onFinish() {
        // Only the dialog closes and a network error toast appears; catalogueData keeps the last
        // loaded page.
        loadingView.dismiss();
        ToastHelper.makeToast(this, R.string.msg_net_error);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Either request field may be set, depending on which path loadCatalogue took, so both are
        // checked.
        if (catalogueRequest != null) {
            catalogueRequest.cancel();
        }
        if (getRequest != null){
        	AHttpEngine.getInstance().removeRequest(getRequest);
        }

        // Cancelling the loading dialog ends the activity rather than returning to the previous
        // page.
        finish();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkId) {
        if (checkId == R.id.inverted_but) {// 倒序
            // Reloads only when the order really changes, and restarts at page 0 because page
            // contents depend on the order.
            if (sortOrder != "desc") {
                sortOrder = "desc";
                loadingView.setMessageRes(cn.sw.ui.R.string.msg_loading_catalogue);
                loadingView.show();
                pageIndex = 0;
                loadCatalogue();
            }
        } else {
            if (checkId == R.id.positive_but) {// 正序
                if (sortOrder != "asc") {
                    sortOrder = "asc";
                    loadingView.setMessageRes(cn.sw.ui.R.string.msg_loading_catalogue);
                    loadingView.show();
                    pageIndex = 0;
                    loadCatalogue();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.next_but) {

            loadingView.setMessageRes(cn.sw.ui.R.string.msg_loading_catalogue);
            loadingView.show();
            // The index moves before the request goes out; the shown list changes only when the
            // result arrives.
            pageIndex = pageIndex + 1;
            loadCatalogue();

        }else if (view.getId() == R.id.privouse_but) {

            loadingView.setMessageRes(cn.sw.ui.R.string.msg_loading_catalogue);
            loadingView.show();
            pageIndex = pageIndex - 1;
            loadCatalogue();

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onError(long requestId, Bundle extras) {
        loadingView.dismiss();
        ToastHelper.makeToast(this, R.string.msg_net_error);
    }

    @Override
    public void onItemClick(AdapterView adapter, View view, int position,
                            long longId) {
        if (adapter.getId() == R.id.list) {
            ChapterInfo chapter = (ChapterInfo) adapter
                    .getItemAtPosition(position);
            Intent intent = new Intent();
            intent.setClass(this, ReadBookActivity.class);
            // Changes the shared book so the reader opens at the start of the chosen chapter. The
            // reader opens a shelf book from its stored copy, so the pick is stored there too.
            BookInfo stored = BookDao.getInstance().getBookBySerial(book.serial);
            if (stored != null) {
                book = stored;
            }
            book.readState.chapterId = chapter.chapterId;
            book.readState.offset = 0;
            BookDao.getInstance().updateBook(book);
            ReadBookActivity.start(this, book);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // Reads progress from the bar passed in and shows it 1-based on the thumb, so progress 0
        // shows "1".
        int indexPag = seekBar.getProgress();
        this.seekBar.setThumbText(String.valueOf(indexPag + 1));
    }

    @Override
    public void onResult(long requestId, Bundle extras, AHandledResult result) {
        // The network response is a different ChapterListResult type, whose chapterList field
        // holds the parser model that the rest of the class uses.
        com.quararex.client.response.ChapterListResult response = (com.quararex.client.response.ChapterListResult) result.mObj;
        loadingView.dismiss();
        // Only dataState "1" counts as success. Otherwise the dialog closes with no message and
        // the previous page stays shown.
        boolean success = response.dataState != null && response.dataState.equals("1");
        if (success) {
            catalogueData = response.chapterList;
            refreshPage();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        // Loading waits until the thumb is released, so a drag across many pages sends one
        // request, for the final page only.
        pageIndex = bar.getProgress();
        loadingView.setMessageRes(cn.sw.ui.R.string.msg_loading_catalogue);
        loadingView.show();
        loadCatalogue();
    }
}
