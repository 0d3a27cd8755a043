/*
 * Sets up an answer-type hint that costs 30 coins. Its limit is the number of wrong answers minus
 * one, so four answers with one correct allow two removals.
 */
package com.quavitec.custom.quiz.helpers.hint;

import android.view.View;

import com.quiz.R;
import com.quavitec.custom.quiz.models.Question;

public class RemoveWrongAnswerHint extends HintController {
    Question myQuestion;
    public RemoveWrongAnswerHint(View root, Question myQuestion) {
        super(root);
        this.myQuestion =myQuestion;
        maxHintUsage =  this.myQuestion.answers.size() - this.myQuestion.numberOfCorrectAnswers -1;
        coinsNeeded = 30;
        coinsForHint.setText(String.valueOf(coinsNeeded));
        backgroundImage.setImageResource(R.drawable.hint_remove_wrong);
        hintType = ANSWER_TYPE;
    }
}
