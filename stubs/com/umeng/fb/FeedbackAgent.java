/*
 * Stand-in for com.umeng.fb.FeedbackAgent of the Umeng feedback SDK, whose feedback screen talks
 * to Umeng's servers. Its screen is replaced by the project's own: startFeedbackActivity() starts
 * MyFreebackActivity, which sends the text to the book server.
 */
package com.umeng.fb;

import android.content.Context;
import android.content.Intent;

import com.quararex.client.activity.MyFreebackActivity;

public class FeedbackAgent {

	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public void startFeedbackActivity() {
		context.startActivity(new Intent(context, MyFreebackActivity.class));
	}
}
