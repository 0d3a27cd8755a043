/*
 * Shrinks the text size of a TextView until the text fits the view's inner area, and within its
 * line limit when one is set. The largest size comes from the constructor's text size, or from the
 * latest setTextSize call. Text changes, size changes and setTextSize calls only raise
 * needsResize. The next onLayout does the work: it searches downward one pixel at a time from the
 * largest size, measuring each candidate with a StaticLayout, before the TextView lays itself out.
 */
package com.quavitec.custom.quiz.components;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView that shrinks its text size, one pixel at a time from the size it was given, until the
 * text fits inside its bounds (and within maxLines when set). It never grows past that size.
 */
public class AutoResizeTextView extends TextView {

    /**
     * Floor of the search, converted to pixels in init; with a 2.0 display density it becomes 16
     * px.
     */
    private static final float MIN_TEXT_SIZE_SP = 8;

    private float maxTextSize;
    private float minTextSize;
    /**
     * Raised by every change that can alter the fit and read in onLayout; cleared only once
     * resizeText has real text and space to measure.
     */
    private boolean needsResize = false;

    public AutoResizeTextView(Context context) {
        super(context);
        init();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        maxTextSize = getTextSize();
        // The floor is in pixels, like getTextSize, so the two compare directly in resizeText.
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP, getResources().getDisplayMetrics());
        needsResize = true;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // requestLayout is needed because a change in text alone may not lead to a new onLayout
        // call.
        needsResize = true;
        requestLayout();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh)
            needsResize = true;
    }

    /**
     * A size set from code becomes the new largest size.
     */
    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // Stored in pixels whatever unit the caller used, so resizeText starts its search from
        // this size.
        maxTextSize = getTextSize();
        needsResize = true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed || needsResize) {
            // The compound paddings include any drawables beside the text, so only the area the
            // text itself can use is measured.
            int widthLimit = (right - left) - getCompoundPaddingLeft() - getCompoundPaddingRight();
            int heightLimit = (bottom - top) - getCompoundPaddingBottom() - getCompoundPaddingTop();
            resizeText(widthLimit, heightLimit);
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    private void resizeText(int width, int height) {
        CharSequence text = getText();
        // needsResize stays set on this early return, so the search runs again at a later layout
        // once there is text and space.
        if (text == null || text.length() == 0 || width <= 0 || height <= 0)
            return;
        needsResize = false;

        // The copy keeps the trial sizes off the paint the view draws with.
        TextPaint paint = new TextPaint(getPaint());
        float size = maxTextSize;
        // Starting at a 30 px maximum with a 16 px floor, this tries 30, 29 and so on, and stops
        // at the first size that fits. If none does, it stops at the first size not above the
        // floor, which can be just under 16 when the sizes are fractional.
        while (size > minTextSize && !fits(text, paint, size, width, height))
            size -= 1;

        // The superclass method is called so the override does not overwrite maxTextSize with the
        // reduced size.
        if (size != getTextSize())
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    private boolean fits(CharSequence text, TextPaint paint, float size, int width, int height) {
        paint.setTextSize(size);
        StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        // The line check applies only when a line limit is set. The height check covers the rest.
        if (getMaxLines() > 0 && layout.getLineCount() > getMaxLines())
            return false;
        return layout.getHeight() <= height;
    }
}
