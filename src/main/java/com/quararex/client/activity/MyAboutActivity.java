package com.quararex.client.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.quararex.client.configure.AppInfo;
import com.quararex.client.r367495779.R;

/**
 * The menu's "about" screen: its title and the app's version.
 */
public class MyAboutActivity extends BaseWithBackActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myabout);
		setTitle(R.string.g_title_myabout);

		((TextView) findViewById(R.id.version)).setText(AppInfo.getInstance().versionName);
	}
}
