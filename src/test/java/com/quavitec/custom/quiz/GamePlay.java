package com.quavitec.custom.quiz;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavitec.custom.quiz.helpers.PreferencesManager;
import com.quavitec.custom.quiz.helpers.hint.HintController;
import com.quavitec.custom.quiz.models.Answer;
import com.quiz.R;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Predicate;

/**
 * Play steps shared by the game tests: a game started from the home screen's mode button, time
 * passing frame by frame, and the views a player taps.
 */
abstract class GamePlay extends ScreenTestBase {
    static final int TIME = 1, ENDLESS = 2;

    /**
     * Animation frames wait for the looper clock: by default the host advances its clock for
     * every frame, so the endlessly repeating scratch hand never lets the looper go idle.
     */
    @Before
    public void framesFollowTheClock() {
        ShadowChoreographer.setPaused(true);
    }

    /** Lets ms of time pass in small steps, so each animation frame gets its turn. */
    static void pass(long ms) {
        for (long step = 0; step < ms; step += 10)
            idle(Math.min(10, ms - step));
    }

    /** The launcher screen, laid out and then focused as its window would be. */
    static ActivityController<HomeActivity> home() {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        pass(100);
        home.windowFocusChanged(true);
        return home;
    }

    /**
     * Back on the home screen, taps the mode's button (TIME or ENDLESS) and builds the game it
     * starts; once laid out, the window's first focus sets up the clock and shows the question.
     */
    @SuppressWarnings("unchecked")
    static <T extends GameActivity> ActivityController<T> start(ActivityController<HomeActivity> home, int mode) {
        home.pause().resume();
        LinearLayout central = home.get().findViewById(R.id.centralContainer);
        for (int i = 0; i < central.getChildCount(); i++)
            if (Integer.valueOf(mode).equals(central.getChildAt(i).getTag()))
                central.getChildAt(i).performClick();
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        Class<T> game = (Class<T>) (mode == TIME ? GameTimeModeActivity.class : GameEndlessModeActivity.class);
        if (!intent.getComponent().getClassName().equals(game.getName()))
            throw new AssertionError(intent);
        ActivityController<T> controller = Robolectric.buildActivity(game, intent).setup();
        pass(100);
        controller.get().onWindowFocusChanged(true);
        pass(1000);
        return controller;
    }

    /** An endless game from the home screen at a question order saved by an earlier run. */
    static GameEndlessModeActivity endlessAt(Integer... order) {
        prefs().setBooleanValue(PreferencesManager.IS_FIRST_TIME, false);
        prefs().setIntegerList(PreferencesManager.MY_QUESTIONS, new ArrayList<>(Arrays.asList(order)));
        return GamePlay.<GameEndlessModeActivity>start(home(), ENDLESS).get();
    }

    /** A shown answer tile, not yet marked right, of a right or a wrong answer. */
    static View tile(GameActivity game, boolean correct) {
        for (View text : find(game.answerContainer, v -> v.getId() == R.id.answerText && v.isShown()))
            for (Answer a : game.question.answers)
                if (a.getAnswerText().contentEquals(((TextView) text).getText()) && a.isCorrect() == correct
                        && resIdOf(((View) text.getParent()).findViewById(R.id.answerBackground).getBackground()) != R.drawable.answer_btn_correct)
                    return (View) text.getParent();
        throw new AssertionError("no tile");
    }

    static <H extends HintController> H hint(GameActivity game, Class<H> type) {
        for (HintController h : game.hints)
            if (type.isInstance(h))
                return type.cast(h);
        return null;
    }

    /** Taps the first free option tile of each letter. */
    static void type(GameActivity game, String word) {
        for (char c : word.toCharArray()) {
            ArrayList<View> options = find(game.answerContainer.findViewById(R.id.optionLetters),
                    v -> v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().toString().equals(String.valueOf(c)));
            options.get(0).performClick();
        }
    }

    static String slots(GameActivity game) {
        StringBuilder word = new StringBuilder();
        for (View slot : find(game.answerContainer.findViewById(R.id.answerLetters), v -> v instanceof TextView))
            word.append(((TextView) slot).getText().length() == 0 ? "_" : ((TextView) slot).getText());
        return word.toString();
    }

    /** Dismisses the description popup and lets the next question and the coins fly in. */
    static void next() {
        latestDialog().findViewById(R.id.btnNextQuestionPopup).performClick();
        pass(800);
    }

    static ArrayList<View> find(View root, Predicate<View> test) {
        ArrayList<View> found = new ArrayList<>();
        if (test.test(root))
            found.add(root);
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                found.addAll(find(((ViewGroup) root).getChildAt(i), test));
        return found;
    }
}
