/*
 * Shop dialog with three ways to gain: spending coins to unlock all questions, collecting a timed
 * daily reward, and watching a rewarded video. The unlock and daily-reward handlers both read and
 * write the coin balance in PreferencesManager under "coinsEarnedValue". The dialog passes itself
 * to DRManager in onStart and onStop, and its onTimeTick and onTimeFinish callbacks update the
 * countdown and footer image. A rewarded ad loads in onCreate. The video button stays hidden until
 * the caller reveals it through setWatchVideoButtonVisibility.
 */
package com.quavitec.custom.quiz.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.drmanager.helpers.DRManager;
import com.drmanager.helpers.DRObserver;
import com.quiz.R;
import com.quavitec.custom.quiz.HomeActivity;
import com.quavitec.custom.quiz.adManagers.RewardAdManager;
import com.quavitec.custom.quiz.components.AutoResizeTextView;
import com.quavitec.custom.quiz.helpers.BasicConst;
import com.quavitec.custom.quiz.helpers.PreferencesManager;
import com.quavitec.custom.quiz.helpers.SoundManager;

public class ShopDialog extends Dialog implements DRObserver {

    /**
     * Used for resources, preferences, sounds and the ad calls.
     */
    private Activity activity;

    /**
     * Supplied by the caller; the ad is loaded in onCreate and shown when the video button is
     * tapped.
     */
    private RewardAdManager rewardAdManager;

    private AutoResizeTextView timeLeft;

    private LinearLayout footer;

    private View tabAddMoreQuestions;

    private View watchVideo;

    /**
     * Optional; null is checked before calling it.
     */
    private IQuestionsListener myListener;

    public ShopDialog(Activity a, RewardAdManager rewardAdManager) {
        super(a, R.style.AnimatingDialog);
        activity = a;
        this.rewardAdManager = rewardAdManager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_shop);

        // Must run first, because it assigns footer, timeLeft and the other views that the rest of
        // onCreate uses.
        findViews();

        if (DRManager.getInstance().isDailyRewardAvailable(activity)) {
            footer.setBackgroundResource(activity.getResources().getIdentifier("daily_reward_collect", "drawable", activity.getPackageName()));
            timeLeft.setVisibility(View.GONE);
        }

        initAdMob();
    }

    private void initAdMob() {
        // Loads the ad with the shop dialog's own ad unit string, so it may be ready by the time
        // the video button is tapped.
        rewardAdManager.loadRewardedVideoAd(activity.getString(R.string.adMob_video_reward_shop_dialog));

    }

    private void findViews() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        watchVideo = findViewById(R.id.watch_video);

        tabAddMoreQuestions = findViewById(R.id.tab_add_more_questions);

        // The drawable is found by name at runtime. A missing resource gives id 0, and
        // setBackgroundResource(0) removes the background.
        tabAddMoreQuestions.setBackgroundResource(activity.getResources().getIdentifier("get_more_questions_btn", "drawable", activity.getPackageName()));
        tabAddMoreQuestions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundManager.getInstance(activity).playSounds(R.raw.click);

                // Spends coins only when the balance covers the cost. With a balance of 120 and a
                // cost of 100, 20 remain and all questions unlock; with 80 only the toast appears
                // and nothing changes.
                int numberCoins = PreferencesManager.getInstance(activity).getIntValue("coinsEarnedValue", 0);

                if (numberCoins >= activity.getResources().getInteger(R.integer.getMoreQuestions)) {

                    PreferencesManager.getInstance(activity).setIntValue("coinsEarnedValue", numberCoins - activity.getResources().getInteger(R.integer.getMoreQuestions));

                    BasicConst.getInstance().unlockAllQuestions(activity);

                    // Hiding the tab after the unlock means a second purchase cannot start from
                    // this open dialog.
                    tabAddMoreQuestions.setVisibility(View.GONE);

                    if (myListener != null) {
                        myListener.onQuestionsUnlocked();
                    }

                } else {
                    Toast.makeText(activity, activity.getString(R.string.no_enough_coins_message), Toast.LENGTH_SHORT).show();
                }
            }
        });

        footer = findViewById(R.id.footer);

        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reward is granted only if DRManager reports it available at the moment of
                // the tap.
                if (DRManager.getInstance().isDailyRewardAvailable(activity)) {

                    // The dailyRewardTime resource is multiplied by 1000 before it is passed on,
                    // so 3600 becomes 3,600,000.
                    DRManager.getInstance().rewardCollected(activity, activity.getResources().getInteger(R.integer.dailyRewardTime) * 1000);
                    // Switches the footer back to the image without the collect state.
                    footer.setBackgroundResource(activity.getResources().getIdentifier("daily_reward", "drawable", activity.getPackageName()));

                    int numberCoins = PreferencesManager.getInstance(activity).getIntValue("coinsEarnedValue", 0);
                    int coinsForDailyReward = activity.getResources().getInteger(R.integer.dailyRewardCoins);

                    PreferencesManager.getInstance(activity).setIntValue("coinsEarnedValue", numberCoins + coinsForDailyReward);

                    SoundManager.getInstance(activity).playSounds(R.raw.add_coins);
                }
            }
        });

        timeLeft = findViewById(R.id.timeLeft);

        AutoResizeTextView coinsForDailyReward = findViewById(R.id.coinsForDailyReward);

        TextView coinsForVideoTextView = watchVideo.findViewById(R.id.videoRewardCoinsTextView);

        coinsForVideoTextView.setTypeface(HomeActivity.typeface);

        coinsForVideoTextView.setTextColor(ContextCompat.getColor(activity, R.color.shopRewardForVideoColor));


        // The unlock tab shows only while questions are still locked and the buyMoreQuestions flag
        // is on; otherwise it is hidden.
        if (!PreferencesManager.getInstance(activity).getBooleanValue("unlockAllQuestionsValue", false) && activity.getResources().getBoolean(R.bool.buyMoreQuestions)) {

            TextView coinsForUnlockAllTextView = tabAddMoreQuestions.findViewById(R.id.coinsNeededTextView);

            coinsForUnlockAllTextView.setTypeface(HomeActivity.typeface);

            coinsForUnlockAllTextView.setTextColor(ContextCompat.getColor(activity, R.color.shopRewardForVideoColor));

        } else {
            tabAddMoreQuestions.setVisibility(View.GONE);
        }


        // Hidden by default; the caller makes it visible, for example once an ad is loaded.
        watchVideo.setVisibility(View.GONE);
        watchVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance(activity).playSounds(R.raw.click);

                // A false result from showRewardedVideoAd only shows a toast; no coins are
                // credited in this handler.
                if(!rewardAdManager.showRewardedVideoAd(activity)){
                    Toast.makeText(getContext(), getContext().getString(R.string.videoError), Toast.LENGTH_SHORT).show();
                }
            }
        });

        coinsForDailyReward.setText(String.valueOf(activity.getResources().getInteger(R.integer.dailyRewardCoins)));

        timeLeft.setTypeface(HomeActivity.typeface);
        coinsForDailyReward.setTypeface(HomeActivity.typeface);

        // When a reward is ready, the footer shows the collect image and the countdown is hidden.
        if (DRManager.getInstance().isDailyRewardAvailable(activity)) {
            footer.setBackgroundResource(activity.getResources().getIdentifier("daily_reward_collect", "drawable", activity.getPackageName()));
            timeLeft.setVisibility(View.GONE);
        }
    }

    public void setMyListener(IQuestionsListener myListener) {
        this.myListener = myListener;
    }

    @Override
    public void onTimeTick(long millisUntilFinished) {
        // Each tick writes the remaining time in HomeActivity.convertMillis format and shows the
        // countdown again.
        timeLeft.setText(HomeActivity.convertMillis(millisUntilFinished));
        timeLeft.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTimeFinish() {
        // When the timer ends, the footer returns to the collect image and the countdown is
        // hidden.
        footer.setBackgroundResource(activity.getResources().getIdentifier("daily_reward_collect", "drawable", activity.getPackageName()));
        timeLeft.setVisibility(View.GONE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Passes the dialog to DRManager while it is visible; onStop passes it again before
        // calling super.
        DRManager.getInstance().onResume(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onStop() {
        DRManager.getInstance().onStop(this);
        super.onStop();
    }

    public interface IQuestionsListener {
        void onQuestionsUnlocked();
    }

    /**
     * Before onCreate, watchVideo is null and the call is ignored. A call made before show() is
     * lost, because findViews hides the button.
     */
    public void setWatchVideoButtonVisibility(int visibility) {
        if (watchVideo != null) {
            watchVideo.setVisibility(visibility);
        }
    }
}
