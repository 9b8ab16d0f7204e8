/*
 * Stand-in for com.umeng.fb.FeedbackAgent of the Umeng feedback SDK, whose feedback screen talks
 * to Umeng's servers. Plain: it opens nothing and sends nothing.
 */
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {

	public FeedbackAgent(Context context) {
	}

	public void startFeedbackActivity() {
	}
}
