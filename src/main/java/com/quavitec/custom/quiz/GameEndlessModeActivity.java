/*
 * Runs a lives-based quiz round where each question gets its own countdown and a wrong answer
 * costs one of three lives. The countdown is sized by the answer count, or by a fixed length for
 * input questions. startGame sizes the timer through getControllerByView and then starts it.
 * endOfQuestion cancels the timer and may show a description popup; after that it either opens the
 * finish screen when no lives remain, or awards coins for a correct answer and calls
 * animateAllViewsOnQuestionChange. resetCountDownTimerButNotStartIt refills the progress bar,
 * saves the time left for star scoring and redraws the life indicators, and showNextQuestion
 * restarts the countdown, while the shared flags isSomeDialogUp, interstitialIsShown and
 * loadingNewTimeInProcess decide when the timer may start or be cancelled.
 */
package com.quavitec.custom.quiz;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.quiz.R;
import com.quavitec.custom.quiz.helpers.BasicConst;
import com.quavitec.custom.quiz.helpers.SoundManager;

import java.util.ArrayList;

public class GameEndlessModeActivity extends GameActivity {
	/**
	 * Current phase of the blink toggle; it is never reset, so a new blink sequence starts from
	 * wherever the last one left it.
	 */
	boolean blink;
	/**
	 * Resource id name, error1 to error3, of the indicator being blinked; each runnable run looks
	 * it up by name again.
	 */
	String currentError;
	/**
	 * Runnable runs left for the current blink; starting at 6 gives five visibility toggles and a
	 * sixth run that leaves the indicator visible.
	 */
	int errorClickCounter;
	/**
	 * Handler and runnable that repost themselves every 250 ms to drive the blink; each wrong
	 * answer creates a new pair.
	 */
	Handler errorHandler;
	Runnable errorRunnable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Three lives, matching the three indicator views error1 to error3 that
        // resetCountDownTimerButNotStartIt redraws; set after super.onCreate and before startGame.
        livesLeft = 3;
        startGame();
    }



    @Override
	public void startGame() {
		super.startGame();
		// Must run before startCountDownTimer, because it builds countDownTimer and sets the bar
		// maximum, and starting with no timer built does nothing.
		getControllerByView();
        startCountDownTimer();
        resetAllFactorThings();
	}

	@Override
	public void setCountDownTimer(final long currentTimeOfCurrentQuestion) {
        // A timer is built only while openFinishActivity is set, otherwise countDownTimer keeps
        // its previous instance. The 10 ms tick keeps the bar smooth and currentTimeLeft current
        // for star scoring.
        if(openFinishActivity){
            this.currentTimeOfCurrentQuestion=currentTimeOfCurrentQuestion;
            countDownTimer = new CountDownTimer(currentTimeOfCurrentQuestion,10) {

                @Override
                public void onTick(long currentTimeLeft) {
                    seekBarTimeLeft.setProgress((int) currentTimeLeft);
                    GameEndlessModeActivity.this.currentTimeLeft=currentTimeLeft;
                }

                @Override
                public void onFinish() {
                    // On expiry the bar is emptied and answerController.handleTimeLeft is called,
                    // checked again because openFinishActivity may change while the timer runs.
                    currentTimeLeft=0;
                    seekBarTimeLeft.setProgress(0);
                    if (openFinishActivity)
                        answerController.handleTimeLeft();
                    SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.time_up);
                }
            };
        }
	}

	@Override
	public void startCountDownTimer() {
        // Start is refused while there is no timer, a dialog or interstitial is up, or
        // openFinishActivity is cleared; showNextQuestion calls this again later.
        if (countDownTimer != null && openFinishActivity&&!isSomeDialogUp&&!interstitialIsShown) {
            countDownTimer.start();
            Log.i("TAG", "Startovan countDownTimer");
            super.startCountDownTimer();
        }
        // An interstitial also stops a timer that is already running.
        if (interstitialIsShown)
            cancelCountDownTimer();
	}
	
	@Override
	public void cancelCountDownTimer() {
        // Skipped while the progress reset animation runs, so a cancel that arrives then leaves
        // the timer running.
        if (countDownTimer != null&&!loadingNewTimeInProcess) {
            countDownTimer.cancel();
            Log.i("TAG", "Startovan countDownTimer");
            super.cancelCountDownTimer();
        }
	}
	
	@Override
	public void getControllerByView() {
		super.getControllerByView();
		// Input questions use a fixed length; others use the per-answer resource times the answer
		// count, e.g. 4 answers at 5000 ms give 20000 ms. That one value becomes the countdown
		// length, the bar maximum and maxTimeForAnswer, which the star formula relies on.
		if (isInputType) {
			countDownTimerDuration = inputTypeTimeDurationInMilliseconds;
			seekBarTimeLeft.setMax((int) inputTypeTimeDurationInMilliseconds);
			maxTimeForAnswer=inputTypeTimeDurationInMilliseconds;
			setCountDownTimer(inputTypeTimeDurationInMilliseconds);
		}
		else {
            countDownTimerDuration=question.answers.size() * getResources().getInteger(R.integer. timeDurationInMillisecondsPerAnswer);
			seekBarTimeLeft.setMax(question.answers.size() * getResources().getInteger(R.integer. timeDurationInMillisecondsPerAnswer));
			maxTimeForAnswer=question.answers.size() * getResources().getInteger(R.integer. timeDurationInMillisecondsPerAnswer);
			setCountDownTimer(question.answers.size() * getResources().getInteger(R.integer. timeDurationInMillisecondsPerAnswer));
		}
        Log.i("TAG", "max je : " + (int) maxTimeForAnswer);
        // Start with a full bar and full time left, so scoring before the first tick sees no
        // elapsed time.
        seekBarTimeLeft.setProgress((int) maxTimeForAnswer);
        currentTimeLeft = (int) maxTimeForAnswer;
	}

    @Override
    public void populateViewsToShow() {
        // Builds a single question view, and its tag records which layout was inflated.
        if (question.questionType == BasicConst.INPUT_TYPE) {
            getInputTypeViewsToShow();
        } else {

            viewsToShow = new ArrayList<>();

            if (!question.getImage().equals("")) {
                viewsToShow.add(mInflater.inflate(R.layout.no_cover_question_item, null));
                viewsToShow.get(viewsToShow.size() - 1).setTag("noCoverType");
            } else {
                viewsToShow.add(mInflater.inflate(R.layout.only_text_question_item, null));
                viewsToShow.get(viewsToShow.size() - 1).setTag("only_type");
            }
        }
    }

    @Override
    public void endOfQuestion(final boolean isAnswerCorrect, boolean timeLeft) {

        cancelCountDownTimer();
        boolean hasDescription=true;
        // A description exists when either its text or its image is non-empty.
        if (question.getDescriptionText().isEmpty()&& question.getDescriptionImage().isEmpty())
            hasDescription=false;
        // The popup shows only when it is enabled for this mode, a description exists and no other
        // dialog is up. Its dismiss listener finishes the question and clears isSomeDialogUp only
        // afterwards, so any startCountDownTimer call made synchronously inside that path is
        // refused.
        if (getResources().getBoolean(R.bool.isQuestionDescriptionEnabledEndlessMode)&&hasDescription&&!isSomeDialogUp) {
            SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.popup_enter);
            NextQuestionPopup dialog=new NextQuestionPopup(this,question,isAnswerCorrect);
            dialog.show();
            isSomeDialogUp=true;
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


    private void endOfQuestion(boolean isAnswerCorrect) {
        cancelCountDownTimer();
        // With no lives left the round ends before any coins are awarded for this answer.
        if (livesLeft==0) {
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
        // Restarts the countdown after super has set up the next question, and clears
        // usePauseOnCurrentQuestion for it.
        startCountDownTimer();
        usePauseOnCurrentQuestion=false;
    }


    @Override
    public void resetCountDownTimerButNotStartIt(boolean isAnswerCorrect) {
        super.resetCountDownTimerButNotStartIt(isAnswerCorrect);
        // Animates the bar back up to the full per-question time over resetProgressDuration.
        ObjectAnimator animOnProgressBar=ObjectAnimator.ofInt(seekBarTimeLeft,"progress",seekBarTimeLeft.getProgress(),(int)  maxTimeForAnswer);
        animOnProgressBar.setDuration(getResources().getInteger(R.integer.resetProgressDuration));
        animOnProgressBar.setInterpolator(new LinearInterpolator());
        // The time left at the moment of answering is saved for
        // calculateStarsEarnedInCurrentQuestion before currentTimeLeft is refilled.
        timeForCalculation=currentTimeLeft;
        currentTimeLeft= maxTimeForAnswer;
        animOnProgressBar.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // While this is true, cancelCountDownTimer does nothing.
                loadingNewTimeInProcess=true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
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
        if (!isAnswerCorrect) {
            // Redraws the three indicators: the first livesLeft show as correct, the rest as
            // wrong, and only the first wrong one, at index livesLeft, blinks. E.g. going from 3
            // to 2 lives marks error1 and error2 correct and blinks error3.
            livesLeft--;
            boolean startBlinking=true;
            for (int i=0;i<3;i++) {
                if (i<livesLeft)
                    ((ImageView)findViewById(getResources().getIdentifier("error" + (i+1),"id",getPackageName()))).setImageResource(getResources().getIdentifier("question_counter_correct","drawable",getPackageName()));
                else {
                    ((ImageView)findViewById(getResources().getIdentifier("error" + (i+1),"id",getPackageName()))).setImageResource(getResources().getIdentifier("question_counter_wrong","drawable",getPackageName()));
                    findViewById(getResources().getIdentifier("error"+(i+1),"id",getPackageName())).setVisibility(View.VISIBLE);
                    if (startBlinking) {
                        //implementacija posebno za prvu gresku kojoj treba zapoceti traenje
                        currentError="error"+(i+1);
                        // Six runs 250 ms apart: runs 1 to 5 toggle visibility and run 6 forces
                        // the view visible, about 1.5 s in all.
                        errorClickCounter=6;
                        errorHandler=new Handler();
                        errorRunnable = new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                errorClickCounter--;
                                if (errorClickCounter > 0) {
                                    if (blink) {
                                        //make inviz
                                        findViewById(getResources().getIdentifier(currentError,"id",getPackageName())).setVisibility(View.INVISIBLE);
                                    }
                                    else {
                                        //make viz
                                        findViewById(getResources().getIdentifier(currentError,"id",getPackageName())).setVisibility(View.VISIBLE);                                    }
                                    //inverze
                                    blink=!blink;
                                    errorHandler.postDelayed(errorRunnable,250);
                                }
                                else {
                                    // The blink always ends visible, whatever phase blink was in.
                                    findViewById(getResources().getIdentifier(currentError,"id",getPackageName())).setVisibility(View.VISIBLE);
                                }
                            }
                        };
                        errorHandler.postDelayed(errorRunnable, 250);
                        startBlinking=false;

                    }
                }
            }
        }

    }

	/**
	 * How match stars user will recive on current answer. It is dependent
	 * of difficulty level and the time spended
	 */
	@Override
	public int calculateStarsEarnedInCurrentQuestion(float baseLineSum) {
        Log.i("TAG","currentTimeOfCurrentQuestion"+currentTimeOfCurrentQuestion);
        Log.i("TAG","currentTimeLeft"+currentTimeLeft);
        Log.i("TAG","maxTimeForAnswer"+maxTimeForAnswer);
		// Stars = baseLineSum × (1 + 0.5 × (difficulty − 1)) × percent of time left, where elapsed
		// = timer length − time left at answer. E.g. difficulty 3 gives ×2; with 20000 ms and
		// 15000 left, elapsed is 5000 and the percent is 100 − 25 = 75, so a baseLineSum of 1
		// yields 150.
		return (int) (baseLineSum*(1 + 0.50 * (question.getDifficulty()-1)) * (100-(float)((currentTimeOfCurrentQuestion-timeForCalculation) * 100) / maxTimeForAnswer));
	}

}
