package com.quararex.client.activity.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lee.pullrefresh.ui.PullToRefreshWebView;
import com.quararex.client.activity.view.LoadingDialog;
import com.quararex.client.activity.view.ToastHelper;
import com.quararex.client.bookstore.htmljs.GlobaLInformation;
import com.quararex.client.bookstore.htmljs.JavaScriptInterface;
import com.quararex.client.r367495779.R;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public final class UpdateWebController
        implements android.view.View.OnClickListener, android.view.View.OnLongClickListener, com.lee.pullrefresh.ui.i, UmengUpdateListener {

    private LoadingDialog updateDialog;

    public UpdateWebController(Activity activity, String url) {
        this.failed = false;
        this.timeoutHandler = new UpdateTimeoutHandler(this);
        this.url = url;
        this.activity = activity;

        this.pullRefresh = (PullToRefreshWebView) this.activity.findViewById(R.id.pull);
        this.pullRefresh.a(this);
        this.webView = (WebView) this.pullRefresh.b();

        this.webView.setOnLongClickListener(this);
        this.progressBar = (ProgressBar) this.activity.findViewById(R.id.web_bar);
        this.errorView = (LinearLayout) this.activity.findViewById(R.id.error_stub);
        this.progressLayout = (LinearLayout) this.activity.findViewById(R.id.layout_progress);
        this.loadingImage = (ImageView) this.activity.findViewById(R.id.progress_layout);
        this.progressLayout.setVisibility(View.VISIBLE);
        this.loadingAnimation = (AnimationDrawable) this.loadingImage.getBackground();
        this.loadingAnimation.start();
        this.webView.setWebChromeClient(new UpdateChromeClient(this));
        this.webView.setWebViewClient(new UpdateWebViewClient(this));
        this.jsInterface = new JavaScriptInterface(this.activity, this.webView, this.timeoutHandler);
        WebSettings websettings = this.webView.getSettings();
        websettings.setJavaScriptEnabled(true);
        websettings.setDefaultTextEncodingName("utf-8");
        websettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        this.webView.addJavascriptInterface(this.jsInterface, "MIDDLE_WARE");
        this.webView.addJavascriptInterface(new Object(), "FUCKYOU");
        this.webView.setBackgroundColor(Color.TRANSPARENT);
        String channel = com.quararex.client.configure.AppInfo.getInstance().qdChannel;
        this.webView.addJavascriptInterface(new GlobaLInformation(this.activity.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("userid", "0"), channel), "GL");
        this.webView.loadUrl(this.url);
        this.timeoutHandler.sendEmptyMessageDelayed(JavaScriptInterface.CMD_ERROR, JavaScriptInterface.TIMEOUT);
    }

    /**
     * 是否消耗了事件 true：是 false：否（回退）
     */
    public boolean goBackIfPossible() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void a() {
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
         if (v.getId() == R.id.alert_ok) {
            updateDialog = new LoadingDialog(activity);
            updateDialog.enableCancel();
            updateDialog.setMessageRes(R.string.g_check_updateclient);
            updateDialog.show();
            UmengUpdateAgent.forceUpdate(activity);
            UmengUpdateAgent.setUpdateListener(this);
        }
        else  if (v.getId() == R.id.alert_cancel) {
        }
        else if (v.getId() == R.id.request) {
            failed = false;
            progressLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
            loadingAnimation.start();
            webView.loadUrl(url);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        return true;
    }

    @Override
    public void onUpdateReturned(int statusCode, UpdateResponse updateResponse) {
        updateDialog.dismiss();
        switch (statusCode) {
            case 0:
                break;
            case 1: // has no update
                ToastHelper.makeToast(activity, R.string.g_msg_is_newest_client);
                break;
            case 2: // none wifi
                ToastHelper.makeToast(activity, "\u6ca1\u6709wifi\u8fde\u63a5\uff0c \u53ea\u5728wifi\u4e0b\u66f4\u65b0");
                break;
            case 3: // time out
                ToastHelper.makeToast(activity, "\u8d85\u65f6");
                break;
        }
    }
    private String url;
    AnimationDrawable loadingAnimation;
    LinearLayout progressLayout;
    LinearLayout errorView;
    boolean failed;
    Handler timeoutHandler;
    private ImageView loadingImage;
    WebView webView;
    ProgressBar progressBar;
    private JavaScriptInterface jsInterface;
    PullToRefreshWebView pullRefresh;
    Activity activity;
}
