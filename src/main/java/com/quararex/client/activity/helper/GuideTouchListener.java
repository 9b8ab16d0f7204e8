package com.quararex.client.activity.helper;

import android.view.MotionEvent;
import android.view.View;

final class GuideTouchListener implements android.view.View.OnTouchListener
{
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		owner.dialog.dismiss();
		return false;
	}
    
    GuideTouchListener(BookshelfGuideDialog owner)
    {
    	this.owner = owner;
    }

    final BookshelfGuideDialog owner;
}
