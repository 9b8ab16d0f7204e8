/*
 * Runs a four-page first-run guide: onCreate decodes four background bitmaps, inflates four page
 * layouts showing them, collects the pages in the pages list and attaches GuidePagerAdapter to the
 * ViewPager. The enter button on the last page writes the guide setting, then opens MainActivity
 * or SingleBookActivity depending on isInBookShelf. onDestroy recycles the bitmaps.
 */
package com.quararex.client.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.quararex.client.configure.SettingsPrefs;
import com.quararex.client.r367495779.R;

import java.util.ArrayList;

public class GuideActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 页面列表
	 */
	ArrayList pages;
	/**
	 * 进入按钮
	 */
	private View enterButton;
	/**
	 * 引导页面滑动
	 */
	private ViewPager guidePager;
	/**
	 * 页面适配器
	 */
	PagerAdapter pagerAdapter = new GuidePagerAdapter(this);

	/**
	 * 页面1
	 */
	private View page1;
	/**
	 * 页面2
	 */
	private View page2;
	/**
	 * 页面3
	 */
	private View page3;
	/**
	 * 页面4
	 */
	private View page4;

	/**
	 * 页面背景1
	 */
	private Bitmap bitmap1;
	/**
	 * 页面背景2
	 */
	private Bitmap bitmap2;
	/**
	 * 页面背景3
	 */
	private Bitmap bitmap3;
	/**
	 * 页面背景 4
	 */
	private Bitmap bitmap4;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.enter:
			// The setting is written before the next screen starts, and finish then removes the
			// guide from the back stack.
			SettingsPrefs.getInstance().markNotGuide(this);
			Intent intent = new Intent();
			if (SettingsPrefs.getInstance().isInBookShelf(this)) {
				intent.setClass(this, MainActivity.class);
			} else {
				intent.setClass(this, SingleBookActivity.class);
			}
			startActivity(intent);
			finish();
			// Fades in the next screen and fades out the guide instead of using the default
			// transition.
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		guidePager = (ViewPager) findViewById(R.id.viewpager);
		bitmap1 = BitmapFactory.decodeResource(getResources(),
				R.drawable.guide_bg1);

		bitmap2 = BitmapFactory.decodeResource(getResources(),
				R.drawable.guide_bg2);

		bitmap3 = BitmapFactory.decodeResource(getResources(),
				R.drawable.guide_bg3);

		bitmap4 = BitmapFactory.decodeResource(getResources(),
				R.drawable.guide_bg4);


		LayoutInflater inflater = getLayoutInflater();
		inflater = LayoutInflater.from(this);
		page1 = inflater.inflate(R.layout.view_guide1, null);
		ImageView image1 = (ImageView) page1.findViewById(R.id.guide_image1);
		image1.setImageBitmap(bitmap1);
		page2 = inflater.inflate(R.layout.view_guide2, null);
		ImageView image2 = (ImageView) page2.findViewById(R.id.guide_image2);
		image2.setImageBitmap(bitmap2);
		page3 = inflater.inflate(R.layout.view_guide3, null);
		ImageView image3 = (ImageView) page3.findViewById(R.id.guide_image3);
		image3.setImageBitmap(bitmap3);
		page4 = inflater.inflate(R.layout.view_guide4, null);
		ImageView image4 = (ImageView) page4.findViewById(R.id.guide_image4);
		image4.setImageBitmap(bitmap4);

		// Only the fourth page has the enter button, so the user must swipe to the end to leave.
		enterButton = page4.findViewById(R.id.enter);
		enterButton.setOnClickListener(this);
		pages = new ArrayList();
		pages.add(page1);
		pages.add(page2);
		pages.add(page3);
		pages.add(page4);

		guidePager.setAdapter(pagerAdapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each bitmap is recycled only if it was decoded and not already recycled, which frees its
		// pixel memory as the screen closes.
		if (bitmap1 != null && !bitmap1.isRecycled()) {
			bitmap1.recycle();
		}
		if (bitmap2 != null && !bitmap2.isRecycled()) {
			bitmap2.recycle();
		}
		if (bitmap3 != null && !bitmap3.isRecycled()) {
			bitmap3.recycle();
		}
		if (bitmap4 != null && !bitmap4.isRecycled()) {
			bitmap4.recycle();
		}
	}
}
