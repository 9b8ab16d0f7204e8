/*
 * Runs the messages CountDialog posts. Code 1 rebuilds the title from the string resource with the
 * three counts and colours each count, code 2 dismisses the dialog, and any other code is ignored.
 */
package com.quararex.client.activity.helper;

import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.quararex.client.r367495779.R;

final class CountDialogHandler extends Handler {
	final CountDialog owner;

	CountDialogHandler(CountDialog owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			final String title = owner.context.getString(R.string.str_localbook_nubmer, owner.txtCount, owner.epubCount, owner.umdCount);
			ForegroundColorSpan txtSpan = new ForegroundColorSpan(owner.context.getResources().getColor(cn.sw.ui.R.string.hello));  
			ForegroundColorSpan epubSpan =new ForegroundColorSpan(owner.context.getResources().getColor(cn.sw.ui.R.string.hello));    
			ForegroundColorSpan umdSpan = new ForegroundColorSpan(owner.context.getResources().getColor(cn.sw.ui.R.string.hello));    
			SpannableStringBuilder strbuilder = new SpannableStringBuilder(title);   
			// Each span starts just after a marker and ends at the next closing text. For a title
			// containing "T(12) E", the start is the index of "T(" plus 2, which lands on "1", and
			// the end is the ")" before " E", so exactly "12" is coloured. If a marker is absent,
			// indexOf gives -1 and setSpan throws.
			strbuilder.setSpan(txtSpan, title.indexOf("T(") + 2, title.indexOf(") E"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
			strbuilder.setSpan(epubSpan, title.indexOf("B(") + 2, title.indexOf(") U"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
			// The last count ends at the final ")" in the title, not at a following marker.
			strbuilder.setSpan(umdSpan, title.indexOf("D(") + 2, title.lastIndexOf(")"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
			owner.titleView.setText(strbuilder);
			break;
		case 2:
			owner.dialog.dismiss();
		}
	}
}
