/*
 * Sets up a question-type hint that costs 200 coins and can be used twice before HintController
 * hides it.
 */
package com.quavitec.custom.quiz.helpers.hint;

import android.view.View;

import com.quiz.R;

public class SharpenHint extends HintController {

    public SharpenHint(View root) {
        super(root);
        coinsNeeded = 200;
        coinsForHint.setText(String.valueOf(coinsNeeded));
        backgroundImage.setImageResource(R.drawable.hint_sharpen);
        hintType = QUESTION_TYPE;
        maxHintUsage = 2;
    }
}
