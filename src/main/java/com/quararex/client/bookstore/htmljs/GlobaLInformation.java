/*
 * Gives page JavaScript the user id and channel passed to the constructor, plus a fixed API root,
 * through @JavascriptInterface getters; the public fields can still be reassigned.
 */
package com.quararex.client.bookstore.htmljs;

import android.webkit.JavascriptInterface;

public class GlobaLInformation {

	public String mUid = "";
	public String mChannel;

	public GlobaLInformation(String uid, String channel) {
		mUid = uid;
		mChannel = channel;
	}

	@JavascriptInterface
	public String getUid() {
		return mUid;
	}

	@JavascriptInterface
	public String getChannel() {
		return mChannel;
	}

	@JavascriptInterface
	public String getRootURL() {
		return "http://api.reader.example:8096/4GReadAPP/";
	}

}
