/*
 * Sets up an answer-type hint that costs 30 coins. Its use limit is the length of the question's
 * first answer text, so each character of that text allows one purchase.
 */
package com.quavitec.custom.quiz.helpers.hint;

import android.view.View;

import com.quiz.R;
import com.quavitec.custom.quiz.models.Question;

public class AddLetterHint extends HintController {
    Question myQuestion;
    public AddLetterHint(View root, Question myQuestion) {
        super(root);
        coinsNeeded = 30;
        coinsForHint.setText(String.valueOf(coinsNeeded));
        backgroundImage.setImageResource(R.drawable.hint_add_letter);
        hintType = ANSWER_TYPE;
        this.myQuestion =myQuestion;
        maxHintUsage =  this.myQuestion.getAnswers().get(0).getAnswerText().length();
    }

}
