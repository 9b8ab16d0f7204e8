package com.quararex.client.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TextView;

import com.quararex.client.activity.view.ToastHelper;
import com.quararex.client.book.BookDao;
import com.quararex.client.book.BookInfo;
import com.quararex.client.configure.ConfigureApp;
import com.quararex.client.r367495779.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

@SuppressWarnings("deprecation")
public class MainActivity extends TabActivity {

	private TabHost tabHost;

	private Intent bookshelfIntent;
	private Intent bookstoreIntent;
	private Intent discoveryIntent;
	private Intent myIntent;

    private Handler handler = new UpdateHandler(this);

    private TextView createTabIndicator(int id, int text){
		TextView t= new TextView(this);
		t.setText(text);
		t.setTextColor(getResources().getColorStateList(R.color.g_main_bottom_color));
		t.setTextSize(12);
		t.setGravity(Gravity.CENTER_HORIZONTAL);
		t.setPadding(0, 5, 0, 0);
    	t.setCompoundDrawablePadding(5);
    	t.setCompoundDrawablesWithIntrinsicBounds(0, id, 0, 0);

    	return t;
    }

	private void handleIntent(Intent intent) {
    	String action = intent.getAction();
    	if (Intent.ACTION_VIEW.equals(action)){
    		// 添加本地书
    		Uri uri = intent.getData();
    		String path= uri.getPath();
    		BookInfo bi = BookDao.getInstance().getBookByPath(path);
    		if (null == bi){
    			bi = new BookInfo();
    			// 默认先解析文件名字.
    			String name = new File(uri.getPath()).getName();
    			int dot = name.lastIndexOf(".");
    			bi.name = dot >= 0 ? name.substring(0, dot) : name;
    			bi.path = path;
    			bi.lastTime = System.currentTimeMillis();
    			bi.serial = "local_"+bi.lastTime;

    			// insert book
    			bi.bookId = (int) BookDao.getInstance().insertBook(bi);
    		}
    		ReadBookActivity.start(this, bi);
    	}else if ("com.quararex.client".equals(action)){
    		// 打开书籍.
    		String serial = intent.getStringExtra("BOOK");
    		if (null != serial){
    			BookInfo bi = BookDao.getInstance().getBookBySerial(serial);
	    		if (null != bi){
	    			ReadBookActivity.start(this, bi);
	    		}else{
	    			ToastHelper.makeToast(this, R.string.g_msg_book_has_delete);
	    		}
    		}
    	}
    }



	 /**
     * Show bottom tabs.
     */
    public final void showTabs(){
    	findViewById(android.R.id.tabs).setVisibility(View.VISIBLE);
    }

    public final void hideTabs(){
    	findViewById(android.R.id.tabs).setVisibility(View.GONE);
    }
    public final void selectFirstTab(){
    	tabHost.setCurrentTab(0);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉窗体标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_main);

		// create
		bookshelfIntent = new Intent(this,BookShelfActivity.class);
		bookstoreIntent = new Intent(this, BookStoreActivity.class);
		myIntent = new Intent(this, MyActivity.class);
		discoveryIntent = new Intent(this, DiscoveryWebActivity.class);
		discoveryIntent.putExtra("url",new StringBuffer().append("http://api.example:8096/read/").append("discovery.html").toString());

		tabHost = getTabHost();

		TextView view = createTabIndicator(R.drawable.g_main_bookshelf, R.string.g_main_bottom_bookshelf);
		tabHost.addTab(tabHost.newTabSpec("tag_bookshelf").setIndicator(view).setContent(bookshelfIntent));

		view = createTabIndicator(R.drawable.g_main_bookstore, R.string.g_main_bottom_bookstore);
		tabHost.addTab(tabHost.newTabSpec("tag_bookstore").setIndicator(view).setContent(bookstoreIntent));

		view =createTabIndicator(R.drawable.g_main_discovery, R.string.g_main_bottom_discovery);
		tabHost.addTab(tabHost.newTabSpec("tag_discovery").setIndicator(view).setContent(discoveryIntent));

		view = createTabIndicator(R.drawable.g_main_my, R.string.g_main_bottom_my);
		tabHost.addTab(tabHost.newTabSpec("tag_my").setIndicator(view).setContent(myIntent));

		tabHost.setCurrentTab(0);

		handleIntent(getIntent());

		handler.sendEmptyMessageDelayed(0, 1000);
		((ConfigureApp)getApplication()).addActivity(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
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


}
