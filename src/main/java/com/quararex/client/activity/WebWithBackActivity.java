/*
 * Web page screen for the "url" extra, driven by UpdateWebController. Back first steps back in the
 * web history and leaves only when that is not possible. It also builds a gesture detector with
 * itself as the listener.
 */
package com.quararex.client.activity;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.quararex.client.activity.helper.UpdateWebController;
import com.quararex.client.r367495779.R;

public class WebWithBackActivity extends BaseWithBackActivity implements GestureDetector.OnGestureListener {

    private UpdateWebController webHelper;

    @Override
    public void onBackPressed() {
        // goBackIfPossible returning false means there is no history to go back to, so the usual
        // back handling finishes the screen.
        if (!webHelper.goBackIfPossible()) {
            super.onBackPressed();
        }
    }

    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_with_back);

        // This activity is the gesture listener.
        gestureDetector = new GestureDetector(this);

        url = getIntent().getStringExtra("url");
        webHelper = new UpdateWebController(this, url);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning false from onDown means this listener does not claim the touch.
        return false;
    }

}
