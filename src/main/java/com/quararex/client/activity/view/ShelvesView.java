/*
 * GridView subclass whose constructors and drawing all pass straight to GridView, so it draws as a
 * plain grid.
 */
package com.quararex.client.activity.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.GridView;

public class ShelvesView extends GridView {

	public ShelvesView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShelvesView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}
}
