/*
 * Web page screen for the "url" extra, handed to UpdateWebController. Back does not leave: it
 * makes the parent MainActivity select its first tab.
 */
package com.quararex.client.activity;

import android.os.Bundle;

import com.quararex.client.activity.helper.UpdateWebController;
import com.quararex.client.r367495779.R;

public class WebActivity extends BaseWithBackActivity {

    private UpdateWebController webHelper;

    @Override
    public void onBackPressed() {

        ((MainActivity) getParent()).selectFirstTab();
    }

    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        url = getIntent().getStringExtra("url");

        webHelper = new UpdateWebController(this, url);
    }
}
