/*
 * Builds a tappable answer grid from a question, in one column or in two columns as set by
 * isAnswerInTwoColumns, and scores taps against the answers' correct flags. setAnswers picks every
 * correct answer plus a capped number of wrong ones, shuffles them into tmpAnswers, and lays them
 * out once the root view has been measured. Each view's tag is its index in tmpAnswers, so clicks,
 * hints and showCorrectAnswer all map views back to answers through that index. Taps and hints
 * share numOfCorrect. Reaching the question's count of correct answers, a wrong tap, or the time
 * running out ends the question through handleEndOfQuestion. isTimeLeft and enableTap then block
 * any further input.
 */
package com.quavitec.custom.quiz.helpers.answersControllers;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.quiz.R;
import com.quavitec.custom.quiz.App;
import com.quavitec.custom.quiz.HomeActivity;
import com.quavitec.custom.quiz.components.AutoResizeTextView;
import com.quavitec.custom.quiz.helpers.SoundManager;
import com.quavitec.custom.quiz.helpers.hint.HintController;
import com.quavitec.custom.quiz.models.Answer;
import com.quavitec.custom.quiz.models.Question;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class DecisionAnswerController extends BasicAnswerController {

    private LinearLayout root;
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    /**
     * isTimeLeft is set once time runs out. isClickedOnAnswer is set by showCorrectAnswer and
     * stops the banner re-layout from wiping the highlights.
     */
    private boolean isTimeLeft = false, isAnswerInTwoColumns = false, isClickedOnAnswer = false;
    /**
     * These are the answers as displayed, in shuffled order. Play-time flags are set on these
     * entries, not on myQuestion.answers.
     */
    private ArrayList<Answer> tmpAnswers;
    /**
     * Set to false once the question has ended by a tap or by a hint, so later taps and the
     * time-out do nothing.
     */
    private boolean enableTap;
    /**
     * Counts the correct answers revealed so far, by a tap or by a hint, and is compared with
     * myQuestion.numberOfCorrectAnswers.
     */
    private int numOfCorrect;

    public DecisionAnswerController(View view) {
        root = view.findViewById(R.id.root);
        numOfCorrect = 0;
        enableTap = true;
    }

    @Override
    public void setAnswers(Question myQuestion, Context mContext) {
        super.setAnswers(myQuestion, mContext);
        this.mContext = mContext;
        this.myQuestion = myQuestion;
        isAnswerInTwoColumns = this.mContext.getResources().getBoolean(R.bool.isAnswerInTwoColumns);
        tmpAnswers = new ArrayList<>();

        int numOfBadAnswers = 0;
        // add all correct answers and at most maxBadAnswers wrong ones
        for (int i = 0; i < this.myQuestion.answers.size(); i++) {
            // The flags are cleared before cloning, so each entry starts unmarked even if the
            // question was shown before.
            this.myQuestion.answers.get(i).isAlreadyAnswered = false;
            this.myQuestion.answers.get(i).isAlreadyRemoved = false;

            if (this.myQuestion.answers.get(i).isCorrect()) {
                tmpAnswers.add(this.myQuestion.answers.get(i).clone());
            } else {
                numOfBadAnswers++;
                // Wrong answers beyond maxBadAnswers are dropped in list order, before the
                // shuffle. For example, with 2 correct, 5 wrong and a limit of 3, tmpAnswers holds
                // the 2 correct answers plus the first 3 wrong ones.
                if (numOfBadAnswers <= mContext.getResources().getInteger(R.integer.maxBadAnswers)) {
                    tmpAnswers.add(this.myQuestion.answers.get(i).clone());
                }
            }
        }
        mLayoutInflater = LayoutInflater.from(this.mContext);

        Collections.shuffle(tmpAnswers);

        // The layout is deferred to the root's message queue, so the getHeight and getWidth calls
        // in setAnswersOnPositions read a laid-out root instead of zero.
        root.post(new Runnable() {
            @Override
            public void run() {
                setAnswersOnPositions();
            }
        });
    }

    @Override
    public void onBannerShowed() {
        super.onBannerShowed();
        // After 100 ms the grid is rebuilt to fit the root's size after the banner appears. This
        // is skipped once showCorrectAnswer has run, because the rebuild draws every answer with
        // the plain background.
        new CountDownTimer(100, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if (!isClickedOnAnswer)
                    setAnswersOnPositions();
            }
        }.start();
    }


    /**
     * Rebuilds every answer view from tmpAnswers. Only the tmpAnswers flags carry over between
     * calls. In two-column mode, the horizontal row containers are created first so that answer i
     * can go into row i/2.
     */
    private void setAnswersOnPositions() {
        root.removeAllViews();
        root.setWeightSum(tmpAnswers.size());
        root.setOrientation(LinearLayout.VERTICAL);

        // This is one row per pair of answers: 5 answers give ceil(2.5) = 3 rows, and 2 answers
        // give 1 row.
        int numberOfRows = (int) Math.ceil(tmpAnswers.size() / (float) 2);

        if (isAnswerInTwoColumns) {
            root.setWeightSum(0);
            root.setGravity(Gravity.CENTER);
            for (int i = 0; i < numberOfRows; i++) {
                // The root height is split evenly across the rows. For example, 600 px over 3 rows
                // gives 200 px each. A single row gets only half, 300 px for 2 answers, so two
                // answers do not fill the whole area.
                int height = root.getHeight() / numberOfRows;
                if (numberOfRows == 1) {
                    height /= 2;
                }
                LinearLayout.LayoutParams params =
                        new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                height
                        );
                LinearLayout linearLayout = new LinearLayout(mContext);
                linearLayout.setLayoutParams(params);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);

                linearLayout.setGravity(Gravity.CENTER);
                root.addView(linearLayout);
            }
        }

        for (int i = 0; i < tmpAnswers.size(); i++) {
            RelativeLayout decisionAnswer = (RelativeLayout) mLayoutInflater.inflate(R.layout.item_decision_answer, null);
            decisionAnswer.setSoundEffectsEnabled(false);

            ImageView answerBackground = decisionAnswer.findViewById(R.id.answerBackground);
            answerBackground.setBackgroundResource(mContext.getResources().getIdentifier("answer_btn", "drawable", mContext.getPackageName()));

            if (isAnswerInTwoColumns) {
                decisionAnswer.setPadding(0, 0, 0, 0);
                answerBackground.setLayoutParams(new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT
                        )
                );
            }

            AutoResizeTextView answerText = decisionAnswer.findViewById(R.id.answerText);
            answerText.setText(tmpAnswers.get(i).getAnswerText());
            answerText.setTextColor(ContextCompat.getColor(mContext, R.color.answerTextColor));
            answerText.setTypeface(HomeActivity.typeface);

            if (isAnswerInTwoColumns) {
                int padding = (int) (App.WIDTH * .02f);
                answerText.setPadding(padding, padding, padding, padding);
                answerText.setMaxLines(3);
                ((LinearLayout) root.getChildAt(i / 2)).addView(decisionAnswer);
            } else {
                root.addView(decisionAnswer);
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            params.gravity = Gravity.CENTER;

            if (isAnswerInTwoColumns) {
                // Each item is 44% of the root width with a 3% margin on both sides, so a column
                // is exactly half. For a 1000 px root, that is a 440 px item with 30 px margins,
                // giving 500 px per column.
                int margin = (int) (root.getWidth() * 0.03f);
                double sizeOfElem = ((root.getWidth() * (0.5d - (2 * 0.03f))));
                params.width = (int) sizeOfElem;
                params.setMargins(margin, margin, margin, margin);
            } else {
                // In one-column mode, the weight of 1 per item, together with the weight sum equal
                // to the answer count, splits the height evenly.
                params.weight = 1;
            }
            decisionAnswer.setLayoutParams(params);
            // The tag is the index into tmpAnswers that the click handler reads back.
            decisionAnswer.setTag(i);
            decisionAnswer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    int position = (int) view.getTag();

                    if (enableTap) {
                        // The tap is ignored if the answer was already revealed by a tap or a
                        // hint, or if time is up.
                        if (!tmpAnswers.get(position).isAlreadyAnswered && !isTimeLeft) {
                            if (tmpAnswers.get(position).isCorrect()) {
                                SoundManager.getInstance(mContext).playSounds(R.raw.correct);
                                tmpAnswers.get(position).isAlreadyAnswered = true;
                                view.findViewById(R.id.answerBackground).setBackgroundResource(mContext.getResources().getIdentifier("answer_btn_correct", "drawable", mContext.getPackageName()));
                                numOfCorrect++;
                                // The question ends as correct only when every correct answer has
                                // been found. Until then each correct tap lets the hint controller
                                // advance.
                                if (numOfCorrect == myQuestion.numberOfCorrectAnswers) {
                                    enableTap = false;
                                    handleEndOfQuestion(mContext, true);
                                    return;
                                }
                                if (myInstanceOfListener != null)
                                    myInstanceOfListener.notifyHintToIncrement();
                            } else {
                                // A single wrong tap ends the question and blocks all further
                                // taps.
                                enableTap = false;
                                SoundManager.getInstance(mContext).playSounds(R.raw.wrong);
                                view.findViewById(R.id.answerBackground).setBackgroundResource(mContext.getResources().getIdentifier("answer_btn_incorrect", "drawable", mContext.getPackageName()));

                                // The end-of-question flow for a wrong tap runs only when a
                                // listener is set.
                                if (myInstanceOfListener != null) {
                                    myInstanceOfListener.answerIncorrect();
                                    handleEndOfQuestion(mContext, false);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Does nothing after the time has run out. With one correct answer, the hint hides a random
     * wrong answer. With several correct answers, it reveals a random correct answer that has not
     * been found yet, which counts like a correct tap.
     */
    @Override
    public void hintRequested(HintController hintController) {
        if (!isTimeLeft) {
            if (myQuestion.numberOfCorrectAnswers == 1) {
                Log.i("REMOVE", "ima samo jedan tacan odgovor");
                ArrayList<Integer> answers = new ArrayList<Integer>();
                for (int i = 0; i < tmpAnswers.size(); i++) {
                    if (!tmpAnswers.get(i).isCorrect() && !tmpAnswers.get(i).isAlreadyRemoved) {
                        answers.add(i);
                        Log.i("REMOVE", "pitanje " + i + " je potencijalno za sklanjanje");
                    } else {
                        Log.i("REMOVE", "pitanje " + i + " je ili tacno ili vec sklonjeno");
                    }
                }

                // A wrong answer is hidden only while more than one hideable wrong answer remains,
                // so at least one wrong answer always stays visible.
                if (answers.size() > 1) {
                    Random rn = new Random();
                    int range = answers.size();
                    int answerNumber = rn.nextInt(range);

                    Log.i("REMOVE", "Izabrano je pitanje " + answers.get(answerNumber) + " ");

                    tmpAnswers.get(answers.get(answerNumber)).isAlreadyRemoved = true;

                    // INVISIBLE keeps the view's space, so the other answers do not shift and the
                    // index-to-position mapping still holds.
                    if (isAnswerInTwoColumns) {
                        ((LinearLayout) root.getChildAt(answers.get(answerNumber) / 2)).getChildAt(answers.get(answerNumber) % 2 ).setVisibility(View.INVISIBLE);
                        ((LinearLayout) root.getChildAt(answers.get(answerNumber) / 2)).getChildAt(answers.get(answerNumber) % 2).invalidate();
                        root.invalidate();
                    } else {
                        root.getChildAt(answers.get(answerNumber)).setVisibility(View.INVISIBLE);
                        root.getChildAt(answers.get(answerNumber)).invalidate();
                        root.invalidate();
                    }
                }
            } else {
                ArrayList<Integer> answers = new ArrayList<Integer>();
                for (int i = 0; i < tmpAnswers.size(); i++) {
                    if (tmpAnswers.get(i).isCorrect() && !tmpAnswers.get(i).isAlreadyAnswered) {
                        answers.add(i);
                    }
                }
                // The cap is one less than the number of correct answers, so hints alone cannot
                // reveal them all while the hint control is shown. For example, 3 correct answers
                // allow 2 hints.
                hintController.maxHintUsage = myQuestion.numberOfCorrectAnswers - 1;
                Random rn = new Random();
                int range = answers.size();
                int answerNumber = rn.nextInt(range);

                // Marking the answer as answered makes later taps on it do nothing and excludes it
                // from the next hint's candidates.
                tmpAnswers.get(answers.get(answerNumber)).isAlreadyAnswered = true;

                if (isAnswerInTwoColumns) {
                    ((LinearLayout) root.getChildAt(answers.get(answerNumber) / 2)).getChildAt(answers.get(answerNumber) % 2).findViewById(R.id.answerBackground).setBackgroundResource(mContext.getResources().getIdentifier("answer_btn_correct", "drawable", mContext.getPackageName()));
                } else {
                    root.getChildAt(answers.get(answerNumber)).findViewById(R.id.answerBackground).setBackgroundResource(mContext.getResources().getIdentifier("answer_btn_correct", "drawable", mContext.getPackageName()));
                }
                // The usage count is set to the shared numOfCorrect, so correct answers found by
                // tapping also count toward the hint cap.
                hintController.numOfHintUsed = ++numOfCorrect;

                if (hintController.maxHintUsage <= hintController.numOfHintUsed) {
                    hintController.root.setVisibility(View.GONE);

                    hintController.callHintRefresh();
                }

                // If this hint revealed the last remaining correct answer, the question ends as
                // correct, just as a final correct tap would.
                if (numOfCorrect >= myQuestion.numberOfCorrectAnswers) {
                    enableTap = false;
                    handleEndOfQuestion(mContext, true);
                }
            }
            super.hintRequested(hintController);
        }
    }

    /**
     * Counts the answer views actually attached, summed across the rows in two-column mode, and
     * paints every correct one green. This relies on view order matching the tmpAnswers indices.
     */
    @Override
    public void showCorrectAnswer() {
        isClickedOnAnswer = true;
        int numOfChilds;
        if (isAnswerInTwoColumns) {
            numOfChilds = 0;
            for (int i = 0; i < root.getChildCount(); i++) {
                numOfChilds += ((LinearLayout) root.getChildAt(i)).getChildCount();
            }
        } else {
            numOfChilds = root.getChildCount();
        }
        for (int i = 0; i < numOfChilds; i++) {
            if (tmpAnswers.get(i).isCorrect()) {
                if (isAnswerInTwoColumns) {
                    ((LinearLayout) root.getChildAt(i / 2)).getChildAt(i % 2).findViewById(R.id.answerBackground).setBackgroundResource(mContext.getResources().getIdentifier("answer_btn_correct", "drawable", mContext.getPackageName()));
                } else {
                    root.getChildAt(i).findViewById(R.id.answerBackground).setBackgroundResource(mContext.getResources().getIdentifier("answer_btn_correct", "drawable", mContext.getPackageName()));
                }
            }
        }
    }

    @Override
    public void handleTimeLeft() {
        isTimeLeft = true;
        // The question ends as wrong only if it has not already ended by a tap. Either way,
        // isTimeLeft now blocks further taps and hints.
        if (enableTap) {
            handleEndOfQuestion(mContext, false);
        }
    }
}
