package com.quararex.client.activity.helper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.alex.log.ALog;
import com.lee.pullrefresh.ui.PullToRefreshWebView;
import com.quararex.client.activity.MainActivity;
import com.quararex.client.bookstore.htmljs.GlobaLInformation;
import com.quararex.client.bookstore.htmljs.JavaScriptInterface;
import com.quararex.client.configure.AppInfo;
import com.quararex.client.r367495779.R;

public final class WebPageController
    implements android.view.View.OnClickListener, android.view.View.OnLongClickListener, com.lee.pullrefresh.ui.i
{

    public WebPageController(MainActivity activity, ViewGroup container, String url)
    {
        this.failed = false;
        this.timeoutHandler = new WebTimeoutHandler(this);
        this.container = container;
        this.url = url;
        this.activity = activity;
        
        pullRefresh = (PullToRefreshWebView)container.findViewById(R.id.pull);
        pullRefresh.a(this);
        webView = (WebView)pullRefresh.b();
         
        webView.setOnLongClickListener(this);
        progressBar = (ProgressBar)container.findViewById(R.id.web_bar);
        errorView = (LinearLayout)container.findViewById(R.id.error_stub);
        progressLayout = (LinearLayout)container.findViewById(R.id.layout_progress);
        loadingImage = (ImageView)container.findViewById(R.id.progress_layout);
        progressLayout.setVisibility(View.VISIBLE);
        loadingAnimation = (AnimationDrawable)loadingImage.getBackground();
        loadingAnimation.start();
        webView.setWebChromeClient(new ProgressChromeClient(this));
        webView.setWebViewClient(new PageWebViewClient(this));
        jsInterface = new JavaScriptInterface(activity, webView, timeoutHandler);
        WebSettings websettings = webView.getSettings();
        websettings.setJavaScriptEnabled(true);
        websettings.setDefaultTextEncodingName("utf-8");
        websettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.addJavascriptInterface(jsInterface, "MIDDLE_WARE");
        webView.addJavascriptInterface(new Object(), "FUCKYOU");
        webView.setBackgroundColor(Color.TRANSPARENT);
        String channel = AppInfo.getInstance().qdChannel;
        webView.addJavascriptInterface(new GlobaLInformation(activity.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("userid", "0"), channel), "GL");
        webView.loadUrl(url);
        timeoutHandler.sendEmptyMessageDelayed(JavaScriptInterface.CMD_ERROR, JavaScriptInterface.TIMEOUT);
    }

  
    @Override
    public void a()
    {
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v)
    {
        failed = false;
        progressLayout.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        loadingAnimation.start();
        webView.loadUrl(url);
    }
    
    @Override
    public boolean onLongClick(View view) {
        ALog.e("onLongClick");
        return true;
    }

    private String url;
    AnimationDrawable loadingAnimation;
    LinearLayout progressLayout;
    LinearLayout errorView;
    boolean failed;
    Handler timeoutHandler;
    ViewGroup container;
    private ImageView loadingImage;
    WebView webView;
    ProgressBar progressBar;
    private JavaScriptInterface jsInterface;
    PullToRefreshWebView pullRefresh;
    private MainActivity activity;
}
