package com.quararex.client.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.quararex.client.r367495779.R;

/**
 * A book's cover. reset() puts back the default cover before another book's image is loaded.
 */
public class BookButton extends ImageView {

	public BookButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void reset() {
		setImageResource(R.drawable.local_book_cover);
	}
}
