package com.quavitec.custom.quiz.helpers.answersControllers;

import android.content.Context;

import com.quavitec.custom.quiz.helpers.hint.HintController;
import com.quavitec.custom.quiz.models.Question;

/**
 * Base for answer controllers, with empty hooks for subclasses to override. The listener may stay
 * null, so subclasses check it before most calls.
 */
public class BasicAnswerController {

    Question myQuestion;

    /**
     * Set through setMyInstanceOfListener; null until then.
     */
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

    //==============================================================================================
    public interface IAnswerListener {

        void endOfQuestion(boolean answerCorrect, boolean isHintRemovedOneAnswer);

        void resetCountDownTimerButNotStartIt(boolean answerCorrect);

        void notifyHintToIncrement();

        void informQuestionToDisplayHimself();

        void answerIncorrect();
    }
}
