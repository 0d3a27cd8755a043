/*
 * Sets up a time-type hint that costs 10 coins and sets no use limit of its own.
 */
package com.quavitec.custom.quiz.helpers.hint;

import android.view.View;

import com.quiz.R;

public class AddTimeHint extends HintController {

    public AddTimeHint(View root) {
        super(root);
        coinsNeeded = 10;
        coinsForHint.setText(String.valueOf(coinsNeeded));
        backgroundImage.setImageResource(R.drawable.hint_add_time);
        hintType = TIME_TYPE;
    }

}
