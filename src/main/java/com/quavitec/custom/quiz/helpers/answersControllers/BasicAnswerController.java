/*
 * Shared base for the answer controllers: it holds the current question and the listener that the
 * quiz screen registers through setMyInstanceOfListener. The public hooks do nothing here, and
 * subclasses override the ones they need. handleEndOfQuestion is the common way to finish a
 * question: it resets the timer, may reveal the correct answers, and reports the result after a
 * configured delay.
 */
package com.quavitec.custom.quiz.helpers.answersControllers;

import android.content.Context;
import android.os.CountDownTimer;

import com.quiz.R;

import com.quavitec.custom.quiz.helpers.hint.HintController;
import com.quavitec.custom.quiz.models.Question;

public class BasicAnswerController {

    Question myQuestion;

    IAnswerListener myInstanceOfListener;

    public void showCorrectAnswer() {

    }

    public void setAnswers(Question myQuestion, Context mContext) {

    }

    public void handleTimeLeft() {

    }

    public void onBannerShowed() {

    }

    public void hintRequested(HintController hintController) {

    }

    public void setMyInstanceOfListener(IAnswerListener myInstanceOfListener) {
        this.myInstanceOfListener = myInstanceOfListener;
    }

    /**
     * Resets the countdown without restarting it and, when the showCorrectWhenAnsweredWrong flag
     * is set, highlights the correct answers and asks the question to redraw. It then waits
     * delayMoveToNextQuestion milliseconds before it reports the result.
     */
    void handleEndOfQuestion(Context mContext, final boolean isCorrect) {
        if (myInstanceOfListener != null)
            myInstanceOfListener.resetCountDownTimerButNotStartIt(isCorrect);
        if (mContext.getResources().getBoolean(R.bool.showCorrectWhenAnsweredWrong)) {
            showCorrectAnswer();
            if (myInstanceOfListener != null)
                myInstanceOfListener.informQuestionToDisplayHimself();
        }
        // The 10 ms tick interval is unused, since onTick is empty, so this timer serves only as a
        // one-shot delay before onFinish.
        new CountDownTimer(mContext.getResources().getInteger(R.integer.delayMoveToNextQuestion), 10) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                myInstanceOfListener.endOfQuestion(isCorrect, false);
            }
        }.start();
    }

    //==============================================================================================
    public interface IAnswerListener {

        /**
         * Every caller shown here passes false as the second argument.
         */
        void endOfQuestion(boolean answerCorrect, boolean isHintRemovedOneAnswer);

        void resetCountDownTimerButNotStartIt(boolean answerCorrect);

        void notifyHintToIncrement();

        void informQuestionToDisplayHimself();

        void answerIncorrect();
    }
}
