/*
 * Shows one game mode's ranking, fetched from the game center worker, with a tab button per mode.
 * onCreate binds the views and picks the starting tab, and onStart makes this dialog the worker's
 * listener and requests the scores. The reply arrives in onGetScoreFinish, which rebuilds the
 * rows. A tab click changes currentDisciplineID and requests again. The change-name button opens a
 * UsernameDialog, whose result returns through onChangeUsernameFinish or onRegisterFinish, saves
 * the name, tells myInstance and reloads the list.
 */
package com.quavitec.custom.quiz.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.ellavia.EllaVia;
import com.ellavia.models.WBGCUser;
import com.quiz.R;
import com.quavitec.custom.quiz.HomeActivity;
import com.quavitec.custom.quiz.helpers.BasicConst;
import com.quavitec.custom.quiz.helpers.PreferencesManager;
import com.quavitec.custom.quiz.helpers.SoundManager;
import com.quavitec.custom.quiz.helpers.WGCenter;

import java.util.ArrayList;

/**
 * Ranked players of one mode, with a tab per mode. While started it is the game center's
 * listener; onStop hands the listener back to the activity, since the callers keep the dismiss
 * listener for themselves.
 */
public class LeaderboardDialog extends Dialog implements EllaVia.EllaViaInterface {

    /**
     * Used for strings, resources, colors, sounds and the WGCenter lookup, and handed the worker's
     * listener back in onStop.
     */
    private Activity activity;
    /**
     * Optional receiver of the player's points, position and new name; each call on it is guarded
     * against null.
     */
    private IRefreshScoreAndName myInstance;
    /**
     * Kept so that the reply to a name change can close the dialog that started it.
     */
    private UsernameDialog usernameDialog;

    private LinearLayout leaderboardList;
    private ProgressBar progressBar;
    private Button tabTimeMode;
    private Button tabEndlessMode;

    /**
     * Set only by selectTab and read by loadScores. It must be set before any request, which holds
     * because onCreate runs before onStart.
     */
    private String currentDisciplineID;

    public LeaderboardDialog(Activity a) {
        super(a, R.style.AnimatingDialog);
        activity = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_leaderboard);

        // Must come before selectTab, which uses both tab buttons.
        findViews();

        // Opens on the mode played last; 1 is time mode, anything else endless.
        selectTab(BasicConst.getInstance().SELECTED_MODE == 1);
    }

    private void findViews() {
        leaderboardList = findViewById(R.id.leaderboardList);
        progressBar = findViewById(R.id.leaderboardProgress);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(R.id.changeName).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance(activity).playSounds(R.raw.popup_enter);
                // A new dialog on each click replaces the stored one, so the reply closes
                // whichever was opened last.
                usernameDialog = new UsernameDialog(activity);
                usernameDialog.show();
                usernameDialog.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        SoundManager.getInstance(activity).playSounds(R.raw.popup_exit);
                    }
                });
            }
        });

        tabTimeMode = findViewById(R.id.tabTimeMode);
        tabTimeMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance(activity).playSounds(R.raw.click);
                // The tab is selected first so that loadScores requests the newly chosen mode.
                selectTab(true);
                loadScores();
            }
        });

        tabEndlessMode = findViewById(R.id.tabEndlessMode);
        tabEndlessMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.getInstance(activity).playSounds(R.raw.click);
                selectTab(false);
                loadScores();
            }
        });

        tabTimeMode.setTypeface(HomeActivity.typeface);
        tabEndlessMode.setTypeface(HomeActivity.typeface);
    }

    private void selectTab(boolean isTimeMode) {
        // Each mode's discipline ID comes from string resources and becomes the key of the next
        // score request.
        currentDisciplineID = activity.getString(isTimeMode ? R.string.disciplineIDTimeMode : R.string.disciplineIDEndlessMode);
        tabTimeMode.setSelected(isTimeMode);
        tabEndlessMode.setSelected(!isTimeMode);
        // The unselected tab is dimmed to half opacity.
        tabTimeMode.setAlpha(isTimeMode ? 1f : 0.5f);
        tabEndlessMode.setAlpha(isTimeMode ? 0.5f : 1f);
    }

    private void loadScores() {
        // The old rows and the spinner are handled here. The rows arrive later, asynchronously, in
        // onGetScoreFinish, which hides the spinner.
        leaderboardList.removeAllViews();
        progressBar.setVisibility(View.VISIBLE);
        WGCenter.getInstance(activity).getWbgcWorker().getScore(currentDisciplineID, WGCenter.identityID);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered before loadScores so that the reply to this request reaches this dialog.
        WGCenter.getInstance(activity).getWbgcWorker().setListener(this);
        loadScores();
    }

    @Override
    protected void onStop() {
        // When the activity does not implement the interface, the worker keeps this dialog as its
        // listener.
        if (activity instanceof EllaVia.EllaViaInterface)
            WGCenter.getInstance(activity).getWbgcWorker().setListener((EllaVia.EllaViaInterface) activity);
        super.onStop();
    }

    public void setMyInstance(IRefreshScoreAndName myInstance) {
        this.myInstance = myInstance;
    }

    /**
     * One row per player in the order received, best first. The current player's row is marked
     * and its points and position are reported to myInstance.
     */
    @Override
    public void onGetScoreFinish(boolean success, ArrayList<WBGCUser> users) {
        // Spinner and rows are cleared before the failure check, so a failed request leaves an
        // empty list, not a spinner.
        progressBar.setVisibility(View.GONE);
        // Each reply replaces the whole list, never adds to it.
        leaderboardList.removeAllViews();
        if (!success || users == null)
            return;

        // Each row's name is compared with this one to find the current player.
        String userName = WGCenter.getInstance(activity).getWbgcWorker().getUserName();
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (WBGCUser user : users) {
            View row = inflater.inflate(R.layout.item_leaderboard, leaderboardList, false);
            TextView position = row.findViewById(R.id.leaderboardPosition);
            TextView name = row.findViewById(R.id.leaderboardName);
            TextView points = row.findViewById(R.id.leaderboardPoints);

            position.setText(String.valueOf(user.getPosition()));
            name.setText(user.getName());
            points.setText(String.valueOf(user.getPoints()));

            position.setTypeface(HomeActivity.typeface);
            name.setTypeface(HomeActivity.typeface);
            points.setTypeface(HomeActivity.typeface);
            position.setTextColor(ContextCompat.getColor(activity, R.color.finishLeaderboardPositionColor));
            name.setTextColor(ContextCompat.getColor(activity, R.color.finishLeaderboardNameColor));
            points.setTextColor(ContextCompat.getColor(activity, R.color.finishStarsColor));

            // The match is by exact name. Each matching row is marked and reported, so with
            // duplicate names myInstance ends up with the last one's values.
            if (user.getName().equals(userName)) {
                row.setSelected(true);
                // The drawable is looked up by name at run time; a missing name gives id 0, which
                // leaves the row without a background.
                row.setBackgroundResource(activity.getResources().getIdentifier("leaderboard_finish", "drawable", activity.getPackageName()));
                if (myInstance != null) {
                    myInstance.onScoreGet(user.getPoints());
                    // The position is passed as text through onSubmitScore.
                    myInstance.onSubmitScore(String.valueOf(user.getPosition()));
                }
            }
            leaderboardList.addView(row);
        }
    }

    @Override
    public void onSubmitScoreFinish(boolean success, String rank) {

    }

    /**
     * A player still stored as "Guest" registers from the username dialog instead of renaming, so
     * both replies are handled alike.
     */
    @Override
    public void onRegisterFinish(boolean success) {
        onChangeUsernameFinish(success);
    }

    @Override
    public void onChangeUsernameFinish(boolean success) {
        // Closed on both success and failure, before the outcome is handled.
        if (usernameDialog != null && usernameDialog.isShowing())
            usernameDialog.dismiss();
        if (success) {
            // The name is read back from the worker rather than from the dialog's input. It is
            // then stored under PreferencesManager.USERNAME.
            String newUsername = WGCenter.getInstance(activity).getWbgcWorker().getUserName();
            PreferencesManager.getInstance(activity).setStringValue(PreferencesManager.USERNAME, newUsername);
            if (myInstance != null)
                myInstance.onUsernameChanged(newUsername);
            // Reloading lets the current player's row be found again under the new name.
            loadScores();
        } else
            Toast.makeText(activity, activity.getString(R.string.registerUserError), Toast.LENGTH_SHORT).show();
    }

    /**
     * onUsernameChanged gets the saved name, onSubmitScore the player's position as text, and
     * onScoreGet their points.
     */
    public interface IRefreshScoreAndName {
        void onUsernameChanged(String newUsername);

        void onSubmitScore(String pointsInString);

        void onScoreGet(int points);
    }
}
