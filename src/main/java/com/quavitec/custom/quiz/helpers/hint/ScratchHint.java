/*
 * A question-type hint that costs 200 coins. Its blink flashes the root view by reposting one
 * Runnable on a Handler every 200 ms.
 */
package com.quavitec.custom.quiz.helpers.hint;

import android.os.Handler;
import android.view.View;

import com.quiz.R;

public class ScratchHint extends HintController {

    Handler handler;
    Runnable blinkRunnable;
    int numOfBlink = 7;
    int currNumOfBlink = 0;

    public ScratchHint(View root) {
        super(root);
        coinsNeeded = 200;
        coinsForHint.setText(String.valueOf(coinsNeeded));
        backgroundImage.setImageResource(R.drawable.hint_scratch);
        hintType = QUESTION_TYPE;
    }

    @Override
    public void blink() {
        // Resetting the counter makes every new blink run a full sequence.
        currNumOfBlink = 0;
        // A sequence still pending is dropped, so only the new one runs.
        if(handler != null)
            handler.removeCallbacks(blinkRunnable);
        handler = new Handler();
        blinkRunnable = new Runnable() {
            @Override
            public void run() {
                currNumOfBlink++;
                if(currNumOfBlink < numOfBlink)
                {
                    // Ticks 1 to 6 alternate, with odd ticks showing and even ticks hiding, for
                    // three hide/show cycles. Tick 7 stops the reposting and leaves the view
                    // visible.
                    if(currNumOfBlink%2==0)
                        root.setVisibility(View.INVISIBLE);
                    else
                        root.setVisibility(View.VISIBLE);

                    handler.postDelayed(blinkRunnable, 200);
                }
                else
                    root.setVisibility(View.VISIBLE);
            }
        };

        handler.post(blinkRunnable);
    }
}
