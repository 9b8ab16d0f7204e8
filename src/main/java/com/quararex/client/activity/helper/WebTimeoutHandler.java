package com.quararex.client.activity.helper;

import android.os.Handler;
import android.os.Message;

import com.quararex.client.r367495779.R;

final class WebTimeoutHandler extends Handler
{

    public final void handleMessage(Message message)
    {
        switch (message.what)
        {
        default:
            return;

        case 1:
            owner.failed = true;
            owner.progressBar.setVisibility(8);
            owner.webView.setVisibility(8);
            owner.errorView.setVisibility(0);
            owner.errorView.findViewById(R.id.request).setOnClickListener(owner);
            owner.progressLayout.setVisibility(8);
            owner.loadingAnimation.stop();
            break;

        case 2:
            owner.timeoutHandler.removeMessages(1);
            if (owner.failed)
            {
                owner.progressBar.setVisibility(8);
                owner.webView.setVisibility(8);
                owner.errorView.setVisibility(0);
                owner.errorView.findViewById(R.id.request).setOnClickListener(owner);
                owner.progressLayout.setVisibility(8);
                owner.loadingAnimation.stop();
            } else
            {
                owner.progressBar.setVisibility(8);
                owner.webView.setVisibility(0);
                owner.errorView.setVisibility(8);
                owner.progressLayout.setVisibility(8);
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
