package com.quararex.client.activity.helper;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.quararex.client.r367495779.R;

final class UpdateChromeClient extends WebChromeClient {

    public final void onProgressChanged(WebView view, int newProgress) {
        if (newProgress < 100) {
            owner.progressBar.setProgress(newProgress);
        }
    }

    public final void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        TextView textview = (TextView) owner.activity.findViewById(R.id.content);
        if (textview != null) {
            textview.setText(title);
        }
    }

    UpdateChromeClient(UpdateWebController controller) {
        super();
        this.owner = controller;
    }
    final UpdateWebController owner;
}
