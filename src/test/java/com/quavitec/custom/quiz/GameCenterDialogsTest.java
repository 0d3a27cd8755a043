/*
 * Drives the home screen's leaderboard button through the username and leaderboard dialogs, then
 * checks the game-center worker, the saved username and the latest toast. Each test starts with
 * fresh singletons from the base class. Tests that need existing players first register names and
 * submit scores through the worker, then idle so that work completes before the home screen
 * starts. The helpers tap the button, fill the name field and tap OK, and read one text cell from
 * a leaderboard row.
 */
package com.quavitec.custom.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellavia.EllaVia;
import com.quavitec.custom.quiz.dialogs.LeaderboardDialog;
import com.quavitec.custom.quiz.dialogs.UsernameDialog;
import com.quavitec.custom.quiz.helpers.PreferencesManager;
import com.quavitec.custom.quiz.helpers.WGCenter;
import com.quiz.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class GameCenterDialogsTest extends ScreenTestBase {

    /**
     * Goes through the singleton on each call, so within one test it returns the same worker the
     * activity uses; the base class clears the singleton between tests.
     */
    private static EllaVia gameCenter() {
        return WGCenter.getInstance(RuntimeEnvironment.getApplication()).getWbgcWorker();
    }

    /**
     * Calls gameCenter first so the singleton is built before its static identity field is read.
     */
    private static String identityID() {
        gameCenter();
        return WGCenter.identityID;
    }

    /**
     * The leaderboard button is the child at index 2 of the central container; the dialog it opens
     * is taken as the latest dialog after tap's 100 ms idle.
     */
    private static Dialog tapLeaderboardButton(HomeActivity home) {
        tap(((LinearLayout) home.findViewById(R.id.centralContainer)).getChildAt(2));
        return latestDialog();
    }

    private static void enterName(Dialog username, String name) {
        ((EditText) username.findViewById(R.id.usernameEditText)).setText(name);
        tap(username.findViewById(R.id.ok));
    }

    /**
     * Row indexes the list's children in display order, and id picks the text view inside that
     * row.
     */
    private static String cell(Dialog leaderboard, int row, int id) {
        View item = ((ViewGroup) leaderboard.findViewById(R.id.leaderboardList)).getChildAt(row);
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    @Test
    public void usernameNeedsFiveCharactersAndRegistersFoldedNameThenLeaderboard() {
        Dialog username = tapLeaderboardButton(startHome().get());
        assertTrue(username instanceof UsernameDialog);

        // Three characters fall short of the five-character minimum, so a toast is shown, nothing
        // is registered and the dialog stays open.
        enterName(username, "abc");
        assertEquals("The username needs at least 5 characters.", ShadowToast.getTextOfLatestToast());
        assertNull(gameCenter().getUserName());
        assertTrue(username.isShowing());

        // Leading, trailing and repeated inner spaces fold to single spaces before the name is
        // registered and saved; a valid name closes this dialog and opens the leaderboard.
        enterName(username, "  Nurse   Joy ");
        assertEquals("Nurse Joy", gameCenter().getUserName());
        assertEquals("Nurse Joy", prefs().getStringValue(PreferencesManager.USERNAME, "Guest"));
        assertFalse(username.isShowing());
        assertTrue(latestDialog() instanceof LeaderboardDialog && latestDialog().isShowing());
    }

    @Test
    public void leaderboardRanksPlayersPerModeMarksCurrentAndRenames() {
        // Two names are registered under one identity, each with its own endless-mode score, and
        // later show as two separate rows.
        String id = identityID();
        gameCenter().registerGuest(id, "Alice Smith");
        gameCenter().submitScoreWithRank("endless_mode", "300", true, id);
        gameCenter().registerGuest(id, "Nurse Joy");
        gameCenter().submitScoreWithRank("endless_mode", "120", true, id);
        gameCenter().submitScoreWithRank("time_mode", "80", true, id);
        // Lets the registrations and submissions finish before the home screen reads them.
        idle(100);
        // Saves the second name as the username, so that player's row is the one expected to be
        // marked selected.
        prefs().setStringValue(PreferencesManager.USERNAME, "Nurse Joy");

        Dialog leaderboard = tapLeaderboardButton(startHome().get());
        ViewGroup list = leaderboard.findViewById(R.id.leaderboardList);
        // The endless tab shows first: 300 ranks above 120, so the higher score is row 0 and the
        // current player sits in position 2, the only selected row.
        assertEquals(2, list.getChildCount());
        assertEquals("Alice Smith", cell(leaderboard, 0, R.id.leaderboardName));
        assertEquals("300", cell(leaderboard, 0, R.id.leaderboardPoints));
        assertEquals("2", cell(leaderboard, 1, R.id.leaderboardPosition));
        assertFalse(list.getChildAt(0).isSelected());
        assertTrue(list.getChildAt(1).isSelected());

        // The time-mode tab refills the same list view, which now holds only the single time
        // score.
        tap(leaderboard.findViewById(R.id.tabTimeMode));
        assertEquals(1, list.getChildCount());
        assertEquals("80", cell(leaderboard, 0, R.id.leaderboardPoints));

        // Change name opens a username dialog prefilled with the saved name; renaming updates the
        // shown row in place and the saved preference.
        tap(leaderboard.findViewById(R.id.changeName));
        Dialog username = latestDialog();
        assertEquals("Nurse Joy", ((EditText) username.findViewById(R.id.usernameEditText)).getText().toString());
        enterName(username, "Nurse Ratched");
        assertEquals("Nurse Ratched", cell(leaderboard, 0, R.id.leaderboardName));
        assertEquals("Nurse Ratched", prefs().getStringValue(PreferencesManager.USERNAME, "Guest"));
    }

    @Test
    public void takenNameAndMissingNetworkAreRefused() {
        // Both names are taken before the home screen starts, and the first is then entered again
        // as a new name.
        String id = identityID();
        gameCenter().registerGuest(id, "Alice Smith");
        gameCenter().registerGuest(id, "Bob Brown");
        idle(100);
        HomeActivity home = startHome().get();

        Dialog username = tapLeaderboardButton(home);
        enterName(username, "Alice Smith");
        // A taken name gets the same refusal toast as an unreachable service; the saved name stays
        // at its default and the dialog closes.
        assertEquals("The game center refused the name or could not be reached. Please try again.", ShadowToast.getTextOfLatestToast());
        assertEquals("Guest", prefs().getStringValue(PreferencesManager.USERNAME, "Guest"));
        assertFalse(username.isShowing());

        // With a saved name and no active network, the tap opens no new dialog, so the latest
        // dialog is still the closed username dialog; the toast was reset, so the refusal toast
        // shown is a new one.
        prefs().setStringValue(PreferencesManager.USERNAME, "Bob Brown");
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ShadowToast.reset();
        assertSame(username, tapLeaderboardButton(home));
        assertEquals("The game center refused the name or could not be reached. Please try again.", ShadowToast.getTextOfLatestToast());
    }
}
