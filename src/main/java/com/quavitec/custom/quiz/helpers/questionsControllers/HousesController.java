/*
 * Covers the question image with a 4 by 7 grid of tiles that the user opens one at a time.
 * setQuestion must run before any tap, because it stores the context and builds the tiles. Each
 * tap goes through onItemClick, which hides the tile and spends either a free opening or coins
 * from "coinsEarnedValue". refreshCoinsPreview then shows the new price on the tiles that are
 * still closed. The price starts at zero and only grows after the free openings run out.
 */
package com.quavitec.custom.quiz.helpers.questionsControllers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.quiz.R;
import com.quavitec.custom.quiz.HomeActivity;
import com.quavitec.custom.quiz.components.AutoResizeTextView;
import com.quavitec.custom.quiz.helpers.PreferencesManager;
import com.quavitec.custom.quiz.helpers.SoundManager;
import com.quavitec.custom.quiz.models.Question;

public class HousesController extends BasicController {
    private ImageView imagePreview;
    int priceValue;

    private LinearLayout rowMaster;
    private LinearLayout row1;
    private LinearLayout row2;
    private LinearLayout row3;
    private LinearLayout row4;

    int freeHousesLeft;

    Context mContext;
    LayoutInflater layoutInflater;

    public boolean alreadyTaped = false;

    public HousesController(View base, Context mContext)
    {
        root = base.findViewById(R.id.root);
        imagePreview = base.findViewById(R.id.imagePreview);
        rowMaster = base.findViewById(R.id.rowMaster);
        row1 = base.findViewById(R.id.row1);
        row2 = base.findViewById(R.id.row2);
        row3 = base.findViewById(R.id.row3);
        row4 = base.findViewById(R.id.row4);
        // The number of free openings comes from an integer resource and is counted down by
        // onItemClick.
        freeHousesLeft = mContext.getResources().getInteger(R.integer.freeHouses);
        priceValue = 0;
    }

    @Override
    public void setQuestion(Question q, Context mContext)
    {
        super.setQuestion(q, mContext);
        this.mContext = mContext;
        // The image name is cut at its first dot, and the remaining part is looked up as a
        // drawable in the app package.
        if(!q.getImage().equals(""))
            imagePreview.setImageResource(imagePreview.getContext().getResources().getIdentifier(q.getImage().split("\\.")[0],"drawable", imagePreview.getContext().getPackageName()));

        layoutInflater = LayoutInflater.from(mContext);

        // Seven tiles are inflated into each layout with ids row1 to row4. Each tile gets zero
        // width and weight 1, so the tiles share the row width equally.
        for(int i =0; i < 4; i++)
        {

            LinearLayout tempRow = root.findViewById(mContext.getResources().getIdentifier("row"+(i+1), "id", mContext.getPackageName()));
            for(int j =0; j < 7 ; j++)
            {
                LinearLayout currLayout = (LinearLayout)layoutInflater.inflate(R.layout.item_house, null);

                currLayout.setBackgroundResource(mContext.getResources().getIdentifier("reveal_picture_empty", "drawable", mContext.getPackageName()));

                currLayout.setSoundEffectsEnabled(false);

                tempRow.addView(currLayout);

                LinearLayout.LayoutParams rowParms = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
                rowParms.weight = 1;

                currLayout.setLayoutParams(rowParms);

                currLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick(v);
                    }
                });
            }
        }
    }

    private void onItemClick(View v)
    {
        int currCoinsEarned = PreferencesManager.getInstance(mContext).getIntValue("coinsEarnedValue", 0);

        // Opened tiles are INVISIBLE, so only a closed tile plays the sound and changes the
        // counter.
        if(v.getVisibility() != View.INVISIBLE)
        {
            SoundManager.getInstance(mContext).playSounds(R.raw.open_house);

            // The counter drops before the check, so with freeHouses set to 3 the first two taps
            // are free and the third goes to the paid branch.
            freeHousesLeft--;

            if(freeHousesLeft>0)
            {
                v.setVisibility(View.INVISIBLE);
            }
            else if (currCoinsEarned >= priceValue)
            {
                PreferencesManager.getInstance(mContext).setIntValue("coinsEarnedValue", currCoinsEarned - priceValue);
                v.setVisibility(View.INVISIBLE);
                // The first paid tile costs 0 and raises the price to 10. After that the price
                // goes to 20, then 40, and so on.
                if(priceValue == 0)
                    priceValue+=5;
                priceValue *= 2;
            }
            else
            {
                // When the balance is too low, the method returns early, so the tile stays closed
                // and the price preview is not refreshed.
                if(myIQuestionInterface != null)
                    myIQuestionInterface.handleNotEnoughMoney();
                return;
            }

            refreshCoinsPreview();
        }
    }

    private void refreshCoinsPreview()
    {
        for(int i =0; i < 4; i++)
        {
            LinearLayout tempRow = root.findViewById(mContext.getResources().getIdentifier("row"+(i+1), "id", mContext.getPackageName()));
            for(int j =0; j < 7 ; j++)
            {
                LinearLayout currLayout = (LinearLayout)tempRow.getChildAt(j);
                AutoResizeTextView coins = currLayout.findViewById(R.id.coinsNeeded);
                // While the price is still 0, tiles keep their empty background. After that every
                // tile gets the priced background, but only closed tiles show the price number.
                if(priceValue > 0) {
                    currLayout.setBackgroundResource(mContext.getResources().getIdentifier("reveal_picture_priced", "drawable", mContext.getPackageName()));

                    if(currLayout.getVisibility() != View.INVISIBLE)
                    {
                        coins.setVisibility(View.VISIBLE);
                        coins.setText(String.valueOf(priceValue));
                        coins.setTypeface(HomeActivity.typeface);
                        coins.setTextColor(ContextCompat.getColor(mContext, R.color.characterInOptionColor));
                    }
                }
            }
        }
    }

    @Override
    public void showNativeIfExist()
    {
        rowMaster.setVisibility(View.GONE);
        root.invalidate();
    }
}
