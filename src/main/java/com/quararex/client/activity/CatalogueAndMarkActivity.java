/*
 * Hosts a book's table of contents. It takes the BookInfo from the intent and adds one fragment to
 * the container: CatalogueFragment when the book's format is 6, LocalCatalogueFragment otherwise.
 * A BookmarkFragment is built with the same argument bundle and handed out by getListFragment, but
 * onCreate adds only the contents fragment. A click on a list with id list finishes the activity
 * with RESULT_OK, and pause and resume are reported to MobclickAgent analytics.
 */
package com.quararex.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.quararex.client.activity.catalogue.BookmarkFragment;
import com.quararex.client.activity.catalogue.CatalogueFragment;
import com.quararex.client.activity.catalogue.LocalCatalogueFragment;
import com.quararex.client.book.BookInfo;
import com.quararex.client.configure.ConfigureApp;
import com.quararex.client.r367495779.R;
import com.umeng.analytics.MobclickAgent;

public class CatalogueAndMarkActivity extends FragmentActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    public static String BOOK_EXTRA_KEY = "BOOK";

    /** 书籍信息 */
    private BookInfo book;

    /** 目录界面 */
    private Fragment contentFragment;

    /** 列表界面 */
    private BookmarkFragment listFragment;

    public final BookmarkFragment getListFragment() {
        return listFragment;
    }

    /** 最小滑动距离 */
    private int minDragDistance = 80;

    /** 最大滑动距离 */
    private int maxDragDistance = 300;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_catalogue_and_mark);

        book = (BookInfo) getIntent().getSerializableExtra(BOOK_EXTRA_KEY);

        // 添加目录Fragment
        listFragment = new BookmarkFragment();
        Bundle arguments = new Bundle();
        // Both fragments share one Bundle, so each reads the book under the same BOOK key.
        arguments.putSerializable(BOOK_EXTRA_KEY, book);
        if (book.format == 6) {
            contentFragment = new CatalogueFragment();
            contentFragment.setArguments(arguments);

        } else {
            contentFragment = new LocalCatalogueFragment();
            contentFragment.setArguments(arguments);

        }
        listFragment.setArguments(arguments);
        FragmentManager mFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.add(R.id.contaier, contentFragment);
        // Unlike commit, this does not throw if the activity state was already saved, though the
        // addition can then be lost on restore.
        transaction.commitAllowingStateLoss();
        ((ConfigureApp) getApplication()).addActivity(this);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onItemClick(AdapterView adapter, View view, int position,
                            long longId) {
        if (adapter.getId() == R.id.list) {
            adapter.getItemAtPosition(position);

            Intent intent = new Intent();
            intent.setClass(this, ReadBookActivity.class);
            // The result intent carries no extras, so the caller learns only that an entry was
            // picked, not which one.
            setResult(RESULT_OK, intent);
            finish();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Has the single View parameter that a layout android:onClick handler needs; it closes without
     * setting a result.
     */
    public void on_back(View v) {
        finish();
    }
}
