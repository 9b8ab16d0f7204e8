/*
 * Shows the web page whose address arrives in the "url" extra through UpdateWebController and logs
 * a "discovery_activity" analytics event; pressing back selects MainActivity's first tab instead
 * of closing.
 */
package com.quararex.client.activity;

import android.os.Bundle;

import com.quararex.client.activity.helper.UpdateWebController;
import com.quararex.client.r367495779.R;
import com.umeng.analytics.MobclickAgent;

public class DiscoveryWebActivity extends BaseActivity {

	/**
	 * 页面加载
	 */
	private UpdateWebController webController;
	/**
	 * 发现的地址链接
	 */
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discovery_web);
		setTitle(R.string.g_main_bottom_discovery);
		url = getIntent().getStringExtra("url");
		webController = new UpdateWebController(this, url);
		MobclickAgent.onEvent(this, "discovery_activity");
	}

	/**
	 * getParent() is cast straight to MainActivity, so this screen must run embedded as its child.
	 */
	@Override
	public void onBackPressed() {
		((MainActivity) getParent()).selectFirstTab();
	}
}
