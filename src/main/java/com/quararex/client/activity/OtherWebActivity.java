/*
 * Loads one URL, passed as the "url" extra, in a pull-to-refresh web view and switches between a
 * loading animation, the page and an error view. The static helpers markLoaded, showError and
 * showPage take the activity as an argument and set its package-visible fields, so code outside
 * the instance can move the screen between these states. The error view's retry button and the
 * pull gesture both reload the same URL.
 */
package com.quararex.client.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lee.pullrefresh.ui.PullToRefreshWebView;
import com.quararex.client.r367495779.R;

public class OtherWebActivity extends BaseWithBackActivity 
	implements View.OnClickListener, com.lee.pullrefresh.ui.i{
	
	PullToRefreshWebView pullToRefresh;
	WebView webView;
	ProgressBar progressBar;
	LinearLayout errorLayout,progressLayout;
	private ImageView progressImage ;
	AnimationDrawable loadingAnimation;
	/**
	 * Cleared on every retry in onClick and set only through markLoaded.
	 */
	boolean loaded=false;
	private String url;
    Handler handler=new OtherWebHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_otherweb);
		
		Intent intent=getIntent();
		url=intent.getStringExtra("url");
		
    	pullToRefresh=(PullToRefreshWebView)findViewById(R.id.pull);
    	// Registers this activity for the pull callback a(), which reloads without resetting the
    	// progress or error views.
    	pullToRefresh.a(this);
    	// The WebView is taken from the pull container rather than looked up by id, so the
    	// settings below apply to the refreshable view.
    	webView=(WebView)pullToRefresh.b();
    	
    	progressBar=(ProgressBar)findViewById(R.id.web_bar);
    	
    	errorLayout=(LinearLayout)findViewById(R.id.error_stub);
    	
    	progressLayout=(LinearLayout)findViewById(R.id.layout_progress);
    	progressImage = (ImageView) findViewById(R.id.progress_layout);
    	
    	progressLayout.setVisibility(View.VISIBLE);

        loadingAnimation = (AnimationDrawable) progressImage.getBackground();
        loadingAnimation.start();
        
        webView.setWebChromeClient(new WebChromeHandler(this));
    	webView.setWebViewClient(new OtherWebViewClient(this));
    	
    	WebSettings webSettings=webView.getSettings();
    	webSettings.setJavaScriptEnabled(true);
    	webSettings.setDefaultTextEncodingName("utf-8");
    	webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
    	
    	webView.loadUrl(url);
	}
	
	@Override
	public void onBackPressed(){
		super.onBackPressed();
	}
	
	@Override
	public void onClick(View v){
		// A retry first returns to the loading state: the flag is cleared, the page and error view
		// are hidden and the animation restarts before the reload.
		loaded=false;
		
		progressLayout.setVisibility(View.VISIBLE);
		webView.setVisibility(View.GONE);
		errorLayout.setVisibility(View.GONE);

        loadingAnimation.start();
		
		webView.loadUrl(url);
	}
	
	@Override
	public final void a(){
		webView.loadUrl(url);
	}

	/**
	 * Sets the flag and always returns true.
	 */
	static boolean markLoaded(OtherWebActivity activity){
		activity.loaded=true;
		return true;
	}

	// shows the error view, whose retry button reloads the page
	static void showError(OtherWebActivity activity){
		activity.progressBar.setVisibility(View.GONE);
		activity.webView.setVisibility(View.GONE);
		activity.errorLayout.setVisibility(View.VISIBLE);
		activity.errorLayout.findViewById(R.id.request).setOnClickListener(activity);
		activity.progressLayout.setVisibility(View.GONE);
		activity.loadingAnimation.start();
	}

	/**
	 * Showing the page hides every loading and error view and stops the animation started in
	 * onCreate or onClick.
	 */
	static void showPage(OtherWebActivity activity){
		activity.progressBar.setVisibility(View.GONE);
		activity.webView.setVisibility(View.VISIBLE);
		activity.errorLayout.setVisibility(View.GONE);
		activity.progressLayout.setVisibility(View.GONE);
		activity.loadingAnimation.stop();
	}
}
