package com.quararex.client.activity.helper;

import android.view.View;

final class GuideClickListener implements android.view.View.OnClickListener
{
	@Override
	public void onClick(View v) {
		owner.dialog.dismiss();
	}
    
    GuideClickListener(BookshelfGuideDialog owner)
    {
    	this.owner = owner;
    }
    
    final BookshelfGuideDialog owner;
}
