/*
 * Shows the out-of-coins offer over a running GameActivity with two ways to earn coins: a rewarded
 * video through RewardAdManager and a daily reward whose availability and countdown come from
 * DRManager. Opening the dialog turns on the pause for the current question and raises the game's
 * factor by one, and the first successful video undoes both. The dialog hands itself to DRManager
 * in onStart and onStop, and as a DRObserver its tick and finish callbacks update the countdown
 * text and footer art.
 */
package com.quavitec.custom.quiz.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.drmanager.helpers.DRManager;
import com.drmanager.helpers.DRObserver;
import com.quiz.R;
import com.quavitec.custom.quiz.GameActivity;
import com.quavitec.custom.quiz.HomeActivity;
import com.quavitec.custom.quiz.adManagers.RewardAdManager;
import com.quavitec.custom.quiz.components.AutoResizeTextView;
import com.quavitec.custom.quiz.helpers.PreferencesManager;
import com.quavitec.custom.quiz.helpers.SoundManager;

public class OutOfCoinsDialog extends Dialog implements DRObserver {
	private GameActivity mGameActivity;
	private RewardAdManager rewardAdManager;
	private LinearLayout footer;
	private AutoResizeTextView timeLeft;
	private AutoResizeTextView coinsForDailyReward;
	private boolean videoAlreadySeen = false;

	/**
	 * Requests the rewarded video up front so a later tap on the video container has an ad to
	 * show; onCreate calls this only after the views and listeners are wired.
	 */
	private void initAdMob(){
		rewardAdManager.loadRewardedVideoAd(mGameActivity.getString(R.string.adMob_video_reward_out_of_coins_dialog));
	}
	
	private void findViews() {
		footer = findViewById(R.id.footer);
		timeLeft = findViewById(R.id.timeLeft);
		coinsForDailyReward = findViewById(R.id.coinsForDailyReward);
		ImageView back = findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		RelativeLayout watchVideoContainer = findViewById(R.id.watchVideoContainer);
		watchVideoContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A false result means no ad could be shown, which gives a toast and leaves the
				// pause and factor change in place.
				if(rewardAdManager.showRewardedVideoAd(mGameActivity)){
					// Undo the pause set up when the dialog opened, only once
					if(!videoAlreadySeen){
						mGameActivity.usePauseOnCurrentQuestion = false;
						mGameActivity.factor-=1f;
					}
					// Later videos still play but no longer touch factor, so it drops at most by
					// the one it gained when the dialog opened.
					videoAlreadySeen = true;
				}else{
					Toast.makeText(getContext(), getContext().getString(R.string.videoError), Toast.LENGTH_SHORT).show();
				}
			}
		});
		// Runs once per onCreate; for example a factor of 1 becomes 2 here and returns to 1 after
		// the first video.
		mGameActivity.usePauseOnCurrentQuestion = true;
		mGameActivity.factor+=1f;
		TextView videoRewardCoinsTextView = findViewById(R.id.videoRewardCoinsTextView);
		videoRewardCoinsTextView.setTypeface(HomeActivity.typeface);
		videoRewardCoinsTextView.setTextColor(ContextCompat.getColor(mGameActivity, R.color.coinsQuizzColor));
		videoRewardCoinsTextView.setText(String.valueOf(getContext().getResources().getInteger(R.integer.watchVideo)));
	}

	public OutOfCoinsDialog(Context context, GameActivity gameActivity, RewardAdManager rewardAdManager) {
		super(context, R.style.AnimatingDialog);
		this.mGameActivity = gameActivity;
		this.rewardAdManager = rewardAdManager;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_out_of_coins);
		findViews();
		coinsForDailyReward.setText(String.valueOf(getContext().getResources().getInteger(R.integer.dailyRewardCoins)));
		timeLeft.setTypeface(HomeActivity.typeface);
		coinsForDailyReward.setTypeface(HomeActivity.typeface);
		// When the reward is ready at opening, the footer shows the collect art and the countdown
		// is hidden; otherwise both stay as laid out until a tick arrives.
		if(DRManager.getInstance().isDailyRewardAvailable(getContext())) {
			footer.setBackgroundResource(getContext().getResources().getIdentifier("daily_reward_collect", "drawable", getContext().getPackageName()));
			timeLeft.setVisibility(View.GONE);
		}
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checked again on each tap, so presses while the reward is not available do
				// nothing.
				if(DRManager.getInstance().isDailyRewardAvailable(getContext())) {
					// The dailyRewardTime resource is multiplied by 1000 before being passed, so a
					// value of 60 becomes 60000.
					DRManager.getInstance().rewardCollected(getContext(), 1000 * mGameActivity.getResources().getInteger(R.integer.dailyRewardTime));
					footer.setBackgroundResource(getContext().getResources().getIdentifier("daily_reward", "drawable", getContext().getPackageName()));
					// Read-add-write of the stored balance: with 50 saved coins and a daily reward
					// of 100, 150 is written, and a missing value counts as 0.
					int coins = PreferencesManager.getInstance(getContext()).getIntValue("coinsEarnedValue", 0);
					int dailyRewardCoins = getContext().getResources().getInteger(R.integer.dailyRewardCoins);
					PreferencesManager.getInstance(getContext()).setIntValue("coinsEarnedValue", coins + dailyRewardCoins);
					SoundManager.getInstance(getContext()).playSounds(R.raw.add_coins);
				}
			}
		});
		initAdMob();
	}

	@Override
	public void onTimeTick(long millisUntilFinished) {
		// Each tick rewrites the text and makes it visible again, reversing the GONE set in
		// onCreate or onTimeFinish.
		timeLeft.setText(HomeActivity.convertMillis(millisUntilFinished));
		timeLeft.setVisibility(View.VISIBLE);
	}

	@Override
	public void onTimeFinish() {
		// Puts the footer in the same state as a reward already available at opening: collect art
		// and no countdown.
		footer.setBackgroundResource(getContext().getResources().getIdentifier("daily_reward_collect", "drawable", getContext().getPackageName()));
		timeLeft.setVisibility(View.GONE);
	}

	@Override
	protected void onStart() {
		DRManager.getInstance().onResume(this);
		super.onStart();
	}

	@Override
	protected void onStop() {
		DRManager.getInstance().onStop(this);
		super.onStop();
	}

}
