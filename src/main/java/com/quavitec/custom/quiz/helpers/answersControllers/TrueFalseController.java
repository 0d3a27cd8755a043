/*
 * Two-button answer view: each button is drawn from left, middle and right images and is filled
 * from the question's first two answers after they are shuffled. Each button's tag holds its
 * answer's correct flag. The shared click listener plays a sound, recolours the three pieces of
 * the tapped button, and calls endOfQuestion at once, with no delay or timer reset. setAnswers
 * must run before any click, because it stores the context that the listener uses.
 */
package com.quavitec.custom.quiz.helpers.answersControllers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quiz.R;
import com.quavitec.custom.quiz.HomeActivity;
import com.quavitec.custom.quiz.helpers.SoundManager;
import com.quavitec.custom.quiz.models.Question;

import java.util.Collections;

@Deprecated
public class TrueFalseController extends BasicAnswerController {

    private RelativeLayout answer1, answer2;
    private ImageView answer1Left, answer1Middle, answer1Right;
    private ImageView answer2Left, answer2Middle, answer2Right;
    private TextView answer1Text, answer2Text;
    LayoutInflater mLayoutInflater;
    Context mContext;
    /**
     * This field hides the base class's myQuestion, so setAnswers fills this one and the base
     * field stays unset in this controller.
     */
    Question myQuestion;

    /**
     * Looks up both buttons and their image pieces, applies the shared typeface and answer text
     * colour, and gives every piece the plain drawable by resource name.
     */
    public TrueFalseController(View view) {
        answer1 = view.findViewById(R.id.answer1);
        answer1Left = view.findViewById(R.id.answer1Left);
        answer1Middle = view.findViewById(R.id.answer1Middle);
        answer1Right = view.findViewById(R.id.answer1Right);
        answer1Text = view.findViewById(R.id.answer1Text);
        answer1Text.setTypeface(HomeActivity.typeface);

        answer1Text.setTextColor(ContextCompat.getColor(view.getContext(), R.color.answerTextColor));

        answer2 = view.findViewById(R.id.answer2);
        answer2Left = view.findViewById(R.id.answer2Left);
        answer2Middle = view.findViewById(R.id.answer2Middle);
        answer2Right = view.findViewById(R.id.answer2Right);
        answer2Text = view.findViewById(R.id.answer2Text);
        answer2Text.setTypeface(HomeActivity.typeface);

        answer2Text.setTextColor(ContextCompat.getColor(view.getContext(), R.color.answerTextColor));

        answer1Left.setImageResource(answer1Left.getContext().getResources().getIdentifier("answer_btn_left", "drawable", answer1Left.getContext().getPackageName()));
        answer1Middle.setImageResource(answer1Left.getContext().getResources().getIdentifier("answer_btn_middle", "drawable", answer1Left.getContext().getPackageName()));
        answer1Right.setImageResource(answer1Left.getContext().getResources().getIdentifier("answer_btn_right", "drawable", answer1Left.getContext().getPackageName()));

        answer2Left.setImageResource(answer1Left.getContext().getResources().getIdentifier("answer_btn_left", "drawable", answer1Left.getContext().getPackageName()));
        answer2Middle.setImageResource(answer1Left.getContext().getResources().getIdentifier("answer_btn_middle", "drawable", answer1Left.getContext().getPackageName()));
        answer2Right.setImageResource(answer1Left.getContext().getResources().getIdentifier("answer_btn_right", "drawable", answer1Left.getContext().getPackageName()));
    }

    /**
     * The tag is the Boolean stored by setAnswersOnPosititons, so the tapped button decides the
     * result by itself. Comparing with answer1 picks which three images to recolour.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if ((boolean) view.getTag()) {
                SoundManager.getInstance(mContext).playSounds(R.raw.correct);
                if (view == answer1) {
                    answer1Left.setImageResource(mContext.getResources().getIdentifier("answer_btn_correct_left", "drawable", mContext.getPackageName()));
                    answer1Middle.setImageResource(mContext.getResources().getIdentifier("answer_btn_correct_middle", "drawable", mContext.getPackageName()));
                    answer1Right.setImageResource(mContext.getResources().getIdentifier("answer_btn_correct_right", "drawable", mContext.getPackageName()));
                } else {
                    answer2Left.setImageResource(mContext.getResources().getIdentifier("answer_btn_correct_left", "drawable", mContext.getPackageName()));
                    answer2Middle.setImageResource(mContext.getResources().getIdentifier("answer_btn_correct_middle", "drawable", mContext.getPackageName()));
                    answer2Right.setImageResource(mContext.getResources().getIdentifier("answer_btn_correct_right", "drawable", mContext.getPackageName()));
                }
                // The result is reported immediately. Nothing here stops a second tap from
                // reporting again.
                if (myInstanceOfListener != null)
                    myInstanceOfListener.endOfQuestion(true, false);
            } else {
                SoundManager.getInstance(mContext).playSounds(R.raw.wrong);
                if (view == answer1) {
                    answer1Left.setImageResource(mContext.getResources().getIdentifier("answer_btn_incorrect_left", "drawable", mContext.getPackageName()));
                    answer1Middle.setImageResource(mContext.getResources().getIdentifier("answer_btn_incorrect_middle", "drawable", mContext.getPackageName()));
                    answer1Right.setImageResource(mContext.getResources().getIdentifier("answer_btn_incorrect_right", "drawable", mContext.getPackageName()));
                } else {
                    answer2Left.setImageResource(mContext.getResources().getIdentifier("answer_btn_incorrect_left", "drawable", mContext.getPackageName()));
                    answer2Middle.setImageResource(mContext.getResources().getIdentifier("answer_btn_incorrect_middle", "drawable", mContext.getPackageName()));
                    answer2Right.setImageResource(mContext.getResources().getIdentifier("answer_btn_incorrect_right", "drawable", mContext.getPackageName()));
                }
                if (myInstanceOfListener != null)
                    myInstanceOfListener.endOfQuestion(false, false);
            }
        }
    };

    @Override
    public void setAnswers(Question myQuestion, Context mContext) {
        super.setAnswers(myQuestion, mContext);
        // The context stored here is used by the click listener for sounds and drawables, so
        // clicks before this call have no context.
        this.mContext = mContext;
        this.myQuestion = myQuestion;
        mLayoutInflater = LayoutInflater.from(mContext);
        setAnswersOnPosititons();
    }

    private void setAnswersOnPosititons() {
        // Shuffles the question's own answer list in place, so the new order stays on the
        // Question. At least two answers are needed, and any answers after the second are not
        // shown.
        Collections.shuffle(myQuestion.answers);
        answer1Text.setText(myQuestion.answers.get(0).getAnswerText());
        answer1.setTag(myQuestion.answers.get(0).isCorrect());
        answer2Text.setText(myQuestion.answers.get(1).getAnswerText());
        answer2.setTag(myQuestion.answers.get(1).isCorrect());
        // Both buttons share one listener, which tells them apart by the tag set just above.
        answer1.setOnClickListener(mOnClickListener);
        answer2.setOnClickListener(mOnClickListener);
    }

}
