/*
 * Sets up a skip-type hint that costs 200 coins, leaving maxHintUsage at its default of zero.
 */
package com.quavitec.custom.quiz.helpers.hint;

import android.view.View;

import com.quiz.R;

public class SkipHint extends HintController {

    public SkipHint(View root) {
        super(root);
        coinsNeeded = 200;
        coinsForHint.setText(String.valueOf(coinsNeeded));
        backgroundImage.setImageResource(R.drawable.hint_skip);
        hintType = SKIP_TYPE;
    }
}
