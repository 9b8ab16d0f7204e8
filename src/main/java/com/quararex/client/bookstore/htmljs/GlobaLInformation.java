package com.quararex.client.bookstore.htmljs;

public class GlobaLInformation {

	public String mUid = "";
	public String mChannel;

	public GlobaLInformation(String uid, String channel) {
		mUid = uid;
		mChannel = channel;
	}

	public String getUid() {
		return mUid;
	}

	public String getChannel() {
		return mChannel;
	}

	public String getRootURL() {
		return "http://api.reader.example:8096/4GReadAPP/";
	}

}
