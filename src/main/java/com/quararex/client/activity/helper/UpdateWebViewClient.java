package com.quararex.client.activity.helper;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quararex.client.bookstore.htmljs.JavaScriptInterface;

final class UpdateWebViewClient extends WebViewClient {

    public final void onPageFinished(WebView view, String url) {
    }

    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        owner.progressBar.setVisibility(View.GONE);
        super.onPageStarted(view, url, favicon);
    }

    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        owner.timeoutHandler.sendEmptyMessage(JavaScriptInterface.CMD_ERROR);
    }

    UpdateWebViewClient(UpdateWebController controller) {
        super();
        this.owner = controller;
    }
    final UpdateWebController owner;
}
