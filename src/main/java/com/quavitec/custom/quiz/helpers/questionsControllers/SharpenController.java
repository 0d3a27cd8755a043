package com.quavitec.custom.quiz.helpers.questionsControllers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.quiz.R;
import com.quavitec.custom.quiz.helpers.hint.HintController;
import com.quavitec.custom.quiz.models.Question;

/**
 * Shows the question image pixelated. Each sharpen hint makes the blocks smaller, and
 * showNativeIfExist shows the image sharp.
 */
public class SharpenController extends BasicController {
    /**
     * Blocks across the image width per level: the start, then after the first and second hint.
     */
    private static final int[] BLOCKS_ACROSS = {8, 16, 32};

    private ImageView imagePreview;
    private Bitmap originalBitmap;
    private int sharpenLevel;

    Context mContext;

    public SharpenController(View base)
    {
        root = base.findViewById(R.id.root);
        imagePreview = base.findViewById(R.id.imagePreview);
        sharpenLevel = 0;
    }

    @Override
    public void setQuestion(Question q, Context mContext)
    {
        super.setQuestion(q, mContext);
        this.mContext = mContext;
        // As in NoCoverController, the extension is dropped and an unknown name falls back to the
        // launcher icon.
        if(!q.getImage().equals("")) {
            int resId = mContext.getResources().getIdentifier(q.getImage().split("\\.")[0], "drawable", mContext.getPackageName());
            if(resId == 0)
                resId = R.drawable.ic_launcher;
            originalBitmap = BitmapFactory.decodeResource(mContext.getResources(), resId);
            if(originalBitmap != null)
                showPixelated();
            else
                imagePreview.setImageResource(resId);
        }
    }

    private void showPixelated()
    {
        int width = originalBitmap.getWidth();
        int height = originalBitmap.getHeight();
        int level = Math.min(sharpenLevel, BLOCKS_ACROSS.length - 1);
        // Shrinking to a few pixels and stretching back without filtering leaves square blocks.
        int smallWidth = Math.max(1, Math.min(width, BLOCKS_ACROSS[level]));
        int smallHeight = Math.max(1, height * smallWidth / width);
        Bitmap small = Bitmap.createScaledBitmap(originalBitmap, smallWidth, smallHeight, true);
        imagePreview.setImageBitmap(Bitmap.createScaledBitmap(small, width, height, false));
    }

    @Override
    public void hintRequested(HintController h)
    {
        sharpenLevel++;
        if(originalBitmap != null)
            showPixelated();
    }

    @Override
    public void showNativeIfExist()
    {
        if(originalBitmap != null)
            imagePreview.setImageBitmap(originalBitmap);
    }
}
