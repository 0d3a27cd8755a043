/*
 * Checks the finish screen: it shows the stars and coins of the game just played, keeps the best
 * score for each mode, shows the player's name and rank, and offers the rater after enough high
 * scores. finishGame writes the preferences and selected mode that the game leaves behind and then
 * builds the activity from them. rate taps the rating bar at a fraction of its width. Tests that
 * need several finish screens reuse one HomeActivity, so state from one screen carries into the
 * next.
 */
package com.quavitec.custom.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quavitec.custom.quiz.dialogs.LeaderboardDialog;
import com.quavitec.custom.quiz.dialogs.RaterDialog;
import com.quavitec.custom.quiz.helpers.BasicConst;
import com.quavitec.custom.quiz.helpers.PreferencesManager;
import com.quiz.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FinishScreenTest extends ScreenTestBase {

    /** As GameActivity.showFinishActivity leaves it: this game's stars and coins, the mode played. */
    private static FinishActivity finishGame(HomeActivity home, int mode, int stars, int coins) {
        prefs().setIntValue(PreferencesManager.STARS_EARNED_IN_CURRENT_GAME, stars);
        prefs().setIntValue(PreferencesManager.COINS_EARNED_IN_CURRENT_GAME, coins);
        BasicConst.getInstance().SELECTED_MODE = mode;
        // The activity is built and run through its setup lifecycle, so its views are ready when
        // the method returns.
        return Robolectric.buildActivity(FinishActivity.class, new Intent(home, FinishActivity.class)).setup().get();
    }

    private static String text(FinishActivity finish, int id) {
        return ((TextView) finish.findViewById(id)).getText().toString();
    }

    private static void rate(Dialog rater, float atWidth) {
        RatingBar bar = rater.findViewById(R.id.ratingBar);
        long now = SystemClock.uptimeMillis();
        // A fraction of the bar's width picks the rating: 0.99 lands near the right end for a high
        // rating, 0.05 near the left for a low one.
        float x = bar.getWidth() * atWidth;
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
        // Down and up at the same point make a tap; the idle lets the dialog react before
        // asserting.
        idle(100);
    }

    @Test
    public void finishShowsGameScoreAndNewHighScoreThenStartsSameModeAgain() {
        // Time mode with no stored best, so 120 stars is a new high score.
        FinishActivity finish = finishGame(startHome().get(), BasicConst.TIME_MODE, 120, 14);

        assertEquals("120", text(finish, R.id.starsTextView));
        assertEquals("14", text(finish, R.id.coinsTextView));
        assertEquals(View.VISIBLE, finish.findViewById(R.id.highScore).getVisibility());
        // The best score is stored per mode, here under HIGH_SCORE_TIME.
        assertEquals(120, prefs().getIntValue(PreferencesManager.HIGH_SCORE_TIME, 0));
        assertEquals("Guest", text(finish, R.id.playerUsername));
        // An unregistered player is shown as a guest with no rank.
        assertEquals("??", text(finish, R.id.playerPositionInScore));
        for (int button : new int[]{R.id.homeBtn, R.id.newGameBtn})
            assertTrue(finish.findViewById(button).isShown() && finish.findViewById(button).getHeight() > 0);

        tap(finish.findViewById(R.id.newGameBtn));
        // A new game starts the activity for the mode just played, and the finish screen closes.
        assertEquals(GameTimeModeActivity.class.getName(), shadowOf(finish).getNextStartedActivity().getComponent().getClassName());
        assertTrue(finish.isFinishing());
    }

    @Test
    public void lowerScoreHidesBadgeAndRegisteredPlayersBestIsRanked() {
        HomeActivity home = startHome().get();
        prefs().setIntValue(PreferencesManager.HIGH_SCORE_ENDLESS, 500);
        FinishActivity finish = finishGame(home, BasicConst.ENDLESS_MODE, 120, 6);
        assertEquals(View.GONE, finish.findViewById(R.id.highScore).getVisibility());
        // 120 is below the stored 500, so the badge hides and the best stays 500.
        assertEquals(500, prefs().getIntValue(PreferencesManager.HIGH_SCORE_ENDLESS, 0));

        // The guest registers from the finish screen; the best (500) is submitted and ranked.
        tap(finish.findViewById(R.id.myScoreContainer));
        Dialog username = latestDialog();
        ((EditText) username.findViewById(R.id.usernameEditText)).setText("Nurse Joy");
        tap(username.findViewById(R.id.ok));
        assertEquals("Nurse Joy", text(finish, R.id.playerUsername));
        // Confirming a name shows it at once together with its rank.
        assertEquals("1", text(finish, R.id.playerPositionInScore));
        Dialog leaderboard = latestDialog();
        assertTrue(leaderboard instanceof LeaderboardDialog);
        View row = ((ViewGroup) leaderboard.findViewById(R.id.leaderboardList)).getChildAt(0);
        // The first leaderboard row holds the submitted best, 500, not this game's 120.
        assertEquals("500", ((TextView) row.findViewById(R.id.leaderboardPoints)).getText().toString());

        tap(leaderboard.findViewById(R.id.back));
        tap(finish.findViewById(R.id.homeBtn));
        assertTrue(finish.isFinishing());
        // Going home from the finish screen leaves the app's pause flag cleared.
        assertFalse(App.isPause);

        // Registered now: the next finish screen gets its rank from the game center straight away.
        FinishActivity next = finishGame(home, BasicConst.ENDLESS_MODE, 90, 3);
        assertEquals("Nurse Joy", text(next, R.id.playerUsername));
        // A registered player gets name and rank on a new finish screen without registering again.
        assertEquals("1", text(next, R.id.playerPositionInScore));
    }

    @Test
    public void raterAfterThirdHighScoreHighRatingOpensStoreAndStopsPrompts() {
        HomeActivity home = startHome().get();
        prefs().setIntValue(PreferencesManager.NUM_OF_HIGH_SCORES, 2);
        finishGame(home, BasicConst.TIME_MODE, 100, 5);
        assertNull(latestDialog());
        // The high score raises the counter from 2 to 3, and no rater is shown yet on this screen.
        assertEquals(3, prefs().getIntValue(PreferencesManager.NUM_OF_HIGH_SCORES, 0));

        FinishActivity finish = finishGame(home, BasicConst.TIME_MODE, 50, 5);
        Dialog rater = latestDialog();
        // The next finish screen, with the counter at 3, shows the rater.
        assertTrue(rater instanceof RaterDialog && rater.isShowing());
        rate(rater, 0.99f);
        assertEquals("market://details?id=com.quiz", shadowOf(finish).getNextStartedActivity().getDataString());
        // A near-full rating opens the store page and closes the rater.
        assertFalse(rater.isShowing());

        finishGame(home, BasicConst.TIME_MODE, 40, 5);
        // No new dialog appears after that: the latest is still the old rater.
        assertSame(rater, latestDialog());
    }

    @Test
    public void lowRatingOffersFeedbackMail() {
        HomeActivity home = startHome().get();
        prefs().setIntValue(PreferencesManager.NUM_OF_HIGH_SCORES, 3);
        FinishActivity finish = finishGame(home, BasicConst.ENDLESS_MODE, 10, 1);
        Dialog rater = latestDialog();
        rate(rater, 0.05f);
        assertTrue(rater.isShowing());
        // A low rating keeps the rater open and shows its buttons, with an offer to send feedback.
        assertEquals(View.VISIBLE, rater.findViewById(R.id.llButtons).getVisibility());
        assertEquals("Send feedback", ((TextView) rater.findViewById(R.id.btnYes)).getText().toString());

        tap(rater.findViewById(R.id.btnYes));
        // The started intent carries the mail intent in EXTRA_INTENT, as a chooser does.
        Intent mail = shadowOf(finish).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@example.com", mail.getDataString());
        // Choosing to send feedback closes the rater.
        assertFalse(rater.isShowing());
    }
}
