/*
 * Plays time-mode games started from the home screen and follows the clock seek bar, whose
 * progress is the time left in milliseconds, with 60 000 for a full clock. A right answer adds 5
 * 000 ms and a wrong one takes 5 000 ms away, each checked after 1 100 ms of frames; next then
 * dismisses the description popup. The finish screen is read from the next activity the game
 * started. Other tests cover an interstitial that fails to show, the clock's limits at both ends,
 * and pausing.
 */
package com.quavitec.custom.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.quavitec.custom.quiz.adManagers.InterstitialManager;
import com.quavitec.custom.quiz.dialogs.PauseDialog;
import com.quavitec.custom.quiz.helpers.PreferencesManager;
import com.quavitec.custom.quiz.helpers.answersControllers.DecisionAnswerController;
import com.quiz.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class TimeModeTest extends GamePlay {

    /**
     * Reads the stars counter as an integer; parsing throws if the text is not a number.
     */
    static int stars(GameActivity game) {
        return Integer.parseInt(((TextView) game.findViewById(R.id.currentPlayStars)).getText().toString());
    }

    static String finished(GameActivity game) {
        return shadowOf(game).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void rightAnswersAddTimeAndStarsUntilTheClockRunsOutToTheFinishScreen() {
        GameTimeModeActivity game = GamePlay.<GameTimeModeActivity>start(home(), TIME).get();
        assertEquals(View.GONE, game.errorsContainer.getVisibility());
        assertTrue(game.answerController instanceof DecisionAnswerController);
        // Ten seconds pass before the right tile is tapped, and that elapsed time feeds the star
        // formula below.
        pass(10000);
        int left = game.seekBarTimeLeft.getProgress();
        tile(game, true).performClick();
        pass(1100);
        // The clock's reset animation has ended and no longer holds back timer cancels
        assertFalse(game.loadingNewTimeInProcess);
        assertEquals(left + 5000, game.seekBarTimeLeft.getProgress());
        next();
        // One 20 s answer budget for four answers, difficulty 1: 100 - elapsed % (whole percent)
        assertEquals(100 - (60000 - left) * 100 / 20000, stars(game));
        // A right answer raises the balance from 100 to 102.
        assertEquals(102, coins());
        // The single-answer question 2 is passed over
        assertEquals(3, game.question.getId());

        left = game.seekBarTimeLeft.getProgress();
        int stars = stars(game);
        // A wrong tile takes 5 000 ms and leaves both stars and coins unchanged.
        tile(game, false).performClick();
        pass(1100);
        assertEquals(left - 5000, game.seekBarTimeLeft.getProgress());
        next();
        assertEquals(stars, stars(game));
        assertEquals(102, coins());

        // 60 s more empties whatever is left, so the game starts the finish activity and saves the
        // stars earned.
        pass(60000);
        assertEquals(FinishActivity.class.getName(), finished(game));
        assertEquals(stars, prefs().getIntValue(PreferencesManager.STARS_EARNED_IN_CURRENT_GAME, 0));
    }

    @Test
    public void aRightAnswerPastTheQuestionsBudgetEarnsNoStars() {
        GameTimeModeActivity game = GamePlay.<GameTimeModeActivity>start(home(), TIME).get();
        // 25 s is past the first question's 20 s budget, where the formula would go below zero, so
        // the right answer earns 0 stars.
        pass(25000);
        tile(game, true).performClick();
        pass(1100);
        next();
        assertEquals(0, stars(game));
    }

    @Test
    public void anInterstitialThatFailsToShowStillLeadsToTheFinishScreen() throws Exception {
        GameTimeModeActivity game = GamePlay.<GameTimeModeActivity>start(home(), TIME).get();
        // Reflection reaches the private interstitial manager and its loaded ad, so the test can
        // invoke the ad's own full-screen callback.
        Object manager = field(GameActivity.class, "interstitialManager").get(game);
        InterstitialAd ad = (InterstitialAd) field(InterstitialManager.class, "mInterstitialAd").get(manager);
        // The network refuses to show the loaded ad
        ad.getFullScreenContentCallback().onAdFailedToShowFullScreenContent(new AdError(3, "The app is not in the foreground.", "com.google.android.gms.ads"));
        // Even when the ad fails to show, the game goes on to the finish activity.
        assertEquals(FinishActivity.class.getName(), finished(game));
    }

    @Test
    public void theRewardStopsAtTheGameTimeAndThePenaltyLeavesTenMilliseconds() {
        GameTimeModeActivity game = GamePlay.<GameTimeModeActivity>start(home(), TIME).get();
        tile(game, true).performClick();
        pass(1100);
        // The clock starts full, so the 5 000 ms reward is capped at 60 000.
        assertEquals(60000, game.seekBarTimeLeft.getProgress());
        next();
        // After 57 s plus the earlier waits, under 5 000 ms remain, so the penalty stops at 10 ms
        // rather than zero; 2 s later the finish screen starts.
        pass(57000);
        tile(game, false).performClick();
        pass(1100);
        assertEquals(10, game.seekBarTimeLeft.getProgress());
        next();
        pass(2000);
        assertEquals(FinishActivity.class.getName(), finished(game));
    }

    @Test
    public void pauseStopsTheClockResumeGoesOnAndHomeLeavesAtTheNextQuestion() {
        ActivityController<GameTimeModeActivity> controller = start(home(), TIME);
        GameTimeModeActivity game = controller.get();
        // On the second question, after a reset animation has run
        tile(game, true).performClick();
        pass(1100);
        next();

        // The pause button opens the pause dialog, and the clock holds still through the next 5 s.
        game.findViewById(R.id.pause).performClick();
        assertTrue(latestDialog() instanceof PauseDialog);
        int left = game.seekBarTimeLeft.getProgress();
        pass(5000);
        assertEquals(left, game.seekBarTimeLeft.getProgress());
        latestDialog().findViewById(R.id.resume).performClick();
        pass(1000);
        // After resume, a second of frames takes about 1 000 ms, within 20 ms.
        assertEquals(left - 1000, game.seekBarTimeLeft.getProgress(), 20);

        // Back opens the pause dialog too.
        game.onBackPressed();
        assertTrue(latestDialog().isShowing());
        latestDialog().findViewById(R.id.resume).performClick();
        pass(100);
        // Pausing the activity freezes the clock, and resuming shows the pause dialog again
        // instead of running on.
        controller.pause();
        left = game.seekBarTimeLeft.getProgress();
        pass(5000);
        controller.resume();
        assertTrue(latestDialog() instanceof PauseDialog && latestDialog().isShowing());
        assertEquals(left, game.seekBarTimeLeft.getProgress());

        // Home from the dialog finishes the game and saves the index after the current one.
        int index = game.currentQuestionIndex;
        latestDialog().findViewById(R.id.home).performClick();
        pass(100);
        assertTrue(game.isFinishing());
        assertEquals(index + 1, prefs().getIntValue(PreferencesManager.LAST_QUESTION_INDEX, 0));
    }
}
