/*
 * Checks how endless mode judges answers and how its hints charge coins, raise their price and
 * leave the hint bar. Each test starts a game, often at a chosen question, drives it with clicks
 * and passing time, and then asserts on lives, coins, stars, hint prices and the answer views. The
 * three helpers press a hint and wait for it, read the price label a hint shows, and count answer
 * tiles that are hidden. The coin figures start from 100: a 30-coin hint leaves 70 and then shows
 * a price of 60.
 */
package com.quavitec.custom.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.quavitec.custom.quiz.dialogs.OutOfCoinsDialog;
import com.quavitec.custom.quiz.helpers.PreferencesManager;
import com.quavitec.custom.quiz.helpers.answersControllers.WordsAnswerController;
import com.quavitec.custom.quiz.helpers.hint.AddLetterHint;
import com.quavitec.custom.quiz.helpers.hint.AddOneCorrect;
import com.quavitec.custom.quiz.helpers.hint.AddTimeHint;
import com.quavitec.custom.quiz.helpers.hint.HintController;
import com.quavitec.custom.quiz.helpers.hint.RemoveWrongAnswerHint;
import com.quavitec.custom.quiz.helpers.hint.SkipHint;
import com.quavitec.custom.quiz.models.Question;
import com.quiz.R;

import org.junit.Test;

import java.util.Arrays;
import java.util.stream.Collectors;
public class AnswerAndHintsTest extends GamePlay {

    /**
     * Clicks the hint's own root view, then advances the clock 400 ms, the wait these tests give a
     * hint before checking coins or views.
     */
    static void use(HintController hint) {
        hint.root.performClick();
        pass(400);
    }

    static String price(HintController hint) {
        return hint.coinsForHint.getText().toString();
    }

    /**
     * Counts the answer backgrounds in the container that exist but are not shown, so each removed
     * wrong answer adds one.
     */
    static int hiddenTiles(GameActivity game) {
        return find(game.answerContainer, v -> v.getId() == R.id.answerBackground && !v.isShown()).size();
    }

    @Test
    public void lettersSpellTheAnswerAndTheHintPutsInTheNextLetter() {
        GameEndlessModeActivity game = endlessAt(1, 2);
        assertTrue(game.answerController instanceof WordsAnswerController);
        // One underscore per letter: the word has five letters and none is filled yet.
        assertEquals("_____", slots(game));
        AddLetterHint addLetter = hint(game, AddLetterHint.class);
        use(addLetter);
        assertEquals("H____", slots(game));
        // The letter hint took 30 of the 100 coins, and its next use is priced at double, 60.
        assertEquals(70, coins());
        assertEquals("60", price(addLetter));
        type(game, "EAR");
        // A tapped slot gives its letter back
        find(game.answerContainer.findViewById(R.id.answerLetters), v -> v instanceof TextView).get(3).performClick();
        // Index 3 is the fourth slot, the R, so HEAR_ becomes HEA__ and the next typed letters
        // fill from there.
        assertEquals("HEA__", slots(game));
        type(game, "RT");
        pass(1500);
        // The right word keeps all three lives, gives stars, adds 2 coins (70 to 72) and moves on
        // to question 3.
        assertEquals(3, game.livesLeft);
        assertTrue(TimeModeTest.stars(game) > 0);
        assertEquals(72, coins());
        assertEquals(3, game.question.getId());
    }

    @Test
    public void aWrongWordCostsALifeAndShowsTheAnswer() {
        GameEndlessModeActivity game = endlessAt(1, 2);
        type(game, "TRAEH");
        assertEquals(2, game.livesLeft);
        // After a wrong word the slots are filled with the right one.
        assertEquals("HEART", slots(game));
        // Only the A was in its place: the other slots stay red
        int red = R.drawable.answer_btn_incorrect, green = R.drawable.answer_btn_correct;
        // Slot backgrounds are compared in slot order: TRAEH against HEART matches only in the
        // middle.
        assertEquals(Arrays.asList(red, red, green, red, red), find(game.answerContainer.findViewById(R.id.answerLetters), v -> v instanceof TextView)
                .stream().map(slot -> resIdOf(slot.getBackground())).collect(Collectors.toList()));
        pass(1500);
        // A wrong answer earns no stars for the question.
        assertEquals(0, TimeModeTest.stars(game));
        assertEquals(3, game.question.getId());
    }

    @Test
    public void hintsTakeTheirPriceDoubleItAndHideAtTheirLimit() {
        GameEndlessModeActivity game = GamePlay.<GameEndlessModeActivity>start(home(), ENDLESS).get();
        // Five seconds run off first so the added time can be seen against the 20000 ms cap.
        pass(5000);
        AddTimeHint addTime = hint(game, AddTimeHint.class);
        long left = game.currentTimeLeft;
        addTime.root.performClick();
        // The time hint adds 5000 ms but never takes the timer past 20000.
        assertEquals(Math.min(left + 5000, 20000), game.currentTimeLeft);
        pass(400);
        // 100 minus the 10-coin time hint is 90, and its price label doubles to 20.
        assertEquals(90, coins());
        assertEquals("20", price(addTime));

        // Four answers, one right: two of the three wrong ones can go
        RemoveWrongAnswerHint removeWrong = hint(game, RemoveWrongAnswerHint.class);
        use(removeWrong);
        // The first removal costs 30 (90 to 60) and hides one tile; the second costs 60, leaving
        // 0.
        assertEquals(1, hiddenTiles(game));
        assertEquals(60, coins());
        assertEquals("60", price(removeWrong));
        use(removeWrong);
        assertEquals(2, hiddenTiles(game));
        assertEquals(0, coins());
        // Having reached its limit, the remove hint is gone from the bar, leaving two hints.
        assertNull(hint(game, RemoveWrongAnswerHint.class));
        assertEquals(2, game.helpContainer.getChildCount());

        SkipHint skip = hint(game, SkipHint.class);
        use(skip);
        // With 0 coins, skipping opens the out-of-coins dialog instead of charging.
        assertTrue(latestDialog() instanceof OutOfCoinsDialog);
        latestDialog().findViewById(R.id.back).performClick();
        pass(100);
        // With 250 coins the skip costs 200, leaving 50.
        prefs().setIntValue(PreferencesManager.COINS_EARNED, 250);
        Question skipped = game.question;
        use(skip);
        assertEquals(50, coins());
        next();
        assertNotSame(skipped, game.question);
        // A skipped question brings a different question and costs no life.
        assertEquals(3, game.livesLeft);
    }

    @Test
    public void addOneCorrectMarksARightAnswerUntilOneIsLeft() {
        // Question 6 has two right answers
        GameEndlessModeActivity game = endlessAt(5, 0);
        AddOneCorrect addOne = hint(game, AddOneCorrect.class);
        use(addOne);
        assertEquals(70, coins());
        // Exactly one answer tile turns green after one use of the hint.
        assertEquals(1, find(game.answerContainer, v -> v.getId() == R.id.answerBackground
                && resIdOf(v.getBackground()) == R.drawable.answer_btn_correct).size());
        assertEquals(View.GONE, addOne.root.getVisibility());
        // Only one right answer is still unmarked, so the hint hides itself and leaves the bar.
        assertNull(hint(game, AddOneCorrect.class));
        tile(game, true).performClick();
        pass(1100);
        next();
        // Answering right adds 4 coins to the 70 left after the hint.
        assertEquals(70 + 4, coins());
    }

    @Test
    public void outOfCoinsOffersAVideoAndTheDailyReward() {
        // Five coins are too few for the 10-coin time hint, so using it opens the out-of-coins
        // dialog.
        prefs().setIntValue(PreferencesManager.COINS_EARNED, 5);
        GameEndlessModeActivity game = GamePlay.<GameEndlessModeActivity>start(home(), ENDLESS).get();
        use(hint(game, AddTimeHint.class));
        assertTrue(latestDialog() instanceof OutOfCoinsDialog);
        // Timer progress is noted while the dialog is open, to check later that it stood still.
        int left = game.seekBarTimeLeft.getProgress();
        latestDialog().findViewById(R.id.watchVideoContainer).performClick();
        pass(100);
        // Watching a video adds 25 coins.
        assertEquals(5 + 25, coins());
        latestDialog().findViewById(R.id.footer).performClick();
        assertEquals(5 + 25 + 50, coins());
        // The daily reward in the footer adds 50 once; a second tap adds nothing.
        latestDialog().findViewById(R.id.footer).performClick();
        assertEquals(5 + 25 + 50, coins());
        // The timer did not move while the dialog was showing.
        assertEquals(left, game.seekBarTimeLeft.getProgress());
        latestDialog().findViewById(R.id.back).performClick();
        pass(1000);
        assertFalse(latestDialog().isShowing());
        // Closing the dialog lets the timer run again, so its progress drops.
        assertTrue(game.seekBarTimeLeft.getProgress() < left);
    }
}
