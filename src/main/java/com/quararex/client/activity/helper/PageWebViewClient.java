package com.quararex.client.activity.helper;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class PageWebViewClient extends WebViewClient
{

    public final void onPageFinished(WebView webview, String s)
    {
    }

    public final void onPageStarted(WebView webview, String s, Bitmap bitmap)
    {
        owner.progressBar.setVisibility(8);
        super.onPageStarted(webview, s, bitmap);
    }

    public final void onReceivedError(WebView webview, int i, String s, String s1)
    {
        owner.timeoutHandler.sendEmptyMessage(1);
    }

    PageWebViewClient(WebPageController webpagecontroller)
    {
        super();
        this.owner = webpagecontroller;
    }
    final WebPageController owner;
}
