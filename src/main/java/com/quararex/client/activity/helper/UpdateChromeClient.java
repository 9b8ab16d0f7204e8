package com.quararex.client.activity.helper;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.quararex.client.r367495779.R;

final class UpdateChromeClient extends WebChromeClient {

    public final void onProgressChanged(WebView webview, int i) {
        if (i < 100) {
            owner.progressBar.setProgress(i);
        }
    }

    public final void onReceivedTitle(WebView webview, String s) {
        super.onReceivedTitle(webview, s);
        TextView textview = (TextView) owner.activity.findViewById(R.id.content);
        if (textview != null) {
            textview.setText(s);
        }
    }

    UpdateChromeClient(UpdateWebController updatewebcontroller) {
        super();
        this.owner = updatewebcontroller;
    }
    final UpdateWebController owner;
}
