/*
 * Shows the question image with nothing covering it, after the base class has set up the optional
 * text overlay.
 */
package com.quavitec.custom.quiz.helpers.questionsControllers;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.quiz.R;
import com.quavitec.custom.quiz.models.Question;

public class NoCoverController extends BasicController {
    private ImageView imagePreview;

    Context mContext;

    public NoCoverController(View base)
    {
        root = base.findViewById(R.id.root);
        imagePreview = base.findViewById(R.id.imagePreview);
    }

    @Override
    public void setQuestion(Question q, Context mContext)
    {
        super.setQuestion(q, mContext);
        this.mContext = mContext;
        if(!q.getImage().equals("")) {
            int resId = mContext.getResources().getIdentifier(q.getImage().split("\\.")[0], "drawable", mContext.getPackageName());
            // getIdentifier returns 0 when no drawable matches the name before its first dot, so
            // the launcher icon is shown instead. An empty image name leaves the preview
            // untouched.
            if(resId != 0)
                imagePreview.setImageResource(resId);
            else
                imagePreview.setImageResource(R.drawable.ic_launcher);
        }
    }
}
