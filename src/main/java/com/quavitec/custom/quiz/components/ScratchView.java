package com.quavitec.custom.quiz.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quiz.R;
import com.quavitec.custom.quiz.helpers.SoundManager;

/**
 * Draws the question picture (startBitmap) under a cover (tmpBitmap), both fitted into the view
 * keeping the picture's proportions. ScratchController fills the public fields. mFillCache, the
 * size of the cover, records what the finger has scratched away; each frame the cover is drawn
 * into bmpForCanvas (through c) with those strokes cut out, and bmpForCanvas goes over the
 * picture. Scratching stops once the scratched share reaches limitToDrawInPercents; drawAll shows
 * the picture alone.
 */
public class ScratchView extends View {

    public Bitmap startBitmap;
    public Bitmap bmpForCanvas;
    public Canvas c;
    public Bitmap tmpBitmap;
    public Bitmap mFillCache;
    public Canvas mFillCanvas;

    /**
     * Share of the cover, in percent, that may be scratched away.
     */
    public float limitToDrawInPercents = 100f;
    public boolean drawAll = false;
    public OnScratchCallback listener;

    private float scratchWidth = 30f;
    private Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Paint cutPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF pictureRect = new RectF();
    private Rect canvasRect = new Rect();

    private float lastX, lastY;
    private boolean isSoundPlayed;
    private float scratchedPercent = 0;
    private int[] pixels;

    public ScratchView(Context context) {
        super(context);
        init();
    }

    public ScratchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScratchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        cutPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        strokePaint.setColor(Color.BLACK);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    /**
     * Brush width in screen pixels.
     */
    public void setScratchWidth(float scratchWidth) {
        this.scratchWidth = scratchWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (startBitmap == null)
            return;

        computePictureRect();
        canvas.drawBitmap(startBitmap, null, pictureRect, bitmapPaint);

        if (drawAll || tmpBitmap == null || bmpForCanvas == null || c == null)
            return;

        // The cover with the scratched strokes cut out of it
        canvasRect.set(0, 0, bmpForCanvas.getWidth(), bmpForCanvas.getHeight());
        c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        c.drawBitmap(tmpBitmap, null, canvasRect, bitmapPaint);
        if (mFillCache != null)
            c.drawBitmap(mFillCache, null, canvasRect, cutPaint);

        canvas.drawBitmap(bmpForCanvas, null, pictureRect, bitmapPaint);
    }

    /**
     * The picture is centred and scaled to fit the view without changing its proportions.
     */
    private void computePictureRect() {
        float scale = Math.min(getWidth() / (float) startBitmap.getWidth(), getHeight() / (float) startBitmap.getHeight());
        float w = startBitmap.getWidth() * scale;
        float h = startBitmap.getHeight() * scale;
        float left = (getWidth() - w) / 2f;
        float top = (getHeight() - h) / 2f;
        pictureRect.set(left, top, left + w, top + h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (drawAll || startBitmap == null || mFillCache == null || mFillCanvas == null)
            return super.onTouchEvent(event);

        computePictureRect();
        if (pictureRect.width() <= 0 || pictureRect.height() <= 0)
            return super.onTouchEvent(event);

        // Touch points in the cover's own pixels
        float ratioX = mFillCache.getWidth() / pictureRect.width();
        float ratioY = mFillCache.getHeight() / pictureRect.height();
        float x = (event.getX() - pictureRect.left) * ratioX;
        float y = (event.getY() - pictureRect.top) * ratioY;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                isSoundPlayed = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (scratchedPercent >= limitToDrawInPercents) {
                    if (listener != null)
                        listener.notifyHintToBlink();
                } else {
                    if (!isSoundPlayed) {
                        isSoundPlayed = true;
                        SoundManager.getInstance(getContext()).playSounds(R.raw.scretch);
                    }
                    strokePaint.setStrokeWidth(scratchWidth * ratioX);
                    mFillCanvas.drawLine(lastX, lastY, x, y, strokePaint);
                    invalidate();
                    scratchedPercent = getScratchedPercent();
                    if (listener != null)
                        listener.onScratch(scratchedPercent, limitToDrawInPercents);
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Share of the cover scratched so far, 0 to 100: the painted pixels of mFillCache.
     */
    private float getScratchedPercent() {
        int width = mFillCache.getWidth();
        int height = mFillCache.getHeight();
        if (pixels == null || pixels.length != width * height)
            pixels = new int[width * height];
        mFillCache.getPixels(pixels, 0, width, 0, 0, width, height);

        int scratched = 0;
        for (int pixel : pixels) {
            if (Color.alpha(pixel) != 0)
                scratched++;
        }
        return scratched * 100f / pixels.length;
    }

    public interface OnScratchCallback {
        void onScratch(float percent, float threshold);

        void notifyHintToBlink();
    }
}
