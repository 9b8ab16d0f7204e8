package com.quararex.client.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The Sina entry of the personal screen: a text button, wired by PersonalActivity.
 */
public class LoginButton extends TextView {

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
