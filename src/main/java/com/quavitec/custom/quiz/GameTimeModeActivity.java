/*
 * Runs a quiz against one shared game clock of maxGameTime seconds instead of per-question timers
 * and lives, so the error indicators are hidden. A correct answer animates the progress bar up by
 * correctAnswerReward seconds, capped at the full clock, and a wrong one animates it down by
 * wrongAnswerPenalty seconds. showNextQuestion then rebuilds the countdown from whatever the bar
 * shows. endOfQuestion cancels the clock and may show a description popup; after that it ends the
 * game once the clock has run out, or awards coins and moves on. Input-type questions are skipped.
 */
package com.quavitec.custom.quiz;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.quiz.R;
import com.quavitec.custom.quiz.helpers.BasicConst;
import com.quavitec.custom.quiz.helpers.SoundManager;

import java.util.ArrayList;

public class GameTimeModeActivity extends GameActivity {
    /**
     * Set only when the clock expires while openFinishActivity holds, and checked after each
     * answer to end the game.
     */
    private boolean isTimerFinished=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        errorsContainer.setVisibility(View.GONE);
        startGame();
    }

	@Override
	public void startGame() {
		super.startGame();
        getControllerByView();
        // The countdown and the bar use the whole game length in milliseconds.
        setCountDownTimer(getResources().getInteger(R.integer.maxGameTime)*1000);
        countDownTimerDuration=getResources().getInteger(R.integer.maxGameTime)*1000;
        seekBarTimeLeft.setMax(getResources().getInteger(R.integer.maxGameTime)*1000);
		// A per-question budget used here only for star scoring; it is computed once, from the
		// first question's answer count.
		maxTimeForAnswer=question.answers.size() * getResources().getInteger(R.integer. timeDurationInMillisecondsPerAnswer);
		seekBarTimeLeft.setProgress((int) countDownTimerDuration);
        currentTimeLeft= (int) countDownTimerDuration;
        startCountDownTimer();
        resetAllFactorThings();
	}

    @Override
    public void populateViewsToShow() {
        // Keeps drawing questions until a non-input one comes up, since this mode builds only the
        // text and image layouts.
        while (question.questionType==BasicConst.INPUT_TYPE) {
            question=getNextQuestion();
        }
        viewsToShow= new ArrayList<>();
        // Both layouts get the same tag.
        if (question.getImage().equals("")) {
            viewsToShow.add(mInflater.inflate(R.layout.only_text_question_item, null));
            viewsToShow.get(viewsToShow.size()-1).setTag("only_type");
        }
        else {
            viewsToShow.add(mInflater.inflate(R.layout.no_cover_question_item, null));
            viewsToShow.get(viewsToShow.size()-1).setTag("only_type");
        }


    }

	@Override
	public void setCountDownTimer(final long currentTimeOfCurrentQuestion) {
        if(openFinishActivity) {
            this.currentTimeOfCurrentQuestion=currentTimeOfCurrentQuestion;
            countDownTimer = new CountDownTimer(currentTimeOfCurrentQuestion, 10) {
                @Override
                public void onTick(long currentTimeLeft) {
                    seekBarTimeLeft.setProgress((int) currentTimeLeft);
                    GameTimeModeActivity.this.currentTimeLeft=currentTimeLeft;
                }

                @Override
                public void onFinish() {
                   currentTimeLeft=0;
                    seekBarTimeLeft.setProgress(0);
                    // isTimerFinished is set only here, so endOfQuestion can tell a clock-out from
                    // an ordinary answer.
                    if (openFinishActivity) {
                        answerController.handleTimeLeft();
                        isTimerFinished=true;
                    }
                    SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.time_up);
                }
            };
        }
    }

	@Override
	public void startCountDownTimer() {
        // A missing timer, an open dialog, an interstitial or a cleared openFinishActivity each
        // block the start.
        if (countDownTimer != null&&openFinishActivity&&!isSomeDialogUp&&!interstitialIsShown) {
            countDownTimer.start();
            super.startCountDownTimer();
        }
	}
	
	@Override
	public void cancelCountDownTimer() {
        // Ignored while the bar animation runs.
        if (countDownTimer!=null&&!loadingNewTimeInProcess) {
            countDownTimer.cancel();
            super.cancelCountDownTimer();
        }
	}
	
	@Override
	public void getControllerByView() {
		super.getControllerByView();


	}

    @Override
    public void endOfQuestion(final boolean isAnswerCorrect, boolean timeLeft) {

        cancelCountDownTimer();
        boolean hasDescription=true;
        if (question.getDescriptionText().isEmpty()&& question.getDescriptionImage().isEmpty())
            hasDescription=false;
        // isSomeDialogUp is set before the popup shows and is cleared only after the dismiss path
        // has finished the question.
        if (getResources().getBoolean(R.bool.isQuestionDescriptionEnabledTimeMode)&&hasDescription&&!isSomeDialogUp) {
            isSomeDialogUp=true;
            SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.popup_enter);
            NextQuestionPopup dialog=new NextQuestionPopup(this,question,isAnswerCorrect);
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.popup_exit);
                    endOfQuestion(isAnswerCorrect);
                    isSomeDialogUp=false;
                }
            });
        } else endOfQuestion(isAnswerCorrect);
    }


    private void  endOfQuestion(boolean isAnswerCorrect) {

        cancelCountDownTimer();
        // After a clock-out the game ends without awarding coins for this answer.
        if (isTimerFinished) {
            openFinishActivity();
            return;
        }
        if (isAnswerCorrect)
            calculateAndSaveCoins();

        animateAllViewsOnQuestionChange();

    }

    @Override
    public void showNextQuestion() {
        super.showNextQuestion();
        // The bar value left after the reward or penalty animation becomes the new countdown
        // length, so time carries across questions; e.g. 30000 ms left plus a 5 s reward starts
        // the next countdown at 35000.
        setCountDownTimer(seekBarTimeLeft.getProgress());
        startCountDownTimer();
        usePauseOnCurrentQuestion=false;
    }


    @Override
	public void resetCountDownTimerButNotStartIt(boolean isAnswerCorrect) {
		super.resetCountDownTimerButNotStartIt(isAnswerCorrect);
        ObjectAnimator animOnProgressBar;
		if (isAnswerCorrect) {
            Log.i("TagTime","isAnswerCorrect==true");
            // E.g. with a 60 s game, 58000 ms left and a 5 s reward, the target is min(60000,
            // 63000) = 60000.
            animOnProgressBar=ObjectAnimator.ofInt(seekBarTimeLeft,"progress",seekBarTimeLeft.getProgress(),
                    (int) Math.min(getResources().getInteger(R.integer.maxGameTime)*1000.0,seekBarTimeLeft.getProgress()+getResources().getInteger(R.integer.correctAnswerReward)* 1000f));
        }
		//If answer is wrong the penalty time is subtracted, but the progress stays at least 10
		else {

            Log.i("TagTime","isAnswerCorrect==false");
            // The penalty is read from a string resource and parsed as a float, so it can be a
            // fractional number of seconds.
            animOnProgressBar=ObjectAnimator.ofInt(seekBarTimeLeft,"progress",seekBarTimeLeft.getProgress(),
                    (int) Math.max(10,seekBarTimeLeft.getProgress()-Float.valueOf(getString(R.string.wrongAnswerPenalty))*1000f));

		}
        animOnProgressBar.setDuration(getResources().getInteger(R.integer.resetProgressDuration));
        animOnProgressBar.setInterpolator(new LinearInterpolator());
        animOnProgressBar.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                loadingNewTimeInProcess=true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Once the bar settles, the time left at answering is kept for scoring and
                // currentTimeLeft takes the new bar value.
                timeForCalculation=currentTimeLeft;
                currentTimeLeft=seekBarTimeLeft.getProgress();
                loadingNewTimeInProcess=false;

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                loadingNewTimeInProcess=false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Started once the listener is in place, since the start callback fires within start().
        animOnProgressBar.start();
    }


	/**
	 * How match stars user will recive on current answer. It is dependent
	 * of difficulty level and the time spended
	 */
	@Override
	public int calculateStarsEarnedInCurrentQuestion(float baseLineSum) {

        // Elapsed = timer length at question start − time left at answer. For example, 40000 −
        // 34000 = 6000 ms against a 20000 ms budget gives 100 − 30 = 70. Past the budget, the
        // whole budget is taken, so a slow answer earns no stars.
        if ((currentTimeOfCurrentQuestion - timeForCalculation)>maxTimeForAnswer)
			return 0;
		else
			return  (int) (baseLineSum * (1 + 0.50 * (question.getDifficulty()-1)) * (100-(float)(((currentTimeOfCurrentQuestion-timeForCalculation)*100)/maxTimeForAnswer)));
	}



}
