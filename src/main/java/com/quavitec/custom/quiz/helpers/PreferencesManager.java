/*
 * Wraps one private SharedPreferences file, named after the package plus ".PREF_NAME", behind a
 * process-wide singleton with typed getters and setters keyed by the constants below. Coin counts
 * get special handling: reads fall back to a resource default and writes notify one registered
 * listener. Integer lists are stored as a count under the key plus one entry per element under the
 * key followed by its index.
 */
package com.quavitec.custom.quiz.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.quiz.R;

import java.util.ArrayList;

public class PreferencesManager {

    final private SharedPreferences pref;
    private Context mContext;
    private static PreferencesManager instance;
    private ICoinsListener myListener;
    public static final String IS_FIRST_TIME = "isFirstTimeValue";
    public static final String LAST_QUESTION_INDEX = "lastQuestionIndexValue";
    public static final String MY_QUESTIONS = "myQuestionsValue";
    public static final String IS_MUSIC_ON = "isMusicOnValue";
    public static final String IS_SOUND_ON = "isSoundOnValue";
    public static final String COINS_EARNED = "coinsEarnedValue";
    public static final String COINS_EARNED_IN_CURRENT_GAME = "coinsEarnedInCurrentGameValue";
    public static final String STARS_EARNED_IN_CURRENT_GAME = "starsEarnedInCurrentGameTimeModeValue";
    public static final String USERNAME = "usernameValue";
    public static final String UNLOCK_ALL_QUESTIONS = "unlockAllQuestionsValue";
    public static final String SCRATCH_HINT_SHOW_NUMB = "scratchHintShowValue";
    public static final String HIGH_SCORE_TIME = "highScoreTimeValue";
    public static final String HIGH_SCORE_ENDLESS = "highScoreEndlessValue";
    public static final String NUM_OF_HIGH_SCORES = "numOfHighScoresValue";

    public SharedPreferences getPref() {
        return pref;
    }

    private PreferencesManager(Context context) {
        pref = context.getSharedPreferences(context.getPackageName() + ".PREF_NAME", Context.MODE_PRIVATE);
        mContext = context;
    }

    /**
     * Synchronized so concurrent first calls create one instance; the context passed on that first
     * call is kept and later contexts are ignored.
     */
    public static synchronized PreferencesManager getInstance(Context context) {
        if (instance == null) {
            instance = new PreferencesManager(context);
        }
        return instance;
    }

    public void setMyListener(ICoinsListener listener) {
        // Only one listener is held; setting another replaces it, and null stops notifications.
        myListener = listener;
    }

    public interface ICoinsListener {
        void coinsValueChanged();
    }

    public void setStringValue(String key, String value) {
        pref.edit().putString(key, value).apply();
    }

    public String getStringValue(String key, String value) {
        return pref.getString(key, value);
    }

    public void setBooleanValue(String key, boolean value) {
        pref.edit().putBoolean(key, value).apply();
    }

    public boolean getBooleanValue(String key, boolean value) {
        return pref.getBoolean(key, value);
    }

    public void setIntValue(String key, int value) {
        pref.edit().putInt(key, value).apply();
        // Only writes to COINS_EARNED notify the listener, right after the value is queued by
        // apply.
        if (key.equals(COINS_EARNED))
            if (myListener != null)
                myListener.coinsValueChanged();
    }

    public int getIntValue(String key, int value) {
        // For COINS_EARNED the caller's default is ignored and the initialNumOfCoins resource is
        // returned until a value is stored.
        if (key.equals(COINS_EARNED))
            return pref.getInt(key, mContext.getResources().getInteger(R.integer.initialNumOfCoins));
        else
            return pref.getInt(key, value);
    }

    public void setIntegerList(String key, ArrayList<Integer> values) {
        SharedPreferences.Editor editor = pref.edit();
        // Old element entries are removed using the stored count, so keys beyond the new length do
        // not linger; for example, replacing [7,3,9] with [5] removes "key0" through "key2" and
        // then writes count 1 and "key0" = 5.
        int size = pref.getInt(key, 0);

        for (int i = 0; i < size; i++) {
            editor.remove(key + i);
        }

        if (size == values.size()) {
            editor.putInt(key, 0);
        }
        editor.apply();

        // The same editor is reused after the first apply, so the second apply commits the new
        // count and elements.
        editor.putInt(key, values.size());

        for (int i = 0; i < values.size(); i++) {
            editor.putInt(key + i, values.get(i));
        }
        editor.apply();
    }

    public ArrayList<Integer> getIntegerList(String key) {
        ArrayList<Integer> values = new ArrayList<>();
        // A missing count yields an empty list, and a missing element reads as 0.
        int size = pref.getInt(key, 0);

        for (int i = 0; i < size; i++) {
            values.add(pref.getInt(key + i, 0));
        }
        return values;
    }

}
