/*
 * Holds the page's paints for three text roles, its pixel size and density, and its margins and
 * insets, and derives the line height and the offsets that centre a page of text. Callers set
 * sizes, colours and margins, then call layoutText, whose results are read back through
 * getLineHeight, getOffsetX and getOffsetY. Margins count only if resetMargins ran before
 * layoutText.
 */
package com.quararex.client.book.reader.view;

import android.graphics.Bitmap;
import android.graphics.Paint;

import com.quararex.client.book.ReaderManager;

/**
 * Layout
 */
public final class PageLayout {

    private Paint primaryPaint;
    private Paint secondaryPaint;
    private Paint tertiaryPaint;
    private Bitmap background;
    /**
     * Starts at 1 and changes only through setMode.
     */
    private int mode = 1;
    private int width;
    private int height;
    private float density;
    private float offsetX;
    private float offsetY;
    private int topMargin;
    private int bottomMargin;
    private int rightMargin;
    private int leftMargin;

    private float lineHeight;

    /**
     * Nothing in this class assigns the insets, so they stay 0 in the centring sums.
     */
    private int topInset;
    private int bottomInset;
    private int rightInset;
    private int leftInset;

    public PageLayout(int width, int height, float density) {
        this.width = width;
        this.height = height;
        this.density = density;
        primaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        secondaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tertiaryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        primaryPaint.setStyle(Paint.Style.FILL);
        primaryPaint.setAntiAlias(true);
        secondaryPaint.setStyle(Paint.Style.FILL);
        secondaryPaint.setAntiAlias(true);
        tertiaryPaint.setStyle(Paint.Style.FILL);
        tertiaryPaint.setAntiAlias(true);
    }

    public final void setSecondaryTextSize() {
        // Scaled by density: density 2 gives 24 px.
        secondaryPaint.setTextSize(12f * density);
    }

    public final void layoutText(float textSize) {
        primaryPaint.setTextSize(textSize * density);
        Paint.FontMetrics fm = primaryPaint.getFontMetrics();
        // Line height is the ceiled glyph height times 1.3; ascent -28.5 and descent 7.5 give 36,
        // then 46.8.
        lineHeight = (float) Math.ceil(fm.descent - fm.ascent);
        lineHeight = (float) (lineHeight * 13.0 / 10.0);
        // From here on primaryPaint is the reader's own paint, so the measurement below uses that
        // paint's text size, and later setPrimaryColor and getPrimaryPaint act on that shared
        // object.
        primaryPaint = ReaderManager.getInstance().getReader().paint;
        final String text = "\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d";
        // breakText returns how many leading characters fit in the reader's lineWidth, so realText
        // is the widest prefix of the sample that fits and offsetWidth is at most lineWidth.
        String realText = text.substring(
                0,
                primaryPaint.breakText(text, true, ReaderManager.getInstance().getReader().lineWidth, null));
        float offsetWidth = primaryPaint.measureText(realText);
        float offsetHeight = ReaderManager.getInstance().getReader().linesPerPage * lineHeight;
        // Half the unused space on each axis: width 1080 with no margins and offsetWidth 1040 give
        // 20; height 1920, bottom margin 20 and 40 lines of 46.8 give 14. A text block larger than
        // the page gives a negative offset.
        offsetX = (width - leftMargin - rightMargin - leftInset - rightInset - offsetWidth) / 2;
        offsetY = (height - topMargin - bottomMargin - topInset - bottomInset - offsetHeight) / 2;
    }

    public final void setPrimaryColor(int color) {
        primaryPaint.setColor(color);
    }

    public final void setBackground(Bitmap background) {
        this.background = background;
    }

    public final void setTertiaryTextSize() {
        tertiaryPaint.setTextSize(12f * density);
    }

    public final void setSecondaryColor(int color) {
        secondaryPaint.setColor(color);
        // setColor also sets alpha, so the 150 alpha must come after it.
        secondaryPaint.setAlpha(150);
    }

    public final void resetMargins() {
        topMargin = 0;
        bottomMargin = 20;
        rightMargin = 0;
        leftMargin = 0;
    }

    public final void setTertiaryColor(int color) {
        tertiaryPaint.setColor(color);
        tertiaryPaint.setAlpha(150);
    }

    public final int getMode() {
        return mode;
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    public final Bitmap getBackground() {
        return background;
    }

    public final Paint getPrimaryPaint() {
        return primaryPaint;
    }

    public final Paint getSecondaryPaint() {
        return secondaryPaint;
    }

    public final Paint getTertiaryPaint() {
        return tertiaryPaint;
    }

    public final float getLineHeight() {
        return lineHeight;
    }

    public final float getOffsetX() {
        return offsetX;
    }

    public final float getOffsetY() {
        return offsetY;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }

    public final float getDensity() {
        return density;
    }
}
