/*
 * Links a WebView's load events to OtherWebActivity. A page start hides its progress bar. A load
 * error is not handled here but posted as message 1 to the activity's handler, which marks the
 * page loaded, shows the error and refreshes.
 */
package com.quararex.client.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class OtherWebViewClient extends WebViewClient {

	final OtherWebActivity activity;

	OtherWebViewClient(OtherWebActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * The finish event is ignored, so the bar's visibility is decided only by onPageStarted and by
	 * the handler.
	 */
	public final void onPageFinished(WebView webview, String url) {
	}

	public final void onPageStarted(WebView webview, String url, Bitmap bitmap) {
		// The bar is hidden as soon as a page starts loading.
		activity.progressBar.setVisibility(View.GONE);
		super.onPageStarted(webview, url, bitmap);
	}

	public final void onReceivedError(WebView webview, int errorCode, String description, String failingUrl) {
		// Posting through the handler puts the error display on the handler's queue instead of
		// running it inside the WebView callback.
		activity.handler.sendEmptyMessage(1);
	}
}
