/*
 * Draws a slide page turn: the background is painted first, then the back page's bitmap rides in
 * beside the front page, both shifted by dragOffset so they move together. startDrag records the
 * origin, updateDrag and startAnimation compute dragOffset and direction, and endScroll or
 * onDragEnd start a 500 ms scroll followed by a redraw request.
 */
package com.quararex.client.book.reader.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * Slide animation
 */
public final class SlidePageAnimation extends PageAnimation {

    public SlidePageAnimation(PageWidget pageWidget, PageBuffer pageBuffer) {
        super(pageWidget, pageBuffer);
    }

    @Override
    public final void endScroll() {
        if (direction == DIRECTION_NEXT) {
            scroller.startScroll(dragOffset, 0, -dragOffset + width, 0, 500); // definitely
                                                                              // turn
                                                                              // the
                                                                              // page
            pageWidget.postInvalidate();
        } else if (direction == DIRECTION_PREV) {
            scroller.startScroll(dragOffset, 0, -dragOffset - width, 0, 500); // definitely
                                                                              // turn
                                                                              // the
                                                                              // page
            pageWidget.postInvalidate();
        }
        // Only startX is reset; direction keeps its value until startAnimation sees a different
        // sign.
        startX = 0;
    }

    @Override
    public final void startAnimation(int x) {
        int newDirection = DIRECTION_NONE;
        dragOffset = x - startX;
        newDirection = dragOffset > 0 ? DIRECTION_NEXT : (dragOffset < 0 ? DIRECTION_PREV
                : DIRECTION_NONE);
        if (direction != newDirection) {
            animating = true;
            if (direction != DIRECTION_NONE)
                tapTurn = true;
            direction = newDirection;
        }
    }

    /**
     * Start the drag
     */
    @Override
    public final void startDrag(int x, int y) {
        // Only x matters for this animation; startY is not recorded.
        startX = x;
    }

    /**
     * Update the drag
     */
    @Override
    public final void updateDrag(int x, int y) {
        dragOffset = x - startX;
        pageWidget.postInvalidate();
    }

    /**
     * Draw the page
     */
    @Override
    protected final void drawPageContent(Canvas canvas) {

        // mode 1 tiles the background, any other mode stretches it
        if (controller.getSettings().getMode() == 1) {
            Bitmap bitmap = controller.getSettings().getBackground();
            // Ceiling division gives enough tiles to cover the page: width 1080 and a 256 px tile
            // give (1080 + 255) / 256 = 5 columns, the last one cut off at the edge.
            int widthCount = (controller.getSettings().getWidth()
                    + bitmap.getWidth() - 1)
                    / bitmap.getWidth();
            int heightCount = (controller.getSettings().getHeight()
                    + bitmap.getHeight() - 1)
                    / bitmap.getHeight();
            for (int i = 0; i < heightCount; i++) {
                for (int j = 0; j < widthCount; j++) {
                    canvas.drawBitmap(bitmap, j * bitmap.getWidth(),
                            i * bitmap.getHeight(), null);
                }
            }

        } else {
            Bitmap bitmap = controller.getSettings().getBackground();
            // Each axis is scaled separately, so the bitmap fills the page exactly and its aspect
            // ratio is not kept; a 540x960 bitmap on 1080x1920 gets 2.0 on both.
            float scale_width = (float) controller.getSettings().getWidth()
                    / (float) bitmap.getWidth();
            float scale_height = (float) controller.getSettings().getHeight()
                    / (float) bitmap.getHeight();
            Matrix matrix = new Matrix();
            matrix.postScale(scale_width, scale_height);
            canvas.drawBitmap(bitmap, matrix, new Paint());
        }

        Bitmap bitmap = controller.getBackBitmap();
        float dx = 0;
        // The back page sits on the side the front page leaves: width 1080 and dragOffset 300 give
        // dx -780, showing its right 300 px at the left; dragOffset -300 gives 780. At 0 it lies
        // fully off screen to the right.
        if (dragOffset > 0) {
            dx = -width + dragOffset; // left fly
        } else {
            dx = width + dragOffset; // right fly
        }
        canvas.save();
        canvas.translate(dx, 0);
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.restore();

        bitmap = controller.getFrontBitmap();
        canvas.save();
        canvas.translate(dragOffset, 0);
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.restore();
    }

    /**
     * Stop the drag
     */
    @Override
    public final void onDragEnd(int x, int y) {
        if (x < width >> 1) {
            // The scroll and redraw start only when the page change is accepted; otherwise the
            // release does nothing visible.
            if (super.tryPrevPage()) {
                scroller.startScroll(0, 0, width, 0, 500);
                pageWidget.postInvalidate();
            }

        } else {
            if (super.tryNextPage()) {
                scroller.startScroll(0, 0, -width, 0, 500);
                pageWidget.postInvalidate();
            }
        }
    }

}
