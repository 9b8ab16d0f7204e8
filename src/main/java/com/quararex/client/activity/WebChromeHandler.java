/*
 * Forwards a WebView's load progress and page title to OtherWebActivity.
 */
package com.quararex.client.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.quararex.client.r367495779.R;

final class WebChromeHandler extends WebChromeClient {
    final OtherWebActivity activity;

    WebChromeHandler(OtherWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
        // At 100 the bar is not set; message 2 goes to activity.handler instead. Only values below
        // 100 are ever written to progressBar.
        if (newProgress >= 100) {
            this.activity.handler.sendEmptyMessage(2);
        } else {
            this.activity.progressBar.setProgress(newProgress);
        }
    }

    @Override
    public final void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        final TextView textView = (TextView)this.activity
                .findViewById(R.id.content);
        // findViewById returns null when the layout has no R.id.content view, and the title is
        // then dropped.
        if (textView != null) {
            textView.setText(title);
        }
    }
}
