/*
 * Shows the end-of-game screen. It reads the stars and coins from this game out of preferences and
 * raises the stored high score for the selected mode if it was beaten. If the player has a name
 * other than "Guest", it submits that high score to the leaderboard worker from WGCenter. The
 * worker and the leaderboard dialog call back into this activity to fill in the rank, the username
 * and the dialogs. onCreate must look up the views before loading images or submitting, and the
 * entry animation waits for the first window focus. Two flags, clickedOnButton and isDialogShown,
 * block double navigation and stacked dialogs.
 */
package com.quavitec.custom.quiz;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.quiz.R;
import com.quavitec.custom.quiz.dialogs.LeaderboardDialog;
import com.quavitec.custom.quiz.dialogs.RaterDialog;
import com.quavitec.custom.quiz.dialogs.UsernameDialog;
import com.quavitec.custom.quiz.helpers.BasicConst;
import com.quavitec.custom.quiz.helpers.PreferencesManager;
import com.quavitec.custom.quiz.helpers.SoundManager;
import com.quavitec.custom.quiz.helpers.WGCenter;
import com.wang.avi.AVLoadingIndicatorView;
import com.ellavia.EllaVia;
import com.ellavia.models.WBGCUser;

import java.util.ArrayList;

public class FinishActivity extends BasicActivity implements
        EllaVia.EllaViaInterface, LeaderboardDialog.IRefreshScoreAndName {

    private ImageView zrak;
    private RelativeLayout scoreContainer;
    private ImageView scoreFinish;
    private ImageView highScore;
    private ImageView coinsFinish;
    private LinearLayout myScoreContainer;
    private RelativeLayout leaderboardFinishContainer;
    private TextView playerUsername;
    public TextView playerPositionInScore;
    private ImageView homeBtn;
    private ImageView newGameBtn;
    private AVLoadingIndicatorView progressBar;
    /**
     * Kept so that the registration and rename callbacks can dismiss the dialog they belong to.
     */
    UsernameDialog usernameDialog;
    /**
     * Makes the entry animation run only on the first focus gain, not each time a dialog closes.
     */
    boolean firstIn = true;
    /**
     * Set by the first tap on home or new game so a second tap cannot start another finish or
     * activity; cleared again in onCreate and onResume.
     */
    boolean clickedOnButton = false;
    /**
     * Set in findViews just before the first submit; later submits in onRegisterFinish rely on it.
     */
    String currentDisciplineID;
    /**
     * Shared guard for the username and leaderboard dialogs; each open method does nothing while
     * it is true, and each dialog's dismiss listener clears it.
     */
    public boolean isDialogShown = false;

    private void initAdMob() {
        setBanner(getString(R.string.adMob_banner_finish_activity), null);
    }

    private void findViews() {
        leaderboardFinishContainer = findViewById(R.id.leaderboardFinishContainer);

        zrak = findViewById(R.id.zrak);
        scoreContainer = findViewById(R.id.scoreContainer);
        TextView starsText = findViewById(R.id.starsTextView);
        highScore = findViewById(R.id.highScore);
        TextView coinsText = findViewById(R.id.coinsTextView);
        myScoreContainer = findViewById(R.id.myScoreContainer);
        myScoreContainer.setSoundEffectsEnabled(false);
        // A named player with a network connection gets the leaderboard, and a named player
        // without one gets an error toast. A "Guest" player gets the username dialog so they can
        // register first.
        myScoreContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (!PreferencesManager.getInstance(
                                getApplicationContext()).getStringValue(
                                "usernameValue", "Guest").equals("Guest"))
                    if (HomeActivity
                            .isNetworkAvailable(getApplicationContext()))
                        openLeaderboard();
                    else
                        Toast.makeText(FinishActivity.this,
                                getString(R.string.registerUserError),
                                Toast.LENGTH_SHORT).show();
                else
                    openUsernameDialog();

            }
        });
        playerUsername = findViewById(R.id.playerUsername);
        playerPositionInScore = findViewById(R.id.playerPositionInScore);

        progressBar = findViewById(R.id.progressBar);

        homeBtn = findViewById(R.id.homeBtn);
        homeBtn.setSoundEffectsEnabled(false);
        homeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (clickedOnButton == false) {
                    clickedOnButton = true;
                    // Cleared so that pausing during this finish does not stop the music for the
                    // screen underneath.
                    App.isPause = false;
                    FinishActivity.this.finish();
                }
            }
        });
        newGameBtn = findViewById(R.id.newGameBtn);
        newGameBtn.setSoundEffectsEnabled(false);
        newGameBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (clickedOnButton == false) {
                    clickedOnButton = true;
                    openNewGame();
                }

            }
        });

        coinsText.setTypeface(HomeActivity.typeface);
        starsText.setTypeface(HomeActivity.typeface);
        playerUsername.setTypeface(HomeActivity.typeface);
        playerPositionInScore.setTypeface(HomeActivity.typeface);

        coinsText.setTextColor(ContextCompat.getColor(this, R.color.finishCoins));
        starsText.setTextColor(ContextCompat.getColor(this, R.color.finishStarsColor));
        playerUsername.setTextColor(ContextCompat.getColor(this, R.color.finishLeaderboardNameColor));
        playerPositionInScore.setTextColor(ContextCompat.getColor(this, R.color.finishLeaderboardPositionColor));

        // Both counters show 0 when the game stored nothing.
        starsText.setText(String.valueOf(PreferencesManager.getInstance(
                getApplicationContext()).getIntValue(
                "starsEarnedInCurrentGameTimeModeValue", 0)));
        coinsText.setText(String.valueOf(PreferencesManager.getInstance(
                getApplicationContext()).getIntValue(
                "coinsEarnedInCurrentGameValue", 0)));

        // Registered before any submit below so that the worker's result callbacks reach this
        // screen.
        WGCenter.getInstance(this).getWbgcWorker().setListener(this);

        if (BasicConst.getInstance().SELECTED_MODE == BasicConst.TIME_MODE) {

            // A new high score only counts when it is strictly greater, so matching the old best
            // hides the badge and leaves the counter unchanged.
            if (PreferencesManager.getInstance(getApplicationContext())
                    .getIntValue("starsEarnedInCurrentGameTimeModeValue", 0) > PreferencesManager
                    .getInstance(getApplicationContext()).getIntValue(
                            "highScoreTimeValue", 0)) {
                // Counts high scores across games; checkRaterDialog reads this count on the next
                // visit.
                int numOfHighScores = PreferencesManager.getInstance(
                        getApplicationContext()).getIntValue(
                        "numOfHighScoresValue", 0) + 1;
                PreferencesManager.getInstance(getApplicationContext())
                        .setIntValue("numOfHighScoresValue", numOfHighScores);
                SoundManager.getInstance(getApplicationContext()).playSounds(
                        R.raw.high_score);

                PreferencesManager.getInstance(getApplicationContext())
                        .setIntValue(
                                "highScoreTimeValue",
                                PreferencesManager.getInstance(
                                        getApplicationContext()).getIntValue(
                                        "starsEarnedInCurrentGameTimeModeValue",
                                        0));
            } else
                highScore.setVisibility(View.GONE);
            currentDisciplineID = getString(R.string.disciplineIDTimeMode);
            // The stored best, not this game's stars, is what gets submitted; after the update
            // above they are the same whenever a record was set.
            submitScore(PreferencesManager.getInstance(getApplicationContext())
                    .getIntValue("highScoreTimeValue", 0));

        } else {

            // Any mode other than the time mode uses the endless-mode best and discipline, but
            // still compares this game's stars from the same key as the time mode.
            if (PreferencesManager.getInstance(getApplicationContext())
                    .getIntValue("starsEarnedInCurrentGameTimeModeValue", 0) > PreferencesManager
                    .getInstance(getApplicationContext()).getIntValue(
                            "highScoreEndlessValue", 0)) {
                int numOfHighScores = PreferencesManager.getInstance(
                        getApplicationContext()).getIntValue(
                        "numOfHighScoresValue", 0) + 1;
                PreferencesManager.getInstance(getApplicationContext())
                        .setIntValue("numOfHighScoresValue", numOfHighScores);
                SoundManager.getInstance(getApplicationContext()).playSounds(
                        R.raw.high_score);
                PreferencesManager
                        .getInstance(getApplicationContext())
                        .setIntValue(
                                "highScoreEndlessValue",
                                PreferencesManager.getInstance(
                                        getApplicationContext()).getIntValue(
                                        "starsEarnedInCurrentGameTimeModeValue",
                                        0));
            } else
                highScore.setVisibility(View.GONE);
            currentDisciplineID = getString(R.string.disciplineIDEndlessMode);
            submitScore(PreferencesManager.getInstance(getApplicationContext())
                    .getIntValue("highScoreEndlessValue", 0));

        }

        // These two are found last, yet still before initDrawable sets their images.
        scoreFinish = findViewById(R.id.scoreFinish);
        coinsFinish = findViewById(R.id.coinsFinish);

    }

    /**
     * Needs playerUsername, progressBar and currentDisciplineID set first. For a named player the
     * progress bar stays up until a rank arrives through onSubmitScoreFinish or onSubmitScore. A
     * "Guest" gets "??" at once.
     */
    private void submitScore(int pointsToSubmit) {

        playerUsername.setText(PreferencesManager.getInstance(
                getApplicationContext()).getStringValue("usernameValue",
                "Guest"));
        if (!PreferencesManager.getInstance(getApplicationContext())
                .getStringValue("usernameValue", "Guest").equals("Guest"))
            WGCenter.getInstance(getApplicationContext()).getWbgcWorker()
                    .submitScoreWithRank(currentDisciplineID,
                            String.valueOf(pointsToSubmit), true,
                            WGCenter.identityID);
        else {
            playerPositionInScore.setText("??");
            progressBar.setVisibility(View.GONE);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish);
        // Runs before findViews, so it sees the high-score count as it was before this game was
        // scored.
        checkRaterDialog();
        findViews();
        // Must follow findViews, since it loads images into the fields found there.
        initDrawable();
        animateZrak();
        clickedOnButton = false;
        initAdMob();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);
        // Views are laid out by the first focus gain, so the scale animations start from a
        // measured layout.
        if (firstIn) {
            firstIn = false;
            animateObjects();
        }
    }

    /**
     * Shows the rating dialog on each visit where the stored high-score count is exactly 3 and
     * APP_RATER_DISABLED is false. For example, if the third record was set last game, it appears
     * now; if this game also sets a record the count moves to 4 and it stops.
     */
    private void checkRaterDialog() {
        int numOfRun = PreferencesManager.getInstance(getApplicationContext())
                .getIntValue("numOfHighScoresValue", 0);
        // Writes back the same value it just read, so the count is unchanged here.
        PreferencesManager.getInstance(getApplicationContext()).setIntValue(
                "numOfHighScoresValue", numOfRun);
        if (numOfRun == 3)
            if (!PreferencesManager.getInstance(getApplicationContext())
                    .getBooleanValue("APP_RATER_DISABLED", false)) {
                RaterDialog appRaterDialog = new RaterDialog(this,
                        PreferencesManager.getInstance(getApplicationContext())
                                .getPref(), 0, 1, 4,
                        getString(R.string.feedbackMail));
                appRaterDialog.show();
                appRaterDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });
            }
    }

    /**
     * Restarts the same mode the player just finished and plays a click.
     */
    private void openNewGame() {


        switch (BasicConst.getInstance().SELECTED_MODE) {
            case BasicConst.TIME_MODE:
                BasicConst.getInstance().SELECTED_MODE = BasicConst.TIME_MODE;
                startActivity(new Intent(FinishActivity.this,
                        GameTimeModeActivity.class));
                SoundManager.getInstance(getApplicationContext()).playSounds(
                        R.raw.click);
                // Cleared so the pause caused by the new game activity does not stop the music.
                App.isPause = false;
                break;
            case BasicConst.ENDLESS_MODE:
                BasicConst.getInstance().SELECTED_MODE = BasicConst.ENDLESS_MODE;
                startActivity(new Intent(FinishActivity.this,
                        GameEndlessModeActivity.class));
                SoundManager.getInstance(getApplicationContext()).playSounds(
                        R.raw.click);
                App.isPause = false;
                break;
        }

        // Runs for every mode, so an unrecognised mode just closes this screen without starting a
        // game.
        finish();

    }

    /**
     * Each image is looked up by drawable name in this package at run time instead of through a
     * fixed R constant.
     */
    private void initDrawable() {
        zrak.setImageResource(getResources().getIdentifier("zrak", "drawable", getPackageName()));
        scoreFinish.setImageResource(getResources().getIdentifier("score_finish", "drawable", getPackageName()));
        highScore.setImageResource(getResources().getIdentifier("high_score", "drawable", getPackageName()));
        coinsFinish.setImageResource(getResources().getIdentifier("coins_finish", "drawable", getPackageName()));
        homeBtn.setImageResource(getResources().getIdentifier("home_btn", "drawable", getPackageName()));
        newGameBtn.setImageResource(getResources().getIdentifier("new_game_btn", "drawable", getPackageName()));
        leaderboardFinishContainer.setBackgroundResource(getResources().getIdentifier("leaderboard_finish_bg", "drawable", getPackageName()));
        myScoreContainer.setBackgroundResource(getResources().getIdentifier("leaderboard_finish", "drawable", getPackageName()));
    }

    /**
     * Pops four containers from scale 0 to 1 with an overshoot, all in one set. Their start delays
     * stagger them: the score pops at 100 to 350 ms, the coins at 350 to 600, the player's entry
     * at 600 to 850, and the buttons at 850 to 1100. Only the X animators carry a sound listener,
     * so each container plays one blup as it starts.
     */
    private void animateObjects() {
        ObjectAnimator scaleAnimX = ObjectAnimator
                .ofFloat(scoreContainer, "scaleX", 0, 1);
        ObjectAnimator scaleAnimY = ObjectAnimator
                .ofFloat(scoreContainer, "scaleY", 0, 1);
        scaleAnimX.setStartDelay(100);
        scaleAnimY.setStartDelay(100);
        setListenerToAnimation(scaleAnimX);

        View coinsContainer = findViewById(R.id.coinsContainer);
        ObjectAnimator scaleAnimX2 = ObjectAnimator.ofFloat(coinsContainer,
                "scaleX", 0, 1);
        ObjectAnimator scaleAnimY2 = ObjectAnimator.ofFloat(coinsContainer,
                "scaleY", 0, 1);
        scaleAnimX2.setStartDelay(350);
        scaleAnimY2.setStartDelay(350);
        setListenerToAnimation(scaleAnimX2);

        ObjectAnimator scaleAnimX3 = ObjectAnimator.ofFloat(myScoreContainer,
                "scaleX", 0, 1);
        ObjectAnimator scaleAnimY3 = ObjectAnimator.ofFloat(myScoreContainer,
                "scaleY", 0, 1);
        scaleAnimX3.setStartDelay(600);
        scaleAnimY3.setStartDelay(600);
        setListenerToAnimation(scaleAnimX3);

        View buttonsContainer = findViewById(R.id.buttonsContainer);
        ObjectAnimator scaleAnimX4 = ObjectAnimator.ofFloat(buttonsContainer,
                "scaleX", 0, 1);
        ObjectAnimator scaleAnimY4 = ObjectAnimator.ofFloat(buttonsContainer,
                "scaleY", 0, 1);
        scaleAnimX4.setStartDelay(850);
        scaleAnimY4.setStartDelay(850);
        // Same blup-on-start listener as setListenerToAnimation, written inline.
        scaleAnimX4.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                SoundManager.getInstance(getApplicationContext()).playSounds(
                        R.raw.blup);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });

        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(scaleAnimX, scaleAnimX2, scaleAnimX3, scaleAnimX4,
                scaleAnimY, scaleAnimY2, scaleAnimY3, scaleAnimY4);
        animSet.setInterpolator(new OvershootInterpolator());
        // The set's duration applies to every child animator, while each child keeps its own start
        // delay.
        animSet.setDuration(250);
        animSet.start();
    }

    @Override
    public void onResume() {

        super.onResume();
        // Re-enables the buttons when the screen returns, for example after an activity started
        // from here is closed.
        clickedOnButton = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Adds a listener that plays the blup sound when the given animator starts; the other
     * callbacks do nothing.
     */
    private void setListenerToAnimation(ObjectAnimator anim1) {
        anim1.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                SoundManager.getInstance(getApplicationContext()).playSounds(
                        R.raw.blup);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
    }

    /**
     * Spins the image a full turn every 5 seconds at a constant speed, restarting for
     * Integer.MAX_VALUE repeats.
     */
    private void animateZrak() {
        ObjectAnimator anim = ObjectAnimator.ofFloat(zrak, "rotation", 0, 360);
        anim.setDuration(5000);
        anim.setRepeatMode(ValueAnimator.RESTART);
        anim.setRepeatCount(Integer.MAX_VALUE);
        anim.setInterpolator(new LinearInterpolator());
        anim.start();
    }

    /**
     * Worker callback after registration. On success with a network connection it closes the
     * username dialog and submits the current mode's stored best. It then saves the worker's
     * username to preferences, shows it, and opens the leaderboard. Any failure only shows a
     * toast.
     */
    @Override
    public void onRegisterFinish(boolean success) {

        if (success
                && HomeActivity
                .isNetworkAvailable(getApplicationContext())) {

            if (usernameDialog != null)
                if (usernameDialog.isShowing()) {
                    usernameDialog.dismiss();
                    // Cleared here directly, not only by the dismiss listener, so that the
                    // openLeaderboard call below is not blocked by the guard.
                    isDialogShown = false;
                }

            if (BasicConst.getInstance().SELECTED_MODE == BasicConst.TIME_MODE) {
                WGCenter.getInstance(getApplicationContext()).getWbgcWorker()
                        .submitScoreWithRank(
                                currentDisciplineID,
                                String.valueOf(PreferencesManager.getInstance(
                                                getApplicationContext()).getIntValue("highScoreTimeValue", 0)), true,
                                WGCenter.identityID);
            } else {
                WGCenter.getInstance(getApplicationContext()).getWbgcWorker()
                        .submitScoreWithRank(
                                currentDisciplineID,
                                String.valueOf(PreferencesManager.getInstance(
                                                getApplicationContext()).getIntValue("highScoreEndlessValue", 0)), true,
                                WGCenter.identityID);
            }

            // Keeps the stored name in step with the server's, so later taps no longer treat the
            // player as "Guest".
            PreferencesManager.getInstance(getApplicationContext())
                    .setStringValue(
                            "usernameValue",
                            WGCenter.getInstance(getApplicationContext())
                                    .getWbgcWorker().getUserName());
            playerUsername.setText(WGCenter.getInstance(getApplicationContext())
                    .getWbgcWorker().getUserName());
            openLeaderboard();

        } else
            Toast.makeText(FinishActivity.this,
                    getString(R.string.registerUserError), Toast.LENGTH_SHORT)
                    .show();

    }

    @Override
    public void onSubmitScoreFinish(boolean success, String pointsInString) {
        // Worker callback with the rank from a submit; handled the same way as a rank from the
        // leaderboard dialog.
        submitScore(success, pointsInString);
    }


    /**
     * Shows the rank text only when the call succeeded and the text is neither null nor "-1";
     * otherwise it shows "??". The progress bar is hidden in both cases.
     */
    private void submitScore(boolean success, String pointsInString) {
        if (success && pointsInString != null
                && !pointsInString.equals("-1"))
            playerPositionInScore.setText(pointsInString);
        else
            playerPositionInScore.setText("??");
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onGetScoreFinish(boolean result, ArrayList<WBGCUser> users) {

    }

    @Override
    public void onChangeUsernameFinish(boolean success) {
        if (success) {
            if (usernameDialog != null)
                if (usernameDialog.isShowing()) {
                    usernameDialog.dismiss();
                    isDialogShown = false;
                }
            playerUsername.setText(WGCenter.getInstance(getApplicationContext())
                    .getWbgcWorker().getUserName());
            openLeaderboard();
        }
    }

    /**
     * Plays the enter sound and opens the registration dialog unless some dialog is already up.
     * Its dismiss listener plays the exit sound and frees the guard.
     */
    public void openUsernameDialog() {
        if (isDialogShown == false) {
            SoundManager.getInstance(getApplicationContext()).playSounds(
                    R.raw.popup_enter);
            usernameDialog = new UsernameDialog(this);
            usernameDialog.show();
            isDialogShown = true;
            usernameDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    SoundManager.getInstance(getApplicationContext()).playSounds(
                            R.raw.popup_exit);
                    isDialogShown = false;
                }
            });
        }
    }

    /**
     * Opens the leaderboard dialog unless another dialog is up; the guard is set before show so a
     * quick second call cannot open a second dialog.
     */
    public void openLeaderboard() {
        if (isDialogShown == false) {
            isDialogShown = true;
            LeaderboardDialog leaderboard = new LeaderboardDialog(
                    FinishActivity.this);
            // Hands this activity to the dialog so it can report username and score changes
            // through the IRefreshScoreAndName methods below.
            leaderboard.setMyInstance(this);
            leaderboard.show();
            SoundManager.getInstance(getApplicationContext()).playSounds(
                    R.raw.popup_enter);
            leaderboard.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    isDialogShown = false;
                    SoundManager.getInstance(getApplicationContext()).playSounds(
                            R.raw.popup_exit);
                }
            });
        }
    }

    @Override
    public void onUsernameChanged(String newUsername) {
        try {
            playerUsername.setText(WGCenter.getInstance(getApplicationContext())
                    .getWbgcWorker().getUserName());
        } catch (Exception ex) {
            playerUsername.setText(newUsername);
        }
    }

    @Override
    public void onSubmitScore(String pointsInString) {
        submitScore(true, pointsInString);
    }

    @Override
    public void onScoreGet(int points) {

    }

}
