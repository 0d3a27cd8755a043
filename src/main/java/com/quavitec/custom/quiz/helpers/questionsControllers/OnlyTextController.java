/*
 * Displays a text-only question. The constructor styles the root background and the autofit text
 * view once, and setQuestion fills in the text after the base overlay setup.
 */
package com.quavitec.custom.quiz.helpers.questionsControllers;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.quiz.R;
import com.quavitec.custom.quiz.HomeActivity;
import com.quavitec.custom.quiz.models.Question;

import me.grantland.widget.AutofitTextView;

public class OnlyTextController extends BasicController {
    private AutofitTextView questionText;

    Context mContext;

    public OnlyTextController(View base)
    {
        root = base.findViewById(R.id.root);
        // The background drawable is looked up by name in the app package at runtime, not through
        // a generated R constant.
        root.setBackgroundResource(base.getContext().getResources().getIdentifier("answer_text_bg_middle", "drawable", base.getContext().getPackageName()));
        questionText = base.findViewById(R.id.questionText);
        questionText.setTextColor(ContextCompat.getColor(base.getContext(), R.color.questionTextColor));
        questionText.setTypeface(HomeActivity.typeface);
    }

    @Override
    public void setQuestion(Question q, Context mContext)
    {
        super.setQuestion(q, mContext);
        this.mContext = mContext;
        // The text is set on every call, so one controller can show successive questions.
        questionText.setText(q.getText());
    }
}
