package com.quararex.client.activity.helper;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.quararex.client.bookstore.htmljs.JavaScriptInterface;
import com.quararex.client.r367495779.R;

final class WebTimeoutHandler extends Handler
{

    public final void handleMessage(Message message)
    {
        switch (message.what)
        {
        default:
            return;

        case JavaScriptInterface.CMD_ERROR:
            owner.failed = true;
            owner.progressBar.setVisibility(View.GONE);
            owner.webView.setVisibility(View.GONE);
            owner.errorView.setVisibility(View.VISIBLE);
            owner.errorView.findViewById(R.id.request).setOnClickListener(owner);
            owner.progressLayout.setVisibility(View.GONE);
            owner.loadingAnimation.stop();
            break;

        case JavaScriptInterface.CMD_SUCCESS:
            owner.timeoutHandler.removeMessages(JavaScriptInterface.CMD_ERROR);
            if (owner.failed)
            {
                owner.progressBar.setVisibility(View.GONE);
                owner.webView.setVisibility(View.GONE);
                owner.errorView.setVisibility(View.VISIBLE);
                owner.errorView.findViewById(R.id.request).setOnClickListener(owner);
                owner.progressLayout.setVisibility(View.GONE);
                owner.loadingAnimation.stop();
            } else
            {
                owner.progressBar.setVisibility(View.GONE);
                owner.webView.setVisibility(View.VISIBLE);
                owner.errorView.setVisibility(View.GONE);
                owner.progressLayout.setVisibility(View.GONE);
                owner.loadingAnimation.stop();
            }
            break;
        }
        owner.pullRefresh.a();
    }

    WebTimeoutHandler(WebPageController controller)
    {
        super();
        this.owner = controller;
    }
    
    final WebPageController owner;
}
