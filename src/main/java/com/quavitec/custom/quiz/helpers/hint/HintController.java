/*
 * Base for hint buttons. The constructor finds the price label and icon inside the given root view
 * and installs a click handler that spends coins stored in preferences under "coinsEarnedValue".
 * Subclasses call this constructor, then set coinsNeeded, hintType and maxHintUsage and refresh
 * the label themselves. A click charges only while GameActivity reports a running countdown. Each
 * purchase doubles the next price and passes the hint type to the listener. When the use count
 * reaches maxHintUsage, the button is hidden and the listener is asked to refresh the hints.
 */
package com.quavitec.custom.quiz.helpers.hint;

import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.quiz.R;
import com.quavitec.custom.quiz.GameActivity;
import com.quavitec.custom.quiz.HomeActivity;
import com.quavitec.custom.quiz.components.AutoResizeTextView;
import com.quavitec.custom.quiz.helpers.PreferencesManager;
import com.quavitec.custom.quiz.models.Question;

public class HintController {

    public static final int ANSWER_TYPE = 1;
    public static final int QUESTION_TYPE =2;
    public static final int TIME_TYPE = 3;
    public static final int SKIP_TYPE = 4;


    /**
     * Counts purchases and question-side uses; it is compared with maxHintUsage to decide when the
     * button disappears.
     */
    public int numOfHintUsed = 0;
    public int maxHintUsage;

    public AutoResizeTextView coinsForHint;
    public ImageView backgroundImage;
    public View root;
    int hintType;
    int coinsNeeded;
    IHintListener myListener;

    public HintController(View root) {
        this.root = root;
        this.root.setSoundEffectsEnabled(false);
        coinsForHint = this.root.findViewById(R.id.coinsForHint);
        backgroundImage = this.root.findViewById(R.id.backgroundImage);


        coinsForHint.setTypeface(HomeActivity.typeface);
        coinsForHint.setTextColor(ContextCompat.getColor(this.root.getContext(), R.color.helpPriceColor));

        this.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkIfUserHaveEnoughCoins())
                {

                    // With no countdown running, a click that could be afforded does nothing: it
                    // neither charges nor reports missing coins.
                    if(GameActivity.isCountDownStarted)
                    {
                        int currCoinsEarned = PreferencesManager.getInstance(root.getContext()).getIntValue("coinsEarnedValue", 0);
                        PreferencesManager.getInstance(root.getContext()).setIntValue("coinsEarnedValue", currCoinsEarned - coinsNeeded);
                        // The price doubles after each purchase, for example 30, then 60, then
                        // 120.
                        coinsNeeded *= 2;
                        coinsForHint.setText(String.valueOf(coinsNeeded));

                        numOfHintUsed++;

                        if(myListener != null)
                            myListener.useHint(hintType, HintController.this);

                        // Equality is checked, so the button hides on the use that exactly reaches
                        // the limit.
                        if(maxHintUsage==numOfHintUsed)
                        {
                            view.setVisibility(View.GONE);
                            callHintRefresh();
                        }
                    }
                }
                else if(myListener != null)
                    myListener.notEnoughCoins();
            }
        });
    }

    public void checkExistance(Question q)
    {

    }

    public void callHintRefresh()
    {
        if(myListener != null)
            myListener.callHintsRefresh(HintController.this);
    }

    public void blink()
    {

    }

    /**
     * Counts a use requested from the question side without charging coins. Unlike the click path,
     * which doubles first, it doubles the price only while the limit is not yet reached.
     */
    public void handleQuestionRequestToIncrementNumOfHints()
    {
        numOfHintUsed++;

        if(maxHintUsage == numOfHintUsed) {
            root.setVisibility(View.GONE);
            callHintRefresh();
        }
        else
        {
            coinsNeeded *= 2;
            coinsForHint.setText(String.valueOf(coinsNeeded));
        }
    }

    public boolean checkIfUserHaveEnoughCoins()
    {
        // The hint is affordable when the stored balance, 0 if never saved, is at least the
        // current price.
        return coinsNeeded <= PreferencesManager.getInstance(root.getContext()).getIntValue("coinsEarnedValue", 0);
    }

    public void setMyListener(HintController.IHintListener listener)
    {
        myListener = listener;
    }

    public interface IHintListener{
        void notEnoughCoins();
        void useHint(int hintType, HintController hintCtrl);

        /***
         * this will call every time hint should be refreshed / deleted
         * @param hintCtrl
         */
        void callHintsRefresh(HintController hintCtrl);
    }
}
