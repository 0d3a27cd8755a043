/*
 * Runs one quiz play session. onCreate binds views, banner and ad managers and a coin-change
 * listener. startGame loads or builds the question order, classifies every question and places a
 * randomly picked question view. getControllerByView pairs the current view with a question
 * controller, an answer controller and a hint row. Answers, hints, coin changes and ads report
 * back through the implemented listener interfaces. The BasicConst singleton holds questions and
 * availableQuestions, and PreferencesManager persists coins, stars and lastQuestionIndexValue. The
 * pause, shop and out-of-coins dialogs exclude one another through isSomeDialogUp and stop and
 * restart the countdown flag around themselves.
 */
package com.quavitec.custom.quiz;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.quiz.R;
import com.quavitec.custom.quiz.adManagers.InterstitialManager;
import com.quavitec.custom.quiz.adManagers.RewardAdManager;
import com.quavitec.custom.quiz.components.AutoResizeTextView;
import com.quavitec.custom.quiz.components.ProgressBarBackgroundDrawable;
import com.quavitec.custom.quiz.dialogs.OutOfCoinsDialog;
import com.quavitec.custom.quiz.dialogs.PauseDialog;
import com.quavitec.custom.quiz.dialogs.ShopDialog;
import com.quavitec.custom.quiz.helpers.BasicConst;
import com.quavitec.custom.quiz.helpers.PreferencesManager;
import com.quavitec.custom.quiz.helpers.SoundManager;
import com.quavitec.custom.quiz.helpers.answersControllers.BasicAnswerController;
import com.quavitec.custom.quiz.helpers.answersControllers.DecisionAnswerController;
import com.quavitec.custom.quiz.helpers.answersControllers.WordsAnswerController;
import com.quavitec.custom.quiz.helpers.hint.AddLetterHint;
import com.quavitec.custom.quiz.helpers.hint.AddOneCorrect;
import com.quavitec.custom.quiz.helpers.hint.AddTimeHint;
import com.quavitec.custom.quiz.helpers.hint.HintController;
import com.quavitec.custom.quiz.helpers.hint.RemoveWrongAnswerHint;
import com.quavitec.custom.quiz.helpers.hint.ScratchHint;
import com.quavitec.custom.quiz.helpers.hint.SharpenHint;
import com.quavitec.custom.quiz.helpers.hint.SkipHint;
import com.quavitec.custom.quiz.helpers.questionsControllers.BasicController;
import com.quavitec.custom.quiz.helpers.questionsControllers.HousesController;
import com.quavitec.custom.quiz.helpers.questionsControllers.NoCoverController;
import com.quavitec.custom.quiz.helpers.questionsControllers.OnlyTextController;
import com.quavitec.custom.quiz.helpers.questionsControllers.ScratchController;
import com.quavitec.custom.quiz.helpers.questionsControllers.SharpenController;
import com.quavitec.custom.quiz.models.Question;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * Acts as the callback target for the answer controller, the hints, coin changes, the question
 * controller, the rewarded video manager and the interstitial manager, so all game events come
 * back to this activity.
 */
public class GameActivity extends BasicActivity implements BasicAnswerController.IAnswerListener, HintController.IHintListener,
        PreferencesManager.ICoinsListener, BasicController.IQuestionInterface, RewardAdManager.VideoRewardAdManagerListener,
        InterstitialManager.ShowInterstitialManagerListener {


    /**
     * Rebuilt for every question by getControllerByView. The banner's load callback forwards to it
     * only once it exists.
     */
    BasicAnswerController answerController;
    /**
     * The question-side controller, chosen from the tag of currentQuestionView. Hints of
     * QUESTION_TYPE and onWindowFocusChanged reach it.
     */
    BasicController controller;
    View currentAnswerView;
    View currentQuestionView;
    /**
     * Set when the pause or shop dialog opens. While true, calculateAndSaveCoins scales the stars
     * by a multiplier derived from factor instead of 1.0.
     */
    public boolean usePauseOnCurrentQuestion = false;
    boolean loadingNewTimeInProcess = false;
    /**
     * The question on screen. tmpQuestion is only the loop variable of checkQuestionsType.
     */
    Question question;
    Question tmpQuestion;
    /**
     * Candidate question views, each tagged with its type, from which getNextTypeByRandom draws.
     */
    ArrayList<View> viewsToShow;
    /**
     * Set by onRewarded and consumed by onVideoRewardAdRemoved, so coins are credited only when a
     * reward came before the ad closed.
     */
    private boolean isRewarded = false;
    public boolean isInputType = false;
    public long timeForCalculation;
    /**
     * Raised by 1 each time the pause or shop dialog opens, and put back to 1 by
     * resetAllFactorThings. calculateAndSaveCoins maps 2 to pauseFactorAfterSecondUsage and 3 or
     * more to half of it.
     */
    public double factor;

    private RewardAdManager rewardAdManager;
    private InterstitialManager interstitialManager;


    /**
     * A position in availableQuestions, not an index into questions. It is persisted as
     * lastQuestionIndexValue so a later session resumes at the same spot.
     */
    int currentQuestionIndex;
    /**
     * The hint controllers for the current question. They are rebuilt in getControllerByView and
     * shrink when callHintsRefresh removes a hidden one.
     */
    ArrayList<HintController> hints;
    /**
     * Guard shared by all three dialogs, so at most one of them opens at a time.
     */
    boolean isSomeDialogUp;

    CountDownTimer countDownTimer;
    /**
     * Upper bound for the time added by a TIME_TYPE hint.
     */
    long countDownTimerDuration;
    /**
     * Time left in milliseconds, since the time hint adds 5000 to it. Dismissed dialogs restart
     * the timer from this value.
     */
    public long currentTimeLeft;
    /**
     * Static flag that start/cancelCountDownTimer toggle. A skip hint only ends the question while
     * it is true.
     */
    public static boolean isCountDownStarted;


    int currentCoinsInThisGame;
    long currentTimeOfCurrentQuestion;
    long maxTimeForAnswer;
    /**
     * Global coin total cached when the coin flight starts. The animation end adds the earned
     * coins to this value.
     */
    int currentCoins;
    /**
     * True until showFinishActivity has run once. The pause dialog opens only while it is true.
     * The method of the same name is a separate member.
     */
    boolean openFinishActivity;



    int livesLeft;
    /**
     * Makes the work in onWindowFocusChanged happen on the first focus only.
     */
    boolean firstIn = true;
    /**
     * Count of leading unlocked indices that keep their ascending order when the question order is
     * first built.
     */
    public static final int NUM_FIRST_EASY_QUESTIONS = 5;
    /**
     * Cleared while the shop or out-of-coins dialog is open, so onPause and onResume don't stack a
     * pause dialog on top of it.
     */
    public boolean canOpenPauseDialog = true;
    LayoutInflater mInflater;
    PauseDialog pd;
    ShopDialog sp;
    /**
     * Armed by onPause and read by onResume, which then shows the pause dialog.
     */
    boolean openPauseAfterPause = false;

    long inputTypeTimeDurationInMilliseconds;

    private AutoResizeTextView currentPlayStars;


    private AutoResizeTextView generalCoins;

    public LinearLayout errorsContainer;
    private ImageView error1;
    private ImageView error2;
    private ImageView error3;

    private LinearLayout dificulityContainer;
    private ImageView dificulityContainer1;
    private ImageView dificulityContainer2;
    private ImageView dificulityContainer3;

    public RelativeLayout questionContainer;
    public RelativeLayout answerContainer;
    public LinearLayout helpContainer;
    private LinearLayout floatingDificulityContainer;

    /**
     * Its progress drawable is built in setProgressBar. The time hint animates its progress
     * straight to a millisecond value.
     */
    public ProgressBar seekBarTimeLeft;


    /**
     * Its height is subtracted from both ends of the coin flight's vertical translation.
     */
    private RelativeLayout adView;

    /**
     * Sets up the banner with getAdListener, the rewarded video manager, and the interstitial that
     * openFinishActivity shows, throttled by the interstitialFrequencyFinish resource.
     */
    private void initAdMob() {
        setBanner(getString(R.string.adMob_banner_play_activity), getAdListener());
        rewardAdManager = new RewardAdManager(this);

        interstitialManager = new InterstitialManager(this, this.getString(R.string.adMob_finish_interstitial_activity), getResources().getInteger(R.integer.interstitialFrequencyFinish));
    }

    /**
     * The banner can load before any question has an answer controller, hence the null check
     * before notifying it.
     */
    private AdListener getAdListener() {
        return new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if(answerController != null)
                    answerController.onBannerShowed();
            }
        };
    }



    /**
     * Must run after setContentView, because every lookup needs the inflated layout. Coins and
     * pause get click handlers here. initDrawables comes last because it needs the error and
     * difficulty views already found.
     */
    private void findViews() {
        floatingDificulityContainer = findViewById(R.id.floatingDificulityContainer);
        adView = findViewById(R.id.adView);
        currentPlayStars   = findViewById(R.id.currentPlayStars);

        LinearLayout generalCoinsContainer = findViewById(R.id.generalCoinsContainer);
        generalCoinsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openShopDialog();
            }
        });
        generalCoins   = findViewById(R.id.generalCoins);

        ImageView pause = findViewById(R.id.pause);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPauseDialog();
            }
        });

        errorsContainer = findViewById(R.id.errorsContainer);
        error3 = findViewById(R.id.error3);
        error2 = findViewById(R.id.error2);
        error1 = findViewById(R.id.error1);

        dificulityContainer = findViewById(R.id.dificulityContainer);
        dificulityContainer3 = findViewById(R.id.dificulityContainer3);
        dificulityContainer2 = findViewById(R.id.dificulityContainer2);
        dificulityContainer1 = findViewById(R.id.dificulityContainer1);

        questionContainer = findViewById(R.id.questionContainer);
        answerContainer = findViewById(R.id.answerContainer);
        helpContainer = findViewById(R.id.helpContainer);
        seekBarTimeLeft = findViewById(R.id.seekBarTimeLeft);

        initDrawables();
    }

    /**
     * Builds a bar image from a left cap, a stretched middle and a right cap, as wide as the
     * progress bar. A bar that hasn't been laid out yet has width 0 and is left unchanged, so this
     * runs from onWindowFocusChanged.
     */
    private void setProgressBar() {
        Bitmap counterLeft = BitmapFactory.decodeResource(getResources(), R.drawable.counter_left);
        Bitmap counterMiddle = BitmapFactory.decodeResource(getResources(), R.drawable.counter_middle);
        Bitmap counterRight = BitmapFactory.decodeResource(getResources(), R.drawable.counter_right);

        if(seekBarTimeLeft != null && seekBarTimeLeft.getWidth() > 0) {
            int factor = 10;
            // The bitmap is 10 pixels taller than the right cap and uses its pixel config.
            Bitmap progressBitmap = Bitmap.createBitmap(seekBarTimeLeft.getWidth(), counterRight.getHeight() + factor, counterRight.getConfig());

            Canvas canvas = new Canvas(progressBitmap);

            // Draw the left part, the stretched middle part and the right part
            canvas.drawBitmap(counterLeft, 0, 0, null);
            // The middle slice fills the gap between the caps. With a bar 500 wide and caps 20
            // wide, it covers x 20 to 480.
            canvas.drawBitmap(counterMiddle, new Rect(0, 0, counterMiddle.getWidth(), progressBitmap.getHeight()),
                    new Rect(counterLeft.getWidth(), 0, seekBarTimeLeft.getWidth() - counterRight.getWidth(), progressBitmap.getHeight()), null);

            canvas.drawBitmap(counterRight, seekBarTimeLeft.getWidth() - counterRight.getWidth(), 0, null);

            ProgressBarBackgroundDrawable drawable = new ProgressBarBackgroundDrawable(GameActivity.this);

            drawable.setWidth(seekBarTimeLeft.getWidth());

            // A horizontal ClipDrawable anchored at the start reveals the bar image in proportion
            // to the drawable level that the ProgressBar sets from its progress.
            Drawable progressDrawable = new ClipDrawable(new BitmapDrawable(getResources(), progressBitmap), Gravity.START, ClipDrawable.HORIZONTAL);
            Drawable[] layers = {drawable, progressDrawable};
            LayerDrawable finalDrawable = new LayerDrawable(layers);

            // These ids let the ProgressBar find the background layer and the layer to clip as
            // progress.
            finalDrawable.setId(0, android.R.id.background);
            finalDrawable.setId(1, android.R.id.progress);

            seekBarTimeLeft.setProgressDrawable(finalDrawable);
        }
    }


    /**
     * Resolves the counter and coin images by resource name through getIdentifier, which yields 0
     * when no drawable has that name. The error icons all get the same image, as do the difficulty
     * icons.
     */
    private void initDrawables() {
        String resS = "question_counter_bg";

        int res = this.getResources().getIdentifier(resS, "drawable", this.getPackageName());
        errorsContainer.setBackgroundResource(res);

        resS = "question_counter_correct";

        res = this.getResources().getIdentifier(resS, "drawable", this.getPackageName());

        error3.setImageResource(res);
        error2.setImageResource(res);
        error1.setImageResource(res);

        resS = "question_price_bg";

        res = this.getResources().getIdentifier(resS, "drawable", this.getPackageName());
        dificulityContainer.setBackgroundResource(res);

        resS = "question_price_coin";

        res = this.getResources().getIdentifier(resS, "drawable", this.getPackageName());

        dificulityContainer3.setImageResource(res);
        dificulityContainer2.setImageResource(res);
        dificulityContainer1.setImageResource(res);
    }


    /**
     * Registers for coin changes, inflates the layout and binds views, then resets the per-game
     * counters and flags. It doesn't load or show a question.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        PreferencesManager.getInstance(getApplicationContext()).setMyListener(this);

        setContentView(R.layout.activity_game);

        findViews();

        mInflater = LayoutInflater.from(this);
        currentCoinsInThisGame = 0;

        currentPlayStars.setText(String.valueOf(0));
        // The header shows the persisted global coins, while the session stars start at 0.
        generalCoins.setText(String.valueOf(PreferencesManager.getInstance(getApplicationContext()).getIntValue("coinsEarnedValue", 0)));

        currentQuestionIndex=0;


        inputTypeTimeDurationInMilliseconds = getResources().getInteger(R.integer.inputTypeTimeDurationInMilliseconds);
        isSomeDialogUp = false;
        openFinishActivity = true;
        openPauseAfterPause = false;

        isCountDownStarted = false;

        initAdMob();
    }


    /**
     * Classifies every loaded question. A single answer makes it INPUT_TYPE. Otherwise it is
     * ONE_TO_N, or M_TO_N when more than one answer is correct. For example, 4 answers with 2
     * correct give M_TO_N and numberOfCorrectAnswers 2. An empty answer list also counts as
     * ONE_TO_N with 0 correct. Single-answer questions keep whatever numberOfCorrectAnswers they
     * had.
     */
    private void checkQuestionsType() {
        for(int i=0; i < BasicConst.getInstance().questions.size(); i++){
            tmpQuestion = BasicConst.getInstance().questions.get(i);

            if(tmpQuestion.answers.size() == 1){
                tmpQuestion.questionType = BasicConst.INPUT_TYPE;
            }
            else {
                tmpQuestion.questionType = BasicConst.ONE_TO_N;
                int numberOfCorrect = 0;
                for (int j=0; j < tmpQuestion.answers.size(); j++){
                    if(tmpQuestion.answers.get(j).isCorrect())
                        numberOfCorrect++;
                }
                if(numberOfCorrect > 1) {
                    tmpQuestion.questionType = BasicConst.M_TO_N;
                }
                tmpQuestion.numberOfCorrectAnswers = numberOfCorrect;
            }

        }
    }

    /**
     * On the first run it builds the play order from the unlocked indices. Later runs take the
     * order stored under myQuestionsValue. Either way it then resolves question from the saved
     * position.
     */
    public void manageQuestions(){

        if(PreferencesManager.getInstance(getApplicationContext()).getBooleanValue("isFirstTimeValue", true) == true) {

            boolean unlockAllQuestions = PreferencesManager.getInstance(getApplicationContext()).getBooleanValue("unlockAllQuestionsValue", false);

            int unlockedQuestions;
            if (unlockAllQuestions){
                unlockedQuestions = BasicConst.getInstance().questions.size();
            }
            else {
                // Unlocked count = total × freeQuestionsPercent / 100, truncated. For example, 37
                // questions at 30 percent give 11.1, so 11.
                unlockedQuestions = (int) (BasicConst.getInstance().questions.size() / 100.0f * getResources().getInteger(R.integer.freeQuestionsPercent));
            }

            for (int i = 0; i < unlockedQuestions; i++) {
                BasicConst.getInstance().availableQuestions.add(i);
            }

            // The first questions keep their order, the rest is shuffled
            Collections.sort(BasicConst.getInstance().availableQuestions);
            // With fewer than NUM_FIRST_EASY_QUESTIONS unlocked, all of them are the easy ones.
            ArrayList<Integer> easyQuestions = new ArrayList<>();
            for (int i = 0; i < NUM_FIRST_EASY_QUESTIONS && i < BasicConst.getInstance().availableQuestions.size(); i++) {
                easyQuestions.add(BasicConst.getInstance().availableQuestions.get(i));
            }

            // The five leading indices are copied and the rest, shuffled, is appended after them,
            // so each unlocked index appears once.
            BasicConst.getInstance().availableQuestions.removeAll(easyQuestions);
            Collections.shuffle(BasicConst.getInstance().availableQuestions);
            easyQuestions.addAll(BasicConst.getInstance().availableQuestions);
            BasicConst.getInstance().availableQuestions.clear();
            BasicConst.getInstance().availableQuestions.addAll(easyQuestions);

            BasicConst.getInstance().saveQuestionsToXML(getApplicationContext());
            // After this, later calls take the else branch and read the stored order instead of
            // rebuilding it.
            PreferencesManager.getInstance(getApplicationContext()).setBooleanValue("isFirstTimeValue", false);
        }
        else {
            BasicConst.getInstance().availableQuestions.clear();
            // The list object is replaced by the stored one, so the clear above only empties the
            // old object.
            BasicConst.getInstance().availableQuestions = PreferencesManager.getInstance(getApplicationContext()).getIntegerList("myQuestionsValue");

        }

        currentQuestionIndex = PreferencesManager.getInstance(getApplicationContext()).getIntValue("lastQuestionIndexValue", 0);

        // Both the position and the question index it holds are bounds-checked. If either check
        // fails, question keeps its earlier value.
        if ( BasicConst.getInstance().availableQuestions.size() > currentQuestionIndex && BasicConst.getInstance().questions.size() > BasicConst.getInstance().availableQuestions.get(currentQuestionIndex)) {
            question = BasicConst.getInstance().questions.get(BasicConst.getInstance().availableQuestions.get(currentQuestionIndex));
        }

}

       /**
        * Zeroes the per-game stars and coins first. manageQuestions must run before
        * showDificulity, because it sets question, whose difficulty is then read.
        */
       public void startGame() {
        PreferencesManager.getInstance(getApplicationContext()).setIntValue("starsEarnedInCurrentGameTimeModeValue", 0);
        PreferencesManager.getInstance(getApplicationContext()).setIntValue("coinsEarnedInCurrentGameValue", 0);
        manageQuestions();
        checkQuestionsType();
        showDificulity();
        populateViewsToShow();
        currentQuestionView = getNextTypeByRandom();


            questionContainer.addView(currentQuestionView);
            // The question view fills the container and is centred in it.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            currentQuestionView.setLayoutParams(params);

    }

    /**
     * Clears the pause penalty and returns the multiplier to 1.
     */
    public void resetAllFactorThings() {
        usePauseOnCurrentQuestion = false;
        factor = 1;

    }

    /**
     * Chooses controllers and hints from the tag of currentQuestionView, which matches at most one
     * branch. isInputType is false only for only_type. Each type gets its own question-side hint
     * or a time hint, plus AddLetterHint for word answers. With decision answers, a question with
     * several correct answers gets AddOneCorrect. Otherwise one with more than two answers gets
     * RemoveWrongAnswerHint, so a two-answer question gets neither. SkipHint is always last.
     */
    public void getControllerByView() {
        hints = new ArrayList<>();
        if(currentQuestionView.getTag().equals("scratchType")){
            isInputType = true;
            controller = new ScratchController(currentQuestionView);
            currentAnswerView = mInflater.inflate(R.layout.words_answer_item, null);
            answerController = new WordsAnswerController(currentAnswerView);
            hints.add(new ScratchHint(mInflater.inflate(R.layout.item_help, null)));
            hints.add(new AddLetterHint(mInflater.inflate(R.layout.item_help, null), question));
            hints.add(new SkipHint(mInflater.inflate(R.layout.item_help, null)));


        }
        if(currentQuestionView.getTag().equals("housesType")){
            isInputType = true;
            controller = new HousesController(currentQuestionView, this);
            currentAnswerView = mInflater.inflate(R.layout.words_answer_item, null);
            answerController = new WordsAnswerController(currentAnswerView);
            hints.add(new AddTimeHint(mInflater.inflate(R.layout.item_help, null)));
            hints.add(new AddLetterHint(mInflater.inflate(R.layout.item_help, null), question));
            hints.add(new SkipHint(mInflater.inflate(R.layout.item_help, null)));


        }
        if(currentQuestionView.getTag().equals("sharpenType")){
            isInputType = true;
            controller = new SharpenController(currentQuestionView);
            currentAnswerView = mInflater.inflate(R.layout.words_answer_item, null);
            answerController = new WordsAnswerController(currentAnswerView);
            hints.add(new SharpenHint(mInflater.inflate(R.layout.item_help, null)));
            hints.add(new AddLetterHint(mInflater.inflate(R.layout.item_help, null), question));
            hints.add(new SkipHint(mInflater.inflate(R.layout.item_help, null)));


        }
        if(currentQuestionView.getTag().equals("noCoverType")){
            isInputType = true;
            controller = new NoCoverController(currentQuestionView);
            // With an image, this type uses decision buttons. Without one, it uses the
            // letter-input answer view.
            if (!question.getImage().equals("")){
                currentAnswerView = mInflater.inflate(R.layout.decision_answer_item, null);
                answerController = new DecisionAnswerController(currentAnswerView);


                hints.add(new AddTimeHint(mInflater.inflate(R.layout.item_help, null)));
                if(question.numberOfCorrectAnswers > 1){
                    hints.add(new AddOneCorrect(mInflater.inflate(R.layout.item_help, null), question));
                }
                else if(question.answers.size() > 2)
                    hints.add(new RemoveWrongAnswerHint(mInflater.inflate(R.layout.item_help, null), question));
                hints.add(new SkipHint(mInflater.inflate(R.layout.item_help, null)));
            }
            else{
                currentAnswerView = mInflater.inflate(R.layout.words_answer_item, null);
                answerController = new WordsAnswerController(currentAnswerView);
                hints.add(new AddLetterHint(mInflater.inflate(R.layout.item_help, null), question));
                hints.add(new SkipHint(mInflater.inflate(R.layout.item_help, null)));
            }


        }
        if(currentQuestionView.getTag().equals("only_type")){
            isInputType = false;
            // A question without an image gets the text-only controller, and one with an image
            // reuses the no-cover controller. The answers are always decision buttons.
            if(question.getImage().equals("")) {
                controller = new OnlyTextController(currentQuestionView);
            }
            else{
                controller = new NoCoverController(currentQuestionView);
            }

            currentAnswerView = mInflater.inflate(R.layout.decision_answer_item, null);
            answerController = new DecisionAnswerController(currentAnswerView);
            hints.add(new AddTimeHint(mInflater.inflate(R.layout.item_help, null)));

                if(question.numberOfCorrectAnswers > 1){
                    hints.add(new AddOneCorrect(mInflater.inflate(R.layout.item_help, null), question));
                }
                else if(question.answers.size() > 2)
                    hints.add(new RemoveWrongAnswerHint(mInflater.inflate(R.layout.item_help, null), question));
                hints.add(new SkipHint(mInflater.inflate(R.layout.item_help, null)));


        }

        // Replaces the previous answer view. The answer listener is attached before setAnswers
        // runs.
        answerContainer.removeAllViews();
        answerContainer.addView(currentAnswerView);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        currentAnswerView.setLayoutParams(params);
        controller.setQuestion(question, getApplicationContext());
        controller.setMyIQuestionInterface(this);

        answerController.setMyInstanceOfListener(this);
        answerController.setAnswers(question, getApplicationContext());

        // A resource switch decides whether the hints appear at once or behind a single button
        // that reveals them.
        if(getResources().getBoolean(R.bool.isHintsOpenOnClick)){
            setHintOpenButton();
        }
        else {
            setHints();
        }
    }

    /**
     * Shows a single button 5 percent of the screen height in place of the hints. A click calls
     * setHints, which swaps in the real row. The container background is cleared here and restored
     * by setHints.
     */
    private void setHintOpenButton() {
        helpContainer.removeAllViews();
        int height = (int)(App.HEIGHT * 0.05f);
        LinearLayout.LayoutParams paramsT = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        AutoResizeTextView txtHints = new AutoResizeTextView(this);
        txtHints.setText(getString(R.string.txtHints));
        txtHints.setGravity(Gravity.CENTER);
        txtHints.setLayoutParams(paramsT);
        txtHints.setTextColor(ContextCompat.getColor(this, R.color.textHintsColor));
        txtHints.setBackgroundResource(R.drawable.answer_btn_correct);
        txtHints.setTypeface(HomeActivity.typeface);
        txtHints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setHints();
            }
        });
        helpContainer.addView(txtHints);
        helpContainer.setBackgroundResource(0);
    }

    /**
     * Lays the hints out in one row of equal weights. With weightSum equal to the count and width
     * 0, three hints each get a third of the row, less 7 scaled pixels of margin on each side. One
     * params object is shared by all roots. This also runs again after callHintsRefresh removes a
     * hint.
     */
    private void setHints() {
        helpContainer.removeAllViews();
        helpContainer.setWeightSum(hints.size());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.weight = 1.0f;
                params.leftMargin = (int)(7f * App.scale);
                params.rightMargin = (int)(7f * App.scale);

        for(int i=0; i < hints.size(); i++){
            hints.get(i).setMyListener(this);
            hints.get(i).root.setLayoutParams(params);
            helpContainer.addView(hints.get(i).root);
        }
        if(getResources().getBoolean(R.bool.isHintsOpenOnClick)) {
            helpContainer.setBackgroundResource(R.drawable.hints_holder);
        }

    }

    public void populateViewsToShow() {

    }

    /**
     * Builds a fresh list of newly inflated views, one for each type enabled by a boolean
     * resource. If none is enabled, the list falls back to a single no-cover view, so it is never
     * empty afterwards.
     */
    public void getInputTypeViewsToShow() {
        viewsToShow = new ArrayList<>();
        if(getResources().getBoolean(R.bool.scratchType)) {
            viewsToShow.add(mInflater.inflate(R.layout.scratch_question_item, null));
            viewsToShow.get(viewsToShow.size()-1).setTag("scratchType");
        }
        if(getResources().getBoolean(R.bool.housesType)) {
            viewsToShow.add(mInflater.inflate(R.layout.house_question_item, null));
            viewsToShow.get(viewsToShow.size()-1).setTag("housesType");
        }
        if(getResources().getBoolean(R.bool.sharpenType)) {
            viewsToShow.add(mInflater.inflate(R.layout.sharpen_question_item, null));
            viewsToShow.get(viewsToShow.size()-1).setTag("sharpenType");
        }
        if(getResources().getBoolean(R.bool.noCoverType)) {
            viewsToShow.add(mInflater.inflate(R.layout.no_cover_question_item, null));
            viewsToShow.get(viewsToShow.size()-1).setTag("noCoverType");
        }

        // Fall back to the no-cover type when no type is enabled
        if(viewsToShow != null && viewsToShow.size() == 0) {
            viewsToShow.add(mInflater.inflate(R.layout.no_cover_question_item, null));
            viewsToShow.get(viewsToShow.size() - 1).setTag("noCoverType");
        }
    }

    /**
     * Picks one view uniformly. Random.nextInt throws when the list is empty.
     */
    public View getNextTypeByRandom() {
        int r = new Random().nextInt(viewsToShow.size());
        return viewsToShow.get(r);
    }

    /**
     * Shows dificulityContainer1..N for difficulty N and hides the rest of the three. Ids that do
     * not exist resolve to null and are skipped.
     */
    public void showDificulity() {
        // Difficulty above 3 shows all three icons, and 0 or below hides them all.
        if (question != null) {

            for(int i = 0; i < 3; i++) {
                if(findViewById(getResources().getIdentifier("dificulityContainer" + (i + 1), "id", getPackageName())) != null)
                    findViewById(getResources().getIdentifier("dificulityContainer" + (i + 1), "id", getPackageName())).setVisibility(i < question.getDifficulty() ? View.VISIBLE : View.GONE);
            }

        }
    }

    /**
     * Stops the countdown, then shows the pause dialog. showPauseDialog repeats the guard because
     * onResume calls it directly.
     */
    public void openPauseDialog(){
        if(!isSomeDialogUp && openFinishActivity){
            cancelCountDownTimer();
            showPauseDialog();
        }
    }
    /**
     * On dismiss, type 1 quits. It stores the next position, wrapping to 0 at the end, so with 10
     * available index 9 stores 0 and index 4 stores 5. It then finishes, setting finishCalled
     * first so onPause won't re-arm the pause dialog. Any other dismissal restarts the timer from
     * currentTimeLeft.
     */
    private void showPauseDialog() {
        if(!isSomeDialogUp && openFinishActivity) {
            cancelCountDownTimer();
            isSomeDialogUp = true;
            SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.popup_enter);
            pd = new PauseDialog(this, this);
            pd.show();
            App.isPause = true;

            pd.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if(((PauseDialog)dialog).type == 1){
                        finishCalled = true;
                        if(currentQuestionIndex+1 >= BasicConst.getInstance().availableQuestions.size())
                            PreferencesManager.getInstance(getApplicationContext()).setIntValue("lastQuestionIndexValue", 0);
                        else
                            PreferencesManager.getInstance(getApplicationContext()).setIntValue("lastQuestionIndexValue", currentQuestionIndex+1);
                        finish();
                    }
                    else {
                        GameActivity.this.setCountDownTimer(currentTimeLeft);
                        isSomeDialogUp = false;
                        startCountDownTimer();
                        SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.popup_exit);
                    }
                    musicOnResume();
                }
            });
            // The penalty is counted when the dialog opens, not when it closes.
            usePauseOnCurrentQuestion = true;
            factor += 1.0;
        }
    }

    /**
     * While this dialog is up, canOpenPauseDialog stays false. Unlike pause and shop, it doesn't
     * raise factor.
     */
    public void openOutOfCoinsDialog(){
        if(!isSomeDialogUp) {
            isSomeDialogUp = true;
            SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.popup_enter);
            canOpenPauseDialog = false;
            cancelCountDownTimer();

            OutOfCoinsDialog dialog = new OutOfCoinsDialog(this, this, rewardAdManager);
            dialog.show();
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    GameActivity.this.setCountDownTimer(currentTimeLeft);
                    isSomeDialogUp = false;
                    startCountDownTimer();
                    canOpenPauseDialog = true;

                    SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.popup_exit);
                }
            });
        }
    }

    /**
     * The first focus comes after layout, so the bar has a real width for setProgressBar.
     * controller must already exist by then.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if(firstIn){
            firstIn = false;

            setProgressBar();
            controller.handleQuestionFullShown();
        }

    }

    public void setCountDownTimer(final long countDownTimeInSeconds) {
    }

    public void startCountDownTimer(){
        isCountDownStarted = true;
    }
    public void cancelCountDownTimer(){
        isCountDownStarted = false;
    }





    /**
     * Marks the interstitial as showing so onResume won't pop the pause dialog when the ad closes.
     * FinishActivity opens from onActivityFinishShowInterstitial.
     */
    public void openFinishActivity(){
        interstitialIsShown = true;
        interstitialManager.showInterstitialAd(this);

    }
    boolean finishCalled = false;
    boolean interstitialIsShown = false;
    /**
     * Opens FinishActivity at most once, because openFinishActivity is cleared on the way out
     * whether or not it was set.
     */
    private void showFinishActivity(){
        if(openFinishActivity) {
            cancelCountDownTimer();
            countDownTimer = null;
            Intent i = new Intent(this, FinishActivity.class);
            startActivity(i);
            finishCalled = true;
            finish();
            App.isPause = false;
        }
        openFinishActivity = false;

    }

/**
 * Stars = factor × (1 + 0.5 × (difficulty − 1)) × (100 − elapsed percent), truncated to int. For
 * example, factor 1 and difficulty 3 give a multiplier of 2. With 20000 ms available, 15000 left
 * and max 20000, elapsed is 25 percent, so 2 × 75 = 150.
 */
public int calculateStarsEarnedInCurrentQuestion(float factor) {
    Log.i("TAG", "currentTimeOfCurrentQuestion" + currentTimeOfCurrentQuestion);
    Log.i("TAG", "currentTimeLeft" + currentTimeLeft);
    Log.i("TAG", "maxTimeForAnswer" + maxTimeForAnswer);
    return (int)(factor * (1 + (0.5 * (question.getDifficulty() - 1)))
            * (100 - (float)((currentTimeOfCurrentQuestion - currentTimeLeft) * 100) / maxTimeForAnswer));
}

    /**
     * Adds this question's stars to the game total, adds difficulty × 2 to the game coins, then
     * flies the coin icons to the header. The global coin total is written when the flight ends.
     */
    public void calculateAndSaveCoins() {
        int tmpStars = PreferencesManager.getInstance(getApplicationContext()).getIntValue("starsEarnedInCurrentGameTimeModeValue", 0);

        float factor1 = 1.0f;
        float factorForCalculation;

        // The multiplier only applies while usePauseOnCurrentQuestion is set. With P =
        // pauseFactorAfterSecondUsage, factor 2 gives P, factor 3 or more gives P/2, and any other
        // value gives 1.0. Float.valueOf throws if the string isn't numeric.
        if(factor >= 3.0)
            factor1 = Float.valueOf(this.getString(R.string.pauseFactorAfterSecondUsage)) / 2.0f;

        if(factor == 2.0)
            factorForCalculation = Float.valueOf(this.getString(R.string.pauseFactorAfterSecondUsage));
        else factorForCalculation = factor1;


        int starsEarnedForCurrentRound = calculateStarsEarnedInCurrentQuestion(usePauseOnCurrentQuestion == true ? factorForCalculation : 1.0f);

        PreferencesManager.getInstance(getApplicationContext()).setIntValue("starsEarnedInCurrentGameTimeModeValue", tmpStars + starsEarnedForCurrentRound );
        currentPlayStars.setText(String.valueOf(tmpStars + starsEarnedForCurrentRound));

        int currentCoins = PreferencesManager.getInstance(getApplicationContext()).getIntValue("coinsEarnedInCurrentGameValue", 0);
        // The coins for this question in the game are difficulty × 2. For example, difficulty 3
        // adds 6.
        PreferencesManager.getInstance(getApplicationContext()).setIntValue("coinsEarnedInCurrentGameValue", (int)(currentCoins + question.getDifficulty() * 2f));
        this.currentCoins = PreferencesManager.getInstance(getApplicationContext()).getIntValue("coinsEarnedValue", 0);


        // Place the floating coins over the difficulty container, then fly them to the coins counter
        ObjectAnimator moveXPosTmp = ObjectAnimator.ofFloat(floatingDificulityContainer, "translationX", getRelativeLeft(dificulityContainer));
        ObjectAnimator moveYPosTmp = ObjectAnimator.ofFloat(floatingDificulityContainer, "translationY", getRelativeTop(dificulityContainer) - adView.getHeight());
        // Zero duration snaps the floating container onto the difficulty icons before the visible
        // flight starts.
        moveXPosTmp.setDuration(0);
        moveYPosTmp.setDuration(0);
        moveXPosTmp.start();
        moveYPosTmp.start();

        // Icons floatingDificulity1..N are shown for difficulty N and the rest of the three hidden.
        // Every such id must exist in the layout, or findViewById returns null and setVisibility
        // throws.
        for(int i=0; i < 3; i++) {
            findViewById(GameActivity.this.getResources().getIdentifier("floatingDificulity" + (i + 1), "id", GameActivity.this.getPackageName())).setVisibility(i < question.getDifficulty() ? View.VISIBLE : View.GONE);
        }


        // Both ends subtract adView's height in the same way as the snap above, so the flight
        // starts exactly where the container was placed.
        ObjectAnimator moveXPos = ObjectAnimator.ofFloat(floatingDificulityContainer, "translationX", getRelativeLeft(dificulityContainer), getRelativeLeft(generalCoins));
        ObjectAnimator moveYPos = ObjectAnimator.ofFloat(floatingDificulityContainer, "translationY", getRelativeTop(dificulityContainer) - adView.getHeight(), getRelativeTop(generalCoins) - adView.getHeight());

        // The icons shrink to 20 percent while they fly.
        ObjectAnimator resizeX = ObjectAnimator.ofFloat(floatingDificulityContainer, "scaleX", 1f, 0.2f);
        ObjectAnimator resizeY = ObjectAnimator.ofFloat(floatingDificulityContainer, "scaleY", 1f, 0.2f);

        AnimatorSet animSetXY = new AnimatorSet();
        animSetXY.playTogether(moveXPos, moveYPos, resizeX, resizeY);
        animSetXY.setDuration(300);

        // Only moveYPos carries the listener. All four animators share the set's 300 ms, so its
        // start and end stand for the whole flight. A cancel hides the floating coins without
        // crediting them or showing dificulityContainer again.
        // The flight ends after the next question has replaced question, so its difficulty is kept.
        final int difficulty = question.getDifficulty();
        moveYPos.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                ObjectAnimator anim=(ObjectAnimator)animator;
                View target=(View) anim.getTarget();
                if(target != null) {
                    target.setVisibility(View.VISIBLE);
                }
                dificulityContainer.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                ObjectAnimator anim=(ObjectAnimator)animator;
                View target=(View) anim.getTarget();
                if(target != null) {
                    target.setVisibility(View.GONE);
                }
                // Credits the cached total plus difficulty × 2. For example, 120 cached and
                // difficulty 2 save and show 122.
                PreferencesManager.getInstance(getApplicationContext()).setIntValue("coinsEarnedValue", GameActivity.this.currentCoins + difficulty * 2);
                generalCoins.setText(String.valueOf(GameActivity.this.currentCoins + difficulty * 2));
                dificulityContainer.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationCancel(Animator animator) {
                ObjectAnimator anim=(ObjectAnimator)animator;
                View target=(View) anim.getTarget();
                if(target != null) {
                    target.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        animSetXY.start();

    }

    /**
     * Sums getLeft up the parent chain until the parent is the root view. A view at left 10 in a
     * parent at left 30 under the root gives 40. Every parent on the way must be a View.
     */
    private int getRelativeLeft(View myView) {
        if (myView.getParent() == myView.getRootView())
            return myView.getLeft();
        else
            return myView.getLeft() + getRelativeLeft((View) myView.getParent());
    }

    /**
     * Same walk as getRelativeLeft, summing getTop instead.
     */
    private int getRelativeTop(View myView) {
        if (myView.getParent() == myView.getRootView())
            return myView.getTop();
        else
            return myView.getTop() + getRelativeTop((View) myView.getParent());
    }



    @Override
    public void endOfQuestion(boolean answer, boolean timeOut) {

    }

    /**
     * Shrinks the question, answer and hint containers to zero, swaps in the next question at the
     * end, then grows them back. controller.handleQuestionFullShown runs only once the grow-back
     * ends, so the new controller sees a fully shown view. Both durations come from resources.
     */
    public void animateAllViewsOnQuestionChange() {

        ObjectAnimator dx1 = ObjectAnimator.ofFloat(questionContainer, "scaleX", 1.0f, 0.0f);
        ObjectAnimator dy1 = ObjectAnimator.ofFloat(questionContainer, "scaleY", 1.0f, 0.0f);
        ObjectAnimator dx2 = ObjectAnimator.ofFloat(answerContainer, "scaleX", 1.0f, 0.0f);
        ObjectAnimator dy2 = ObjectAnimator.ofFloat(answerContainer, "scaleY", 1.0f, 0.0f);
        ObjectAnimator dx3 = ObjectAnimator.ofFloat(helpContainer, "scaleX", 1.0f, 0.0f);
        ObjectAnimator dy3 = ObjectAnimator.ofFloat(helpContainer, "scaleY", 1.0f, 0.0f);

        // Shrink all containers, then show the next question and grow them back
        final AnimatorSet scaleOut = new AnimatorSet();
        scaleOut.playTogether(dx1, dy1, dx2, dy2, dx3, dy3);
        scaleOut.setDuration(getResources().getInteger(R.integer.scaleOutDuration));
        scaleOut.setInterpolator(new LinearInterpolator());
        scaleOut.start();

        scaleOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.blup);
            }

            @Override
            public void onAnimationEnd(Animator animator) {

                showNextQuestion();

                ObjectAnimator dx1 = ObjectAnimator.ofFloat(questionContainer, "scaleX", 0.0f, 1.0f);
                ObjectAnimator dy1 = ObjectAnimator.ofFloat(questionContainer, "scaleY", 0.0f, 1.0f);
                ObjectAnimator dx2 = ObjectAnimator.ofFloat(answerContainer, "scaleX", 0.0f, 1.0f);
                ObjectAnimator dy2 = ObjectAnimator.ofFloat(answerContainer, "scaleY", 0.0f, 1.0f);
                ObjectAnimator dx3 = ObjectAnimator.ofFloat(helpContainer, "scaleX", 0.0f, 1.0f);
                ObjectAnimator dy3 = ObjectAnimator.ofFloat(helpContainer, "scaleY", 0.0f, 1.0f);
                final AnimatorSet scaleOut = new AnimatorSet();
                scaleOut.playTogether(dx1, dy1, dx2, dy2, dx3, dy3);
                scaleOut.setDuration(getResources().getInteger(R.integer.scaleInDuration));
                scaleOut.setInterpolator(new LinearInterpolator());
                scaleOut.start();

                scaleOut.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        controller.handleQuestionFullShown();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });


        SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.blup);

    }

    /**
     * Advances the position and persists it. At the end of the list it rebuilds all unlocked
     * indices, fully shuffled without the easy-first prefix, and restarts at 0. For example, with
     * 100 available, position 99 becomes 100, which wraps to 0. An index that is out of range
     * falls back to the last question.
     */
    public Question getNextQuestion() {

        currentQuestionIndex++;

        if(currentQuestionIndex >= BasicConst.getInstance().availableQuestions.size()) {
            currentQuestionIndex = 0;
            BasicConst.getInstance().availableQuestions.clear();
            int unlockedQuestions;
            if (PreferencesManager.getInstance(getApplicationContext()).getBooleanValue("unlockAllQuestionsValue", false))
                unlockedQuestions = BasicConst.getInstance().questions.size();
            else
                unlockedQuestions = (int) (BasicConst.getInstance().questions.size() / 100.0f * getResources().getInteger(R.integer.freeQuestionsPercent));

            for (int i = 0; i < unlockedQuestions; i++)
                BasicConst.getInstance().availableQuestions.add(i);

            Collections.shuffle(BasicConst.getInstance().availableQuestions);
            BasicConst.getInstance().saveQuestionsToXML(getApplicationContext());
            checkQuestionsType();
        }

        PreferencesManager.getInstance(getApplicationContext()).setIntValue("lastQuestionIndexValue", currentQuestionIndex);

        if (BasicConst.getInstance().availableQuestions.size() > currentQuestionIndex)
            if (BasicConst.getInstance().questions.size() > BasicConst.getInstance().availableQuestions.get(currentQuestionIndex))
                return BasicConst.getInstance().questions.get(BasicConst.getInstance().availableQuestions.get(currentQuestionIndex));
            else
                return BasicConst.getInstance().questions.get(BasicConst.getInstance().questions.size() - 1);
        else
            return BasicConst.getInstance().questions.get(BasicConst.getInstance().questions.size() -1);

    }

    /**
     * question must be set first, since showDificulity and getControllerByView both read it. Each
     * call draws from newly inflated views.
     */
    public void showNextQuestion() {

        question = getNextQuestion();
        showDificulity();
        populateViewsToShow();
        currentQuestionView = getNextTypeByRandom();

        questionContainer.removeAllViews();
        questionContainer.addView(currentQuestionView);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        currentQuestionView.setLayoutParams(params);
        getControllerByView();
    }




    /**
     * A wrong answer lets the question controller reveal its native content.
     */
    @Override
    public void answerIncorrect(){
        controller.showNativeIfExist();
    }

    @Override
    public void resetCountDownTimerButNotStartIt(boolean fillTime){
        cancelCountDownTimer();
    }

    @Override
    public void informQuestionToDisplayHimself() {
        controller.showNativeIfExist();
    }

    /**
     * Only the first ScratchHint blinks, because the loop breaks after it.
     */
    @Override
    public void informHintToBlink() {
        for(int i=0; i < hints.size(); i++){
            if(hints.get(i) instanceof ScratchHint)
            {
                hints.get(i).blink();
                break;
            }
        }
    }

    /**
     * Unlike informHintToBlink, every AddOneCorrect hint is notified.
     */
    @Override
    public void notifyHintToIncrement() {
        for(int i=0; i < hints.size(); i++){
            if(hints.get(i) instanceof AddOneCorrect)
            {
                hints.get(i).handleQuestionRequestToIncrementNumOfHints();
            }

        }
    }

    /**
     * Sends each hint to the controller that handles its type. The time hint is handled here, and
     * the skip hint ends the question as a timeout.
     */
    @Override
    public void useHint(int type, HintController instance){
        SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.use_help);

        switch (type){
            case HintController.ANSWER_TYPE: {
                // Hint handled by the answer controller
                answerController.hintRequested(instance);
                break;
            }
            case HintController.QUESTION_TYPE: {
                // Hint handled by the question controller
                controller.hintRequested(instance);
                break;
            }
            case HintController.TIME_TYPE: {
                // Add five seconds, capped at the timer duration
                long tmp = Math.min(currentTimeLeft + 5000, countDownTimerDuration);
                // With 12000 left and a duration of 15000, tmp is min(17000, 15000) = 15000. The
                // timer is re-armed with it, and it restarts only when the 300 ms bar animation
                // ends.
                cancelCountDownTimer();
                setCountDownTimer(tmp);
                ObjectAnimator animation = ObjectAnimator.ofInt(seekBarTimeLeft, "progress", seekBarTimeLeft.getProgress(), (int)tmp);
                // Updated at once, so a dialog opened during the bar animation resumes from the
                // new time.
                currentTimeLeft = tmp;
                animation.setDuration(300); //in milliseconds
                animation.setInterpolator(new LinearInterpolator());
                animation.start();
                animation.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        startCountDownTimer();

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });


                break;
            }
            case HintController.SKIP_TYPE: {
                // Skip the current question
                if(isCountDownStarted)
                    endOfQuestion(false, true);
                break;
            }
        }

        }


    @Override
    public void notEnoughCoins(){
        openOutOfCoinsDialog();
    }

    /**
     * Acts only on a hint whose root has become GONE. It drops that hint and lays the row out
     * again so the rest share its space.
     */
    @Override
    public void callHintsRefresh(HintController instance) {
        if(instance.root.getVisibility() == View.GONE) {
            hints.remove(instance);
            setHints();
        }
    }

    /**
     * Works like the pause dialog: it stops the timer and raises factor on opening. On dismiss it
     * restarts the timer from currentTimeLeft and classifies the questions again.
     */
    public void openShopDialog(){
        if(!isSomeDialogUp) {
            isSomeDialogUp = true;
            SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.popup_enter);
            canOpenPauseDialog = false;
            cancelCountDownTimer();

            sp = new ShopDialog(this, rewardAdManager);
            sp.show();
            sp.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    GameActivity.this.setCountDownTimer(currentTimeLeft);
                    isSomeDialogUp = false;
                    startCountDownTimer();
                    canOpenPauseDialog = true;

                    SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.popup_exit);
                    checkQuestionsType();
                }
            });
            factor += 1.0;
            usePauseOnCurrentQuestion = true;

        }
    }

    /**
     * Mirrors the persisted coin total in the header whenever PreferencesManager reports a change.
     */
    @Override
    public void coinsValueChanged() {
            generalCoins.setText(String.valueOf(PreferencesManager.getInstance(getApplicationContext()).getIntValue("coinsEarnedValue", 0)));

    }

    /**
     * Arms the pause dialog for onResume unless the shop or out-of-coins dialog is open, or the
     * activity is finishing.
     */
    @Override
    public void onPause() {
        if(canOpenPauseDialog && !finishCalled) {
            cancelCountDownTimer();
            openPauseAfterPause = true;
        }
        super.onPause();
    }

    /**
     * Also skipped while the finish interstitial is showing. showPauseDialog's own guard keeps a
     * second dialog from opening.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(openPauseAfterPause && !interstitialIsShown && canOpenPauseDialog && !finishCalled) {
            showPauseDialog();
        }
    }

    /**
     * Adds the watchVideo resource amount to the global coins through the given context and
     * confirms with a toast.
     */
    public void handleVideoShowed(Context c) {
        int numberOfCoinsToAdd = c.getResources().getInteger(R.integer.watchVideo);
        int tmpCoinsValue = PreferencesManager.getInstance(c).getIntValue("coinsEarnedValue", 0);
        PreferencesManager.getInstance(c).setIntValue("coinsEarnedValue", tmpCoinsValue + numberOfCoinsToAdd);
        Toast.makeText(c, c.getString(R.string.notification_message),Toast.LENGTH_LONG).show();
    }

    /**
     * With a dialog up, back goes to the default handling. Otherwise it opens the pause dialog
     * instead of leaving.
     */
    @Override
    public void onBackPressed() {
        if(isSomeDialogUp)
            super.onBackPressed();
        else
            openPauseDialog();
    }

    @Override
    public void handleNotEnoughMoney() {
        openOutOfCoinsDialog();
    }

    /**
     * Reveals the shop's watch-video button, but only if a shop dialog was created.
     */
    @Override
    public void onRewardedVideoAdLoaded() {
        if(sp != null)
            sp.setWatchVideoButtonVisibility(View.VISIBLE);
    }

    /**
     * Credits coins once per reward, then clears the flag so a later close without a reward pays
     * nothing.
     */
    @Override
    public void onVideoRewardAdRemoved() {
        if(isRewarded) {
            handleVideoShowed(this);
            isRewarded = false;
        }
    }

    @Override
    public void onRewarded() {
        isRewarded = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Clears the interstitial flag before opening FinishActivity, so onResume checks are no longer
     * suppressed.
     */
    @Override
    public void onActivityFinishShowInterstitial() {
        interstitialIsShown = false;
        showFinishActivity();
    }
}
