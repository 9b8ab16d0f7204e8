/*
 * Draws a cover-style page turn: the back page's bitmap stays fixed while the front page's bitmap
 * slides sideways over it by dragOffset, edged by two shadow strips. startDrag records the touch
 * origin, updateDrag and startAnimation turn later x values into dragOffset and direction, and
 * endScroll or onDragEnd start the scroller that carries the page off.
 */
package com.quararex.client.book.reader.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;

/**
 * Cover animation
 */
public final class CoverPageAnimation extends PageAnimation {
    /**
     * Opaque grey fading to fully transparent grey, so each shadow is darkest at the page edge.
     */
    private int[] shadowColors = { 0xFF222222, 0x00222222 };
    private GradientDrawable leftShadow;
    private GradientDrawable rightShadow;

    public CoverPageAnimation(PageWidget pageWidget, PageBuffer pageBuffer) {
        super(pageWidget, pageBuffer);
        rightShadow = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, shadowColors);
        rightShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        leftShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, shadowColors);
        leftShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    }

    @Override
    public final void endScroll() {
        if (direction == DIRECTION_NEXT) {
            // Ends at width whatever the offset: width 1080 and dragOffset 300 give a 780 px move
            // over 500 ms.
            scroller.startScroll(dragOffset, 0, -dragOffset + width, 0, 500); // Definitely
                                                                              // turn
                                                                              // the
                                                                              // page
            pageWidget.postInvalidate();
        } else if (direction == DIRECTION_PREV) {
            scroller.startScroll(dragOffset, 0, -dragOffset - width, 0, 500);
            pageWidget.postInvalidate();
        }
        startX = 0;
        direction = DIRECTION_NONE;
    }

    @Override
    public final void startAnimation(int x) {
        int newDirection = DIRECTION_NONE;
        dragOffset = x - startX;
        // Direction follows the sign of the offset: startX 500 and x 420 give -80, so
        // DIRECTION_PREV; no movement gives DIRECTION_NONE.
        newDirection = dragOffset > 0 ? DIRECTION_NEXT : dragOffset < 0 ? DIRECTION_PREV
                : DIRECTION_NONE;
        if (direction != newDirection) {
            animating = true;
            // A change from one real direction to the other sets tapTurn; the first change away
            // from NONE only sets animating.
            if (direction != DIRECTION_NONE)
                tapTurn = true;
            direction = newDirection;
        }
    }

    @Override
    public final void startDrag(int x, int y) {
        startX = x;
        startY = y;
    }

    @Override
    public final void updateDrag(int x, int y) {
        dragOffset = x - startX;
        pageWidget.postInvalidate();
    }

    @Override
    protected final void drawPageContent(Canvas canvas) {
        Bitmap bitmap = controller.getBackBitmap();
        canvas.save();
        canvas.translate(0, 0);
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.restore();

        bitmap = controller.getFrontBitmap();
        canvas.save();
        // Shadows are drawn only while part of the front page is on screen: a 20 px strip left of
        // its left edge and another right of its right edge.
        if (dragOffset > -width && dragOffset < width) {
            rightShadow.setBounds(dragOffset - 20, 0, dragOffset, this.height);
            rightShadow.draw(canvas);
            
             leftShadow.setBounds(width + dragOffset, 0, width+dragOffset+20, this.height);
             leftShadow.draw(canvas);
             
        }
        canvas.translate(dragOffset, 0);
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.restore();
    }

    /**
     * Release a drag
     */
    @Override
    public final void onDragEnd(int x, int y) {
        // Shifting right by one halves the width, so a release on the left half goes back and one
        // on the right half goes forward.
        if (x < width >> 1) {
            super.tryPrevPage();
            scroller.startScroll(0, 0, width, 0, 500);
             pageWidget.postInvalidate();
        } else {
            super.tryNextPage();
            scroller.startScroll(0, 0, -width, 0, 500);
             pageWidget.postInvalidate();
        }
    }
}
