package com.quavitec.custom.quiz.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * The empty track of the timer bar: a rounded, half-transparent dark strip under the clipped fill
 * that GameActivity.setProgressBar layers on top. It spans the width given to setWidth, or its
 * bounds when no width was set.
 */
public class ProgressBarBackgroundDrawable extends Drawable {

    private Paint paint;
    private int width;
    private RectF rect = new RectF();

    public ProgressBarBackgroundDrawable(Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.argb(90, 0, 0, 0));
        paint.setStyle(Paint.Style.FILL);
    }

    public void setWidth(int width) {
        this.width = width;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float right = width > 0 ? bounds.left + width : bounds.right;
        rect.set(bounds.left, bounds.top, right, bounds.bottom);
        float radius = bounds.height() / 2f;
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
