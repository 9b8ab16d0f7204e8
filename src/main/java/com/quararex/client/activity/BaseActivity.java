package com.quararex.client.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quararex.client.configure.ConfigureApp;
import com.quararex.client.r367495779.R;

/**
 * Base of the app's screens: each one is registered with the application (configureApp), whose
 * exitApp() the screens call on Back.
 */
public class BaseActivity extends Activity {

	protected ConfigureApp configureApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		configureApp = (ConfigureApp) getApplication();
		configureApp.addActivity(this);
	}

	/**
	 * The title goes into the header's content view, where the layout has one.
	 */
	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		View content = findViewById(R.id.content);
		if (content instanceof TextView)
			((TextView) content).setText(title);
	}
}
