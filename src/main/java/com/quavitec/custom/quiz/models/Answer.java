package com.quavitec.custom.quiz.models;

/**
 * One answer of a question. The two public flags are per-play state the answer controllers set
 * and clear.
 */
public class Answer {

    private String answerText = "";
    private boolean isCorrect;

    public boolean isAlreadyAnswered;
    public boolean isAlreadyRemoved;

    public String getAnswerText() {
        return answerText;
    }

    public void setAnswerText(String answerText) {
        this.answerText = answerText;
    }

    public boolean isCorrect() {
        return isCorrect;
    }

    public void setIsCorrect(boolean isCorrect) {
        this.isCorrect = isCorrect;
    }

    /**
     * A separate copy, so flags set on the copy leave the question's own answer untouched.
     */
    @Override
    public Answer clone() {
        Answer answer = new Answer();
        answer.answerText = answerText;
        answer.isCorrect = isCorrect;
        answer.isAlreadyAnswered = isAlreadyAnswered;
        answer.isAlreadyRemoved = isAlreadyRemoved;
        return answer;
    }
}
