/*
 * Hosts four web pages in a ViewPager, one WebFragment for each, and four tab labels whose click
 * listeners carry the page indexes 0 to 3. It also sets up an indicator line whose offsets are
 * quarters of the screen width. Pressing back is caught on key down and switches the parent
 * MainActivity to its first tab instead of finishing. The activity registers itself with the
 * application and logs an analytics event when created.
 */
package com.quararex.client.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quararex.client.activity.adapter.BookStorePagerAdapter;
import com.quararex.client.activity.catalogue.WebFragment;
import com.quararex.client.configure.ConfigureApp;
import com.quararex.client.r367495779.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class BookStoreActivity extends FragmentActivity {

	private Resources resources;
	private TextView tabActivity, tabGroups, tabFriends, tabChat;
	ImageView bottomLine;
	/**
	 * Quarter-screen steps for the indicator; for example, a 1080-pixel-wide screen gives 270, 540
	 * and 810.
	 */
	int offsetOne, offsetTwo, offsetThree;
	private int currentTab = 0;
	int currentIndex = 0;
	ViewPager viewPager;
	ArrayList fragments;

	public void backOnClick(View v) {
		this.finish();
	}

	/**
	 * Only the back key's ACTION_DOWN is consumed here; every other event, including the back
	 * key's release, goes to the default dispatch.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		int action = event.getAction();
		boolean consumed = false;
		if (action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
			MainActivity mainActivity = (MainActivity) getParent();
			mainActivity.selectFirstTab();
			consumed = true;
		} else {
			consumed = super.dispatchKeyEvent(event);
		}
		return consumed;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store2);
		resources = getResources();
		bottomLine = (ImageView) findViewById(R.id.iv_bottom_line);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		offsetOne = (int) (screenW / 4.0);
		offsetTwo = offsetOne * 2;
		offsetThree = offsetOne * 3;
		tabActivity = (TextView) findViewById(R.id.tv_tab_activity);
		tabGroups = (TextView) findViewById(R.id.tv_tab_groups);
		tabFriends = (TextView) findViewById(R.id.tv_tab_friends);
		tabChat = (TextView) findViewById(R.id.tv_tab_chat);
		tabActivity.setOnClickListener(new TabClickListener(this, 0));
		tabGroups.setOnClickListener(new TabClickListener(this, 1));
		tabFriends.setOnClickListener(new TabClickListener(this, 2));
		tabChat.setOnClickListener(new TabClickListener(this, 3));
		viewPager = (ViewPager) findViewById(R.id.vPager);
		fragments = new ArrayList();

		// One buffer is reused: setLength(0) empties it before each address, and the first page
		// uses the bare base path.
		StringBuffer url = new StringBuffer();
		url.append("http://api.reader.example:8096/read/");
		WebFragment activityFragment = WebFragment.newInstance(0, url.toString());
		url.setLength(0);
		url.append("http://api.reader.example:8096/read/");
		url.append("category.html");
		WebFragment groupFragment = WebFragment.newInstance(1, url.toString());
		url.setLength(0);
		url.append("http://api.reader.example:8096/read/");
		url.append("rank.html");
		WebFragment friendFragment = WebFragment.newInstance(2, url.toString());
		url.setLength(0);
		url.append("http://api.reader.example:8096/read/");
		url.append("search.html");
		WebFragment chatFragment = WebFragment.newInstance(3, url.toString());

		fragments.add(activityFragment);
		fragments.add(groupFragment);
		fragments.add(friendFragment);
		fragments.add(chatFragment);
		viewPager.setOnPageChangeListener(new BookStorePageChangeListener(this));
		// The pager adapter receives the fragments in tab order, so page index i matches the
		// listener given index i.
		viewPager.setAdapter(new BookStorePagerAdapter(this.getSupportFragmentManager(), fragments));
		viewPager.setCurrentItem(0);
		((ConfigureApp) getApplication()).addActivity(this);
		MobclickAgent.onEvent(this, "bookstore_activity");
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
	 * Not calling super means the framework's view and fragment state is not written into
	 * outState.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// do nothing
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
}
