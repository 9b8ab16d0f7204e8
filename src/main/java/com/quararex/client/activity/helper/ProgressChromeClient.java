package com.quararex.client.activity.helper;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.quararex.client.r367495779.R;

final class ProgressChromeClient extends WebChromeClient
{

    public final void onProgressChanged(WebView webview, int i)
    {
        if (i < 100)
        {
            owner.progressBar.setProgress(i);
        }
    }

    public final void onReceivedTitle(WebView webview, String s)
    {
        super.onReceivedTitle(webview, s);
        TextView textview = (TextView)owner.container.findViewById(R.id.content);
        if (textview != null)
        {
            textview.setText(s);
        }
    }

    ProgressChromeClient(WebPageController webpagecontroller)
    {
        super();
        this.owner = webpagecontroller;
    }
    
    final WebPageController owner;
}
