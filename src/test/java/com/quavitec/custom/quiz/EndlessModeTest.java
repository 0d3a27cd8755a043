/*
 * Plays endless mode and checks lives, the order of questions, unlocking, the description popup,
 * and how stars and coins are worked out. The order tests compare BasicConst's availableQuestions
 * and the saved MY_QUESTIONS list with expected ranges, using range and sorted so the shuffled
 * part can be compared without its order. Some tests keep one HomeActivity controller and start a
 * second game or unlock questions from it, so state that passes between home and game is checked
 * as well. The star test sets the timing fields by hand and calls the calculation directly.
 */
package com.quavitec.custom.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavitec.custom.quiz.helpers.BasicConst;
import com.quavitec.custom.quiz.helpers.PreferencesManager;
import com.quavitec.custom.quiz.helpers.answersControllers.WordsAnswerController;
import com.quavitec.custom.quiz.models.Question;
import com.quiz.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class EndlessModeTest extends GamePlay {

    /** Shows which of the three coin icons under id prefix are visible, e.g. "VV-". */
    static String icons(GameActivity game, String prefix) {
        // Builds one character per icon: ids are looked up by name as prefix plus 1, 2 and 3, and
        // only a VISIBLE view gives a V.
        StringBuilder shown = new StringBuilder();
        for (int i = 1; i <= 3; i++)
            shown.append(game.findViewById(game.getResources().getIdentifier(prefix + i, "id", game.getPackageName())).getVisibility() == View.VISIBLE ? "V" : "-");
        return shown.toString();
    }

    /**
     * Resource id of the drawable an ImageView shows, used to tell a correct life counter from a
     * wrong one.
     */
    static int drawn(GameActivity game, int id) {
        return resIdOf(((ImageView) game.findViewById(id)).getDrawable());
    }

    @Test
    public void eachWrongAnswerTakesABlinkingLifeUntilTheFinishScreen() {
        GameEndlessModeActivity game = GamePlay.<GameEndlessModeActivity>start(home(), ENDLESS).get();
        // All lives start as correct counters; the rightmost, error3, is the first to turn wrong.
        assertEquals(R.drawable.question_counter_correct, drawn(game, R.id.error3));
        tile(game, false).performClick();
        assertEquals(2, game.livesLeft);
        assertEquals(R.drawable.question_counter_correct, drawn(game, R.id.error2));
        assertEquals(R.drawable.question_counter_wrong, drawn(game, R.id.error3));
        // Samples the counter every 250 ms for 1.5 s; a single INVISIBLE sample shows it blinked.
        boolean blinked = false;
        for (int i = 0; i < 6; i++) {
            pass(250);
            blinked |= game.findViewById(R.id.error3).getVisibility() == View.INVISIBLE;
        }
        assertTrue(blinked);
        // The timer's reset animation has ended and no longer holds back timer cancels
        assertFalse(game.loadingNewTimeInProcess);
        // Once the blinking ends the counter stays visible.
        assertEquals(View.VISIBLE, game.findViewById(R.id.error3).getVisibility());
        next();

        // A single-answer question comes as a picture answered by letters, on its own timer
        assertTrue(Arrays.asList("scratchType", "housesType", "sharpenType").contains(game.currentQuestionView.getTag()));
        assertTrue(game.answerController instanceof WordsAnswerController);
        assertEquals(40000, game.seekBarTimeLeft.getMax());
        // The letter question has a 40000 ms timer; letting 42000 ms pass times it out and costs a
        // second life.
        pass(42000);
        assertEquals(1, game.livesLeft);
        assertEquals(R.drawable.question_counter_wrong, drawn(game, R.id.error2));

        tile(game, false).performClick();
        pass(1100);
        assertEquals(0, game.livesLeft);
        next();
        // Losing the last life leads to the finish screen once the game moves on.
        assertEquals(FinishActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theDescriptionFollowsAnAnswerAndDismissingItMovesOn() {
        // Question 15, the longest text-only question, shows whole in its box
        GameEndlessModeActivity game = endlessAt(14, 0);
        TextView text = game.currentQuestionView.findViewById(R.id.questionText);
        // If the laid-out text is no taller than the view, no line of the question is cut off.
        assertTrue(text.getLayout().getHeight() <= text.getHeight());
        Question first = game.question;
        tile(game, true).performClick();
        pass(1100);
        Dialog popup = latestDialog();
        assertTrue(popup instanceof NextQuestionPopup && popup.isShowing());
        assertEquals(first.getDescriptionText(), ((TextView) popup.findViewById(R.id.tvTextDescription)).getText().toString());
        // After a right answer the popup shows the question's description on the correct
        // background.
        assertEquals(R.drawable.correct_popup_bg, resIdOf(popup.findViewById(R.id.clDescriptionPopup).getBackground()));
        pass(5000);
        // Five seconds later the same question is still current: the popup does not move on by
        // itself.
        assertSame(first, game.question);
        next();
        assertFalse(popup.isShowing());
        assertNotSame(first, game.question);
        assertEquals(3, game.livesLeft);
    }

    @Test
    public void theFirstGameKeepsFiveEasyQuestionsFirstAndTheNextResumesWhereHomeLeftIt() {
        ActivityController<HomeActivity> home = home();
        GameEndlessModeActivity game = GamePlay.<GameEndlessModeActivity>start(home, ENDLESS).get();
        // A copy, so the order checked later is the one the first game made.
        ArrayList<Integer> order = new ArrayList<>(BasicConst.getInstance().availableQuestions);
        // 50 % of the 28 questions are free: 0..13, the five easy ones first and the rest shuffled
        assertEquals(Arrays.asList(0, 1, 2, 3, 4), order.subList(0, 5));
        assertEquals(range(5, 14), sorted(order.subList(5, order.size())));
        // The order is saved to preferences so a later game can resume it.
        assertEquals(order, prefs().getIntegerList(PreferencesManager.MY_QUESTIONS));

        tile(game, true).performClick();
        pass(1100);
        next();
        game.findViewById(R.id.pause).performClick();
        latestDialog().findViewById(R.id.home).performClick();
        // Leaving through the pause dialog after moving to the second question keeps the place.
        pass(100);

        game = GamePlay.<GameEndlessModeActivity>start(home, ENDLESS).get();
        assertEquals(order, BasicConst.getInstance().availableQuestions);
        assertEquals(2, game.currentQuestionIndex);
        // The new game resumes at index 2 of the same order, and the question is the one that
        // index names.
        assertSame(BasicConst.getInstance().questions.get(order.get(2)), game.question);
    }

    @Test
    public void aSmallQuestionSetWithFewerThanFiveFreeQuestionsStartsWithThemAll() {
        ActivityController<HomeActivity> home = home();
        // 8 questions at 50 %: 4 free
        BasicConst.getInstance().questions.subList(8, BasicConst.getInstance().questions.size()).clear();
        GamePlay.<GameEndlessModeActivity>start(home, ENDLESS);
        // Only the free questions are listed, in their own order.
        assertEquals(Arrays.asList(0, 1, 2, 3), BasicConst.getInstance().availableQuestions);
    }

    @Test
    public void unlockingAddsTheLockedQuestionsAndTheEndOfTheListReshufflesAll() {
        GameEndlessModeActivity game = GamePlay.<GameEndlessModeActivity>start(home(), ENDLESS).get();
        ArrayList<Integer> order = BasicConst.getInstance().availableQuestions;
        BasicConst.getInstance().unlockAllQuestions(game);
        // Unlocking appends the 14 locked questions after the 14 free ones, and the rest of the
        // list is kept.
        assertEquals(14 + 14, order.size());
        assertEquals(range(14, 28), sorted(order.subList(14, order.size())));

        game.currentQuestionIndex = order.size() - 1;
        // From the last index the next question wraps to 0 over a reshuffled list of all 28, which
        // is saved.
        game.getNextQuestion();
        assertEquals(0, game.currentQuestionIndex);
        assertEquals(range(0, 28), sorted(BasicConst.getInstance().availableQuestions));
        assertEquals(BasicConst.getInstance().availableQuestions, prefs().getIntegerList(PreferencesManager.MY_QUESTIONS));
    }

    @Test
    public void unlockingFromHomeRightAfterARestartAppendsTheLockedQuestionsToTheSavedOrder() {
        List<Integer> saved = Arrays.asList(3, 1, 2);
        prefs().setBooleanValue(PreferencesManager.IS_FIRST_TIME, false);
        prefs().setIntegerList(PreferencesManager.MY_QUESTIONS, new ArrayList<>(saved));
        prefs().setIntValue(PreferencesManager.COINS_EARNED, 400);
        ActivityController<HomeActivity> home = home();
        // With the saved order 3, 1, 2 and 400 coins set, the fourth entry of home's central
        // container is tapped to unlock.
        tap(((LinearLayout) home.get().findViewById(R.id.centralContainer)).getChildAt(3));

        GamePlay.<GameEndlessModeActivity>start(home, ENDLESS);
        ArrayList<Integer> order = BasicConst.getInstance().availableQuestions;
        assertEquals(saved, order.subList(0, 3));
        // The saved order stays first and the locked questions 14 to 27 follow it.
        assertEquals(range(14, 28), sorted(order.subList(3, order.size())));
    }

    @Test
    public void starsGrowWithDifficultyAndShrinkWithTheTimeTakenAndPauses() {
        GameEndlessModeActivity game = GamePlay.<GameEndlessModeActivity>start(home(), ENDLESS).get();
        game.question = BasicConst.getInstance().questions.get(12);
        game.currentTimeOfCurrentQuestion = 20000;
        game.timeForCalculation = 15000;
        game.maxTimeForAnswer = 20000;
        // Difficulty 3 counts twice: 2 x (100 - 25 % of the budget taken)
        assertEquals(150, game.calculateStarsEarnedInCurrentQuestion(1f));
        // One pause on the question: x pauseFactorAfterSecondUsage (0.8); two pauses: x 0.4
        game.usePauseOnCurrentQuestion = true;
        game.factor = 2;
        game.calculateAndSaveCoins();
        // Stars build up across calls: 150 x 0.8 = 120, then 150 x 0.4 = 60 is added.
        assertEquals(120, TimeModeTest.stars(game));
        game.factor = 3;
        game.calculateAndSaveCoins();
        assertEquals(120 + 60, TimeModeTest.stars(game));
    }

    /**
     * Ascending integers from from, inclusive, to to, exclusive.
     */
    static ArrayList<Integer> range(int from, int to) {
        ArrayList<Integer> list = new ArrayList<>();
        for (int i = from; i < to; i++)
            list.add(i);
        return list;
    }

    /**
     * Sorts a copy so the list passed in keeps its order.
     */
    static ArrayList<Integer> sorted(List<Integer> list) {
        ArrayList<Integer> copy = new ArrayList<>(list);
        Collections.sort(copy);
        return copy;
    }

    @Test
    public void aQuestionShowsExactlyItsDifficultyInCoins() {
        // A difficulty-3 question, then a difficulty-1 one
        GameEndlessModeActivity game = endlessAt(12, 0);
        assertEquals(3, game.question.getDifficulty());
        // Difficulty 3 shows all three coin icons.
        assertEquals("VVV", icons(game, "dificulityContainer"));

        tile(game, true).performClick();
        pass(1100);
        next();
        assertEquals(1, game.question.getDifficulty());
        // The difficulty-3 answer earned 3 x 2 coins
        assertEquals(100 + 6, coins());
        // Difficulty 1 shows only the first icon.
        assertEquals("V--", icons(game, "dificulityContainer"));

        tile(game, true).performClick();
        pass(1100);
        next();
        // The floating difficulty icons also show a single coin after the difficulty-1 question is
        // answered.
        assertEquals("V--", icons(game, "floatingDificulity"));
    }
}
