/*
 * Sets up an answer-type hint that costs 30 coins. Its use limit is one less than the question's
 * number of correct answers, so three correct answers allow two uses.
 */
package com.quavitec.custom.quiz.helpers.hint;

import android.view.View;

import com.quiz.R;
import com.quavitec.custom.quiz.models.Question;

public class AddOneCorrect extends HintController {
    Question myQuestion;
    public AddOneCorrect(View root, Question myQuestion) {
        super(root);
        coinsNeeded = 30;
        coinsForHint.setText(String.valueOf(coinsNeeded));
        backgroundImage.setImageResource(R.drawable.hint_add_answer);
        hintType = ANSWER_TYPE;
        this.myQuestion =myQuestion;
        maxHintUsage = this.myQuestion.numberOfCorrectAnswers - 1;
    }

}
