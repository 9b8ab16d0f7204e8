/*
 * Hosts MyCommentsActivity and MyPraiseActivity as two tabs of a TabHost, each tab started from
 * its own intent. Both tab indicators are plain TextViews that share one colour state list and
 * differ only in text and background drawable. The first tab is selected on open. onPause and
 * onResume report the screen to the MobclickAgent analytics library, and those two calls must stay
 * paired.
 */
package com.quararex.client.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.quararex.client.r367495779.R;
import com.umeng.analytics.MobclickAgent;

public class MyCommentsAndPraiseActivity extends TabActivity {
	private Intent commentsIntent;
	private Intent praiseIntent;

	private TabHost tabHost;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comments_and_praise);

		TextView title = (TextView) findViewById(R.id.content);
		title.setText(R.string.g_title_mycomment);

		// The child screens are started by the TabHost when their tabs open, not by this activity.
		commentsIntent = new Intent(this, MyCommentsActivity.class);
		praiseIntent = new Intent(this, MyPraiseActivity.class);

		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup();

		TextView commentsIndicator = new TextView(this);
		ColorStateList csl = getResources().getColorStateList(R.color.btn_color);
		commentsIndicator.setTextColor(csl);
		commentsIndicator.setTextSize(14);
		commentsIndicator.setGravity(Gravity.CENTER);
		commentsIndicator.setText(R.string.str_mycomments);
		commentsIndicator.setBackgroundResource(R.drawable.btn_positive);
		tabHost.addTab(tabHost
				.newTabSpec("comment")
				.setIndicator(commentsIndicator)
				.setContent(commentsIntent));

		TextView praiseIndicator = new TextView(this);
		praiseIndicator.setTextColor(csl);
		praiseIndicator.setTextSize(14);
		praiseIndicator.setGravity(Gravity.CENTER);
		praiseIndicator.setText(R.string.str_mypraise);
		praiseIndicator.setBackgroundResource(R.drawable.btn_inverted);
		tabHost.addTab(tabHost
				.newTabSpec("praise")
				.setIndicator(praiseIndicator)
				.setContent(praiseIntent));

		// Index 0 is the comments tab, since it was added first.
		tabHost.setCurrentTab(0);
	}

	/**
	 * Takes a View so it can act as a click handler; it closes the whole tab screen, including
	 * both child lists.
	 */
	public void on_back(View v) {
		finish();
	}

	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Paired with the onResume call below, so each visible period is reported as one session.
	 */
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
