package com.quavitec.custom.quiz.helpers;

import android.content.Context;

import com.quiz.R;
import com.quavitec.custom.quiz.models.Question;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Lazily created holder of the question list and play state, shared by the whole process.
 */
public class BasicConst {

    private static BasicConst ourInstance;

    public static BasicConst getInstance() {
        if (ourInstance == null) ourInstance = new BasicConst();
        return ourInstance;
    }

    private BasicConst() {
    }

    public static final int MORE_QUESTIONS = 0,
            TIME_MODE = 1,
            ENDLESS_MODE = 2,
            LEADERBOARD = 3,
            INPUT_TYPE = 4,
            ONE_TO_N = 5,
            M_TO_N = 6,
            SCRATCH_TYPE = 7,
            HOUSE_TYPE = 8,
            SHARPEN_TYPE = 9,
            NO_COVER_TYPE = 10;

    public ArrayList<Question> questions = new ArrayList<>();
    /**
     * Indices into questions, saved as a list under MY_QUESTIONS.
     */
    public ArrayList<Integer> availableQuestions = new ArrayList<>();
    public int TYPE, SELECTED_MODE;

    public void saveQuestionsToXML(Context context) {
        PreferencesManager.getInstance(context).setIntegerList(PreferencesManager.MY_QUESTIONS, availableQuestions);
    }

    /**
     * Stores the unlock flag and appends the locked questions to the order. After a restart the
     * list is empty until a game loads the saved order, so a saved order is loaded first. On the
     * first run nothing is saved yet: the first game reads the flag and takes all questions.
     */
    public void unlockAllQuestions(Context context) {
        PreferencesManager.getInstance(context).setBooleanValue(PreferencesManager.UNLOCK_ALL_QUESTIONS, true);
        if (getInstance().availableQuestions.isEmpty() && !PreferencesManager.getInstance(context).getBooleanValue(PreferencesManager.IS_FIRST_TIME, true))
            getInstance().availableQuestions = PreferencesManager.getInstance(context).getIntegerList(PreferencesManager.MY_QUESTIONS);
        if (getInstance().availableQuestions.size() > 0) {
            int numberOfAllQuestions = getInstance().questions.size();
            int severalPercentOfQuestions = context.getResources().getInteger(R.integer.freeQuestionsPercent);
            // The first index past the free share, truncated. Example: 200 questions at 10% gives
            // 20, so indices 20 to 199 are added. 55 questions give 5.5, which truncates to 5.
            int startFrom = (int) (numberOfAllQuestions / 100.0f * severalPercentOfQuestions);
            ArrayList<Integer> numOfQuestions = new ArrayList<>();

            for (int i = startFrom; i < numberOfAllQuestions; i++) {
                numOfQuestions.add(i);
            }

            Collections.shuffle(numOfQuestions);

            // Shuffled indices are appended after the entries already in the list.
            for (int i = 0; i < numOfQuestions.size(); i++) {
                getInstance().availableQuestions.add(numOfQuestions.get(i));
            }
            getInstance().saveQuestionsToXML(context);
        }
    }
}
