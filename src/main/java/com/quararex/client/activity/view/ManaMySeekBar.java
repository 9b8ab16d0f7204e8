package com.quararex.client.activity.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The catalogue's page slider: a SeekBar that draws the page number on its thumb.
 */
public class ManaMySeekBar extends SeekBar {
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String thumbText = "";

	public ManaMySeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		setDensity(getResources().getDisplayMetrics().density);
	}

	/** Text size follows the screen density (12dp). */
	public void setDensity(float density) {
		textPaint.setTextSize(12 * density);
		invalidate();
	}

	public void setThumbText(String text) {
		thumbText = text == null ? "" : text;
		invalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Drawable thumb = getThumb();
		if (thumb == null || thumbText.length() == 0) {
			return;
		}
		Rect bounds = thumb.getBounds();
		float x = getPaddingLeft() - getThumbOffset() + bounds.exactCenterX();
		float y = getPaddingTop() + bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2;
		canvas.drawText(thumbText, x, y, textPaint);
	}
}
