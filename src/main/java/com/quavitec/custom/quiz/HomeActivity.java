/*
 * Runs the quiz's home screen, where a player starts a time or endless game, opens the
 * leaderboard, shop or username dialogs, toggles music and sound, and buys the rest of the
 * questions with coins. onCreate loads the questions, wires the views, adds a button to the
 * central container for each enabled mode plus the leaderboard, and starts the daily-reward
 * countdown and ads. The coin balance, unlock state, username and audio switches are read from and
 * written to PreferencesManager, and each change is mirrored back into the labels. A single
 * isDialogShown flag lets only one dialog open at a time, and isOnePicked stops a second game
 * launch until onResume clears it. Callbacks from the reward timer, the score service, the shop
 * and the ad managers come back here to refresh the labels or credit coins.
 */
package com.quavitec.custom.quiz;

import android.app.AlertDialog;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.drmanager.helpers.DRManager;
import com.drmanager.helpers.DRObserver;
import com.quiz.R;
import com.quavitec.custom.quiz.adManagers.LoadingScreen;
import com.quavitec.custom.quiz.adManagers.RewardAdManager;
import com.quavitec.custom.quiz.components.AutoResizeTextView;
import com.quavitec.custom.quiz.dialogs.LeaderboardDialog;
import com.quavitec.custom.quiz.dialogs.ShopDialog;
import com.quavitec.custom.quiz.dialogs.UsernameDialog;
import com.quavitec.custom.quiz.helpers.BasicConst;
import com.quavitec.custom.quiz.helpers.HelperManager;
import com.quavitec.custom.quiz.helpers.PreferencesManager;
import com.quavitec.custom.quiz.helpers.SoundManager;
import com.quavitec.custom.quiz.helpers.WGCenter;
import com.quavitec.custom.quiz.parsers.XmlParser;
import com.ellavia.EllaVia;
import com.ellavia.models.WBGCUser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class HomeActivity extends BasicActivity implements DRObserver, EllaVia.EllaViaInterface, PreferencesManager.ICoinsListener, ShopDialog.IQuestionsListener, RewardAdManager.VideoRewardAdManagerListener, LoadingScreen.LoadingScreenListener {

    /**
     * The daily-reward container swaps between a collect background and a countdown background,
     * driven by onTimeTick and onTimeFinish.
     */
    private LinearLayout dailyRewardContainer, centralContainer;
    private AutoResizeTextView timeLeft;
    private AutoResizeTextView coinsEarned, coinsForDailyReward;
    private ImageView music;
    private ImageView sound;
    /**
     * Static so the dialogs and the more-questions tab can reuse the font created once in
     * onCreate; it is null until onCreate has run.
     */
    public static Typeface typeface;
    private View tabAddMoreQuestions;
    /**
     * Guards the more-questions tab against a second tap while one tap is still being handled.
     */
    boolean canClickOnTabAddMoreQuestions;
    TextView privacyPolicyTextView;
    ImageView timeImageView, endlessImageView, leaderboardImageView;
    UsernameDialog usernameDialog;

    private RewardAdManager rewardAdManager;
    /**
     * Set by onRewarded and read by onVideoRewardAdRemoved, so coins are credited only once the ad
     * has both rewarded and closed.
     */
    private boolean isRewarded = false;
    /**
     * Set when a game activity is launched; onResume then builds a fresh RewardAdManager on
     * return.
     */
    private boolean isPlayActivityOpened = false;

    /**
     * True from the end of onCreate, and false once the trim callback reports the UI as hidden.
     */
    boolean isAppOpened = false;

    private LoadingScreen loadingScreen;
    // Registered in onCreate and unregistered in onDestroy.
    private ComponentCallbacks2 trimCallbacks;

    /**
     * Called when the app-open loading screen or its ad goes away; it lifts the music hold that
     * initAdMob set, so the background music starts only after that point.
     */
    @Override
    public void onLoadingScreenOrADRemoved() {
        dontStartMusic = false;
        musicOnResume();
    }

    /**
     * Does nothing on purpose: the neutral button only needs to close the alert, and AlertDialog
     * dismisses itself when a button is clicked.
     */
    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    };

    /**
     * Sets up the ad views and managers; it must run after setContentView, because it looks up the
     * loading-screen container and sets the banner.
     */
    private void initAdMob() {
        FrameLayout frameLayout = findViewById(R.id.flLoadingScreenContainer);

        loadingScreen = new LoadingScreen();
        // Holds back the music until onLoadingScreenOrADRemoved clears this flag; it is set before
        // initAppOpen so that nothing can start the music while the loading screen is up.
        dontStartMusic = true;
        loadingScreen.initAppOpen(this);

        setBanner(getString(R.string.adMob_banner_main_activity), null);

        // Its listener is this activity, so onRewarded, onVideoRewardAdRemoved and
        // onRewardedVideoAdLoaded all arrive here; openShopDialog passes the same instance to the
        // shop.
        rewardAdManager = new RewardAdManager(this);
    }

    /**
     * Overriding needed methods for managing the loading screen
     */
    @Override
    public void onPause() {
        // The loading screen is created only in initAdMob, so this null check covers a pause that
        // comes before onCreate has finished.
        if(loadingScreen != null) {
            loadingScreen.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        // The reward manager is told about the stop before the superclass, and the loading screen
        // is told after it.
        DRManager.getInstance().onStop(this);
        super.onStop();

        if(loadingScreen != null)
            loadingScreen.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the memory-trim callback that onCreate registered, so the application no longer
        // keeps a reference to this activity.
        unregisterComponentCallbacks(trimCallbacks);
    }

    /**
     * Must run before initColors and refreshMainActivity, because both use the views found here.
     */
    private void findViews() {
        dailyRewardContainer = findViewById(R.id.dailyRewardContainer);
        dailyRewardContainer.setSoundEffectsEnabled(false);
        // Both the daily-reward box and the coin counter open the shop; their system click sounds
        // are off because openShopDialog plays its own sound.
        dailyRewardContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openShopDialog();
            }
        });
        timeLeft = findViewById(R.id.timeLeft);
        coinsForDailyReward = findViewById(R.id.coinsForDailyReward);
        coinsEarned = findViewById(R.id.coinsEarned);
        LinearLayout coinsEarnedContainer = findViewById(R.id.coinsEarnedContainer);
        coinsEarnedContainer.setSoundEffectsEnabled(false);
        coinsEarnedContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openShopDialog();
            }
        });
        centralContainer = findViewById(R.id.centralContainer);
        music = findViewById(R.id.music);
        sound = findViewById(R.id.sound);
        sound.setSoundEffectsEnabled(false);
        // Sets the music icon from the saved switch; getIdentifier builds the drawable name at run
        // time, for example music_on when the value is true.
        final boolean isMusicOnValue = PreferencesManager.getInstance(getApplicationContext()).getBooleanValue("isMusicOnValue", true);
        music.setSoundEffectsEnabled(false);
        music.setImageResource(getResources().getIdentifier("music_" + (isMusicOnValue ? "on" : "off"), "drawable", getPackageName()));
        music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.click);
                // Reads the switch before it is flipped, so the icon is set to the opposite state
                // and the preference is then stored as the negation.
                boolean isMusicOn = PreferencesManager.getInstance(getApplicationContext()).getBooleanValue("isMusicOnValue", true);
                music.setImageResource(getResources().getIdentifier("music_" + (isMusicOn ? "off" : "on"), "drawable", getPackageName()));

                if (isMusicOn) {
                    PreferencesManager.getInstance(getApplicationContext()).setBooleanValue("isMusicOnValue", false);
                    try {
                        // Any exception from the shared player is ignored, so a player in a bad
                        // state cannot stop the switch from being saved.
                        App.mediaPlayer.stop();
                    } catch (Exception e) {
                    }
                } else {
                    PreferencesManager.getInstance(getApplicationContext()).setBooleanValue("isMusicOnValue", true);
                    try {
                        // A stopped MediaPlayer cannot start again without being prepared, so the
                        // old one is released and replaced by a new looping one with the
                        // background track.
                        if (App.mediaPlayer.isPlaying() == false) {
                            App.mediaPlayer.release();
                            App.mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.bg_music);
                            App.mediaPlayer.setLooping(true); // Set looping
                            App.mediaPlayer.setVolume(100, 100);
                            App.mediaPlayer.start();
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
        // Applies the saved sound switch to SoundManager at startup, as well as to the icon.
        boolean isSoundOnValue = PreferencesManager.getInstance(getApplicationContext()).getBooleanValue("isSoundOnValue", true);
        sound.setImageResource(getResources().getIdentifier("sound_" + (isSoundOnValue ? "on" : "off"), "drawable", getPackageName()));
        SoundManager.getInstance(getApplicationContext()).setSoundState(isSoundOnValue);
        sound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isSoundOn = PreferencesManager.getInstance(getApplicationContext()).getBooleanValue("isSoundOnValue", true);
                sound.setImageResource(getResources().getIdentifier("sound_" + (isSoundOn ? "off" : "on"), "drawable", getPackageName()));
                // The new state goes to SoundManager before the click is played, so the click
                // follows the switch just chosen.
                SoundManager.getInstance(getApplicationContext()).setSoundState(!isSoundOn);
                PreferencesManager.getInstance(getApplicationContext()).setBooleanValue("isSoundOnValue", !isSoundOn);
                SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.click);
            }
        });

        // Read from resources once here; the label in onCreate reads the same resource again.
        dailyRewardCoins = HomeActivity.this.getResources().getInteger(R.integer.dailyRewardCoins);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Loads the questions into the shared BasicConst holder; a parse failure is only printed,
        // and the screen still opens.
        XmlParser xmlParser = new XmlParser(getApplicationContext(), BasicConst.getInstance().questions);
        try {
            xmlParser.loadQuestions();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Registers for coin-change callbacks, which are handled by coinsValueChanged.
        PreferencesManager.getInstance(getApplicationContext()).setMyListener(this);

        findViews();

        initSounds();

        // Must be created before initColors and the privacy label, both of which apply it.
        typeface = Typeface.createFromAsset(getAssets(), getString(R.string.fontName));
        privacyPolicyTextView = findViewById(R.id.privacyPolicyTextView);
        privacyPolicyTextView.setPaintFlags(privacyPolicyTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        privacyPolicyTextView.setTypeface(typeface);
        privacyPolicyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = getString(R.string.privacyPolicyURL);
                // An empty privacy-policy URL makes the label do nothing, and a failure to launch
                // a viewer is ignored.
                if (url.length() > 0) {
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(i);
                    } catch (Exception e) {
                    }
                }
            }
        });

        // The countdown length comes from the dailyRewardTime resource in seconds and is
        // multiplied by 1000 into milliseconds, so a value of 86400 gives 86,400,000 ms.
        DRManager.getInstance().initDRManager(getApplicationContext(),
                0,
                1000 * getResources().getInteger(R.integer.dailyRewardTime),
                R.drawable.ic_launcher,
                getString(R.string.notification_title),
                getString(R.string.notification_message),
                getString(R.string.notification_message), 0);

        coinsForDailyReward.setText(String.valueOf(HomeActivity.this.getResources().getInteger(R.integer.dailyRewardCoins)));

        // In this call tabAddMoreQuestions is still null, because onWindowFocusChanged builds it
        // later, so only the coin label is filled.
        refreshMainActivity();

        // Mode buttons are added in a fixed order, endless then time then leaderboard, and each
        // tag picks its branch in clickOnCenterElements.
        if (getResources().getBoolean(R.bool.endlessMode)) {
            endlessImageView = new ImageView(this);
            endlessImageView.setImageResource(getResources().getIdentifier("endless_mode_btn", "drawable", getPackageName()));
            endlessImageView.setPadding(0, (int) (8 * App.scale), 0, (int) (8 * App.scale));
            centralContainer.addView(endlessImageView);
            endlessImageView.setTag(BasicConst.ENDLESS_MODE);
            endlessImageView.setSoundEffectsEnabled(false);
            endlessImageView.setOnClickListener(clickOnCenterElements);
        }

        if (getResources().getBoolean(R.bool.timeMode)) {
            timeImageView = new ImageView(this);
            timeImageView.setImageResource(getResources().getIdentifier("time_mode_btn", "drawable", getPackageName()));
            timeImageView.setPadding(0, (int) (8 * App.scale), 0, (int) (8 * App.scale));
            centralContainer.addView(timeImageView);
            timeImageView.setTag(BasicConst.TIME_MODE);
            timeImageView.setSoundEffectsEnabled(false);
            timeImageView.setOnClickListener(clickOnCenterElements);
        }

        // Warns when the resources turn both game modes off, but only when
        // HelperManager.checkFromGooglePlay returns false.
        if (!getResources().getBoolean(R.bool.endlessMode) && !getResources().getBoolean(R.bool.timeMode) && !HelperManager.checkFromGooglePlay(getApplicationContext())) {
            new AlertDialog.Builder(this)
                    .setMessage("I ENDLESS MOD I TIME MOD SU ISKLJUCENI !!!")
                    .setNeutralButton("OK", dialogClickListener).show();
        }

        leaderboardImageView = new ImageView(this);
        leaderboardImageView.setImageResource(getResources().getIdentifier("leaderboard_btn", "drawable", getPackageName()));
        leaderboardImageView.setPadding(0, (int) (8 * App.scale), 0, (int) (8 * App.scale));
        centralContainer.addView(leaderboardImageView);
        leaderboardImageView.setTag(BasicConst.LEADERBOARD);
        // Unlike the mode buttons, the leaderboard button keeps its system click sound, and its
        // branch also plays popup_enter.
        leaderboardImageView.setOnClickListener(clickOnCenterElements);

        final WGCenter wgCenter = WGCenter.getInstance(HomeActivity.this);
        // Makes this activity the listener for registration and username results, which arrive in
        // onRegisterFinish and onChangeUsernameFinish.
        wgCenter.getWbgcWorker().setListener(HomeActivity.this);

        // If the reward is ready now, the container shows the collect background with no timer;
        // setting the flag makes the first onTimeTick switch it back to the countdown background.
        if (DRManager.getInstance().isDailyRewardAvailable(getApplicationContext())) {
            dailyRewardContainer.setBackgroundResource(getResources().getIdentifier("daily_reward_collect", "drawable", getPackageName()));
            timeLeft.setVisibility(View.GONE);
            setBackgroundResource = true;
        }

        initColors();

        registerComponentCallbacks(trimCallbacks = new ComponentCallbacks2() {
            @Override
            public void onTrimMemory(int level) {
                // TRIM_MEMORY_UI_HIDDEN means the app's UI has gone to the background, so the
                // music is paused here rather than in onPause.
                if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
                    musicOnPause();
                    isAppOpened = false;
                }
            }

            @Override
            public void onLowMemory() {
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
            }
        });

        // Ad setup comes last, after every view and listener above exists.
        isAppOpened = true;

        initAdMob();
    }

    // Tags: 0 = unlock more questions, 1 = time mode, 2 = endless mode, 3 = leaderboard
    View.OnClickListener clickOnCenterElements = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag is unboxed to int, so every view that uses this listener must carry an
            // Integer tag.
            int tag = (int) view.getTag();
            switch (tag) {
                case BasicConst.TIME_MODE:
                    // Taps are ignored while a dialog is open or after a game has been picked;
                    // onResume clears isOnePicked on return, which blocks a double tap from
                    // opening two games.
                    if (isOnePicked || isDialogShown) return;
                    isPlayActivityOpened = true;
                    isOnePicked = true;
                    // The mode is stored in the shared BasicConst before the game activity starts,
                    // for the code that runs after.
                    BasicConst.getInstance().SELECTED_MODE = BasicConst.TIME_MODE;
                    Intent intent = new Intent(HomeActivity.this, GameTimeModeActivity.class);
                    startActivity(intent);
                    SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.click);
                    App.isPause = false;
                    break;
                case BasicConst.ENDLESS_MODE:
                    if (isOnePicked || isDialogShown) return;
                    isPlayActivityOpened = true;
                    isOnePicked = true;
                    BasicConst.getInstance().SELECTED_MODE = BasicConst.ENDLESS_MODE;
                    Intent intent2 = new Intent(HomeActivity.this, GameEndlessModeActivity.class);
                    startActivity(intent2);
                    SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.click);
                    App.isPause = false;
                    break;
                case BasicConst.LEADERBOARD:
                    SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.popup_enter);
                    // The stored username defaults to Guest; while it is Guest the player has to
                    // register first, and onRegisterFinish then opens the leaderboard.
                    if (PreferencesManager.getInstance(getApplicationContext()).getStringValue("usernameValue", "Guest").equals("Guest")) {
                        openUsernameDialog();
                    } else {
                        if (isNetworkAvailable(getApplicationContext())) {
                            openLeaderboard();
                        } else {
                            Toast.makeText(HomeActivity.this, getString(R.string.registerUserError), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case BasicConst.MORE_QUESTIONS:
                    SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.click);
                    // Spends coins only when the balance covers the cost: with 120 coins and a
                    // cost of 100, 20 is stored, the label is updated and the tab is hidden; with
                    // 80 coins only a toast is shown.
                    int coins = PreferencesManager.getInstance(getApplicationContext()).getIntValue("coinsEarnedValue", 0);
                    if (coins >= getResources().getInteger(R.integer.getMoreQuestions)) {
                        PreferencesManager.getInstance(getApplicationContext()).setIntValue("coinsEarnedValue", coins - getResources().getInteger(R.integer.getMoreQuestions));
                        coinsEarned.setText(String.valueOf(PreferencesManager.getInstance(getApplicationContext()).getIntValue("coinsEarnedValue", 0)));
                        BasicConst.getInstance().unlockAllQuestions(getApplicationContext());
                        tabAddMoreQuestions.setVisibility(View.GONE);
                    } else {
                        Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.no_enough_coins_message), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    private void initSounds() {
        // The 15 passed to init matches the count of sounds loaded on the next line.
        SoundManager.getInstance(getApplicationContext()).init(15);
        SoundManager.getInstance(getApplicationContext()).loadSounds(R.raw.scretch, R.raw.add_coins, R.raw.blup, R.raw.click, R.raw.correct, R.raw.high_score, R.raw.move_letter_to_answer, R.raw.move_letter_to_options, R.raw.open_house, R.raw.out_of_coins, R.raw.popup_enter, R.raw.popup_exit, R.raw.time_up, R.raw.use_help, R.raw.wrong);
    }

    boolean firstInit = true;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Builds the more-questions tab on the first focus gain only, and only if the questions
        // are still locked and the buyMoreQuestions resource is on.
        if (firstInit) {
            firstInit = false;
            boolean isUnlockedAllQuestions = PreferencesManager.getInstance(getApplicationContext()).getBooleanValue("unlockAllQuestionsValue", false);
            if (!isUnlockedAllQuestions && getResources().getBoolean(R.bool.buyMoreQuestions)) {
                canClickOnTabAddMoreQuestions = true;
                tabAddMoreQuestions = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_tab_add_more_questions, null);
                tabAddMoreQuestions.setBackgroundResource(getResources().getIdentifier("get_more_questions_btn", "drawable", getPackageName()));
                // Width is 275 scaled by App.scale, cut by a tenth on screens over 6 and up to 9
                // inches: at a scale of 2 that is 550, or 495 on a 7-inch screen, with a height of
                // 128.
                float width = 275;
                width *= App.scale;
                if (App.inches > 6 && App.inches <= 9.0) width *= 0.9;
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) (width), (int) (64 * App.scale));
                layoutParams.gravity = Gravity.CENTER;
                tabAddMoreQuestions.setLayoutParams(layoutParams);
                // The same screen-size band raises the top and bottom padding from 8 to 11 scaled
                // units.
                tabAddMoreQuestions.setPadding(0, (int) ((App.inches > 6 && App.inches <= 9.0 ? 11 : 8) * App.scale), 0, (int) ((App.inches > 6 && App.inches <= 9.0 ? 11 : 8) * App.scale));
                tabAddMoreQuestions.setTag(BasicConst.MORE_QUESTIONS);
                tabAddMoreQuestions.setSoundEffectsEnabled(false);

                ((TextView) tabAddMoreQuestions.findViewById(R.id.coinsNeededTextView)).setTypeface(HomeActivity.typeface);
                ((TextView) tabAddMoreQuestions.findViewById(R.id.coinsNeededTextView)).setTextColor(ContextCompat.getColor(HomeActivity.this, R.color.shopRewardForVideoColor));

                // Added after the mode and leaderboard buttons, so it is the last item in the
                // central container.
                centralContainer.addView(tabAddMoreQuestions);
                tabAddMoreQuestions.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The unlock state is checked again on each tap, because the shop or
                        // another screen may have unlocked everything since the tab was built.
                        if (!canClickOnTabAddMoreQuestions) return;
                        boolean isUnlockedAllQuestions = PreferencesManager.getInstance(getApplicationContext()).getBooleanValue("unlockAllQuestionsValue", false);
                        if (isUnlockedAllQuestions) return;
                        // Cleared at the start and set again at the end of the handler; both run
                        // on the UI thread.
                        canClickOnTabAddMoreQuestions = false;
                        int coins = PreferencesManager.getInstance(getApplicationContext()).getIntValue("coinsEarnedValue", 0);
                        // Same cost check as the shared handler; a short balance shows a toast
                        // and, if the openShopDialogAfterNotEnoughCoins resource is on, opens the
                        // shop so coins can be earned.
                        if (coins >= getResources().getInteger(R.integer.getMoreQuestions)) {
                            PreferencesManager.getInstance(getApplicationContext()).setIntValue("coinsEarnedValue", coins - getResources().getInteger(R.integer.getMoreQuestions));
                            BasicConst.getInstance().unlockAllQuestions(getApplicationContext());
                            tabAddMoreQuestions.setVisibility(View.GONE);
                            if (coinsEarned != null) {
                                coinsEarned.setText(String.valueOf(PreferencesManager.getInstance(getApplicationContext()).getIntValue("coinsEarnedValue", 0)));
                                coinsEarned.invalidate();
                            }
                            tabAddMoreQuestions.invalidate();
                        } else {
                            Toast.makeText(getApplicationContext(), getString(R.string.no_enough_coins_message), Toast.LENGTH_SHORT).show();
                            if (getResources().getBoolean(R.bool.openShopDialogAfterNotEnoughCoins)) {
                                openShopDialog();
                            }
                        }
                        SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.click);

                        canClickOnTabAddMoreQuestions = true;
                    }
                });
            }
        }
    }

    /**
     * Colors and the typeface for the three counters come from resources; the typeface must
     * already be set.
     */
    private void initColors() {
        timeLeft.setTextColor(ContextCompat.getColor(HomeActivity.this, R.color.timeColor));
        coinsForDailyReward.setTextColor(ContextCompat.getColor(HomeActivity.this, R.color.rewardCoinsColor));
        coinsEarned.setTextColor(ContextCompat.getColor(HomeActivity.this, R.color.coinsColor));
        timeLeft.setTypeface(typeface);
        coinsForDailyReward.setTypeface(typeface);
        coinsEarned.setTypeface(typeface);
    }

    public void openUsernameDialog() {
        // Only one dialog at a time: isDialogShown is set once the dialog is shown and cleared in
        // its dismiss listener.
        if (isDialogShown) return;
        usernameDialog = new UsernameDialog(HomeActivity.this);
        usernameDialog.show();
        isDialogShown = true;
        usernameDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                isDialogShown = false;
                SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.popup_exit);
            }
        });
    }

    /**
     * Kept so that onRewardedVideoAdLoaded can reveal the watch-video button in whichever shop
     * dialog was opened last.
     */
    ShopDialog sp;
    int dailyRewardCoins;
    boolean isOnePicked = false;
    boolean isDialogShown = false;
    public void openShopDialog() {
        if (isDialogShown) return;
        SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.popup_enter);
        // The shop gets the same reward-ad manager this activity listens to, and sets this
        // activity as its listener so that onQuestionsUnlocked is called here.
        sp = new ShopDialog(HomeActivity.this, rewardAdManager);
        sp.setMyListener(this);
        sp.show();
        isDialogShown = true;
        sp.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                isDialogShown = false;
                SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.popup_exit);
            }
        });
    }

    /**
     * Shows the stored coin balance, and hides the more-questions tab once everything is unlocked,
     * otherwise restyling its label.
     */
    public void refreshMainActivity() {
        coinsEarned.setText(String.valueOf(PreferencesManager.getInstance(getApplicationContext()).getIntValue("coinsEarnedValue", 0)));
        if (tabAddMoreQuestions != null) {
            boolean isUnlock = PreferencesManager.getInstance(getApplicationContext()).getBooleanValue("unlockAllQuestionsValue", false);
            if (!isUnlock) {
                ((TextView) tabAddMoreQuestions.findViewById(R.id.coinsNeededTextView)).setTypeface(HomeActivity.typeface);
                ((TextView) tabAddMoreQuestions.findViewById(R.id.coinsNeededTextView)).setTextColor(ContextCompat.getColor(HomeActivity.this, R.color.shopRewardForVideoColor));
            } else {
                tabAddMoreQuestions.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The loading screen is told about the resume before anything else, and the coin label is
        // then read from preferences because a game may have changed it.
        if(loadingScreen != null) {
            loadingScreen.onResume();
        }
        if (coinsEarned != null) {
            coinsEarned.setText(String.valueOf(PreferencesManager.getInstance(getApplicationContext()).getIntValue("coinsEarnedValue", 0)));
        }
        // Allows a game mode to be picked again after returning from a game or from the
        // background.
        isOnePicked = false;
        DRManager.getInstance().onResume(HomeActivity.this);
        final WGCenter wgCenter = WGCenter.getInstance(HomeActivity.this);
        // Registers this activity again as the worker's listener each time the screen resumes.
        wgCenter.getWbgcWorker().setListener(this);

        if (sound != null) {
            boolean isSoundOn = PreferencesManager.getInstance(getApplicationContext()).getBooleanValue("isSoundOnValue", true);
            sound.setImageResource(getResources().getIdentifier("sound_" + (isSoundOn ? "on" : "off"), "drawable", getPackageName()));

            boolean isMusicOn = PreferencesManager.getInstance(getApplicationContext()).getBooleanValue("isMusicOnValue", true);
            music.setImageResource(getResources().getIdentifier("music_" + (isMusicOn ? "on" : "off"), "drawable", getPackageName()));
        }

        if (coinsEarned != null) {
            coinsEarned.setText(String.valueOf(PreferencesManager.getInstance(getApplicationContext()).getIntValue("coinsEarnedValue", 0)));
        }

        if (tabAddMoreQuestions != null) {
            boolean isUnlock = PreferencesManager.getInstance(getApplicationContext()).getBooleanValue("unlockAllQuestionsValue", false);
            if (!isUnlock) {
                ((TextView) tabAddMoreQuestions.findViewById(R.id.coinsNeededTextView)).setTypeface(HomeActivity.typeface);
                ((TextView) tabAddMoreQuestions.findViewById(R.id.coinsNeededTextView)).setTextColor(ContextCompat.getColor(HomeActivity.this, R.color.shopRewardForVideoColor));
            } else {
                tabAddMoreQuestions.setVisibility(View.GONE);
            }
        }

        // After a game has been opened, a new RewardAdManager replaces the old one once the player
        // comes back.
        if (isPlayActivityOpened) {
            isPlayActivityOpened = false;
            rewardAdManager = new RewardAdManager(this);
        }
    }

    /**
     * True means the next tick must switch the box to the countdown background; each tick after
     * that leaves the background as it is.
     */
    boolean setBackgroundResource = true;

    @Override
    public void onTimeTick(long timeInMillis) {
        // Every tick rewrites the remaining time and makes the timer visible again, because
        // onTimeFinish and onCreate hide it.
        timeLeft.setText(convertMillis(timeInMillis));
        timeLeft.setVisibility(View.VISIBLE);
        if (setBackgroundResource) {
            dailyRewardContainer.setBackgroundResource(getResources().getIdentifier("daily_reward", "drawable", getPackageName()));
            setBackgroundResource = false;
        }
    }

    @Override
    public void onTimeFinish() {
        // When the countdown ends, the box shows the collect background and the flag is set so
        // that the next countdown restores the timer background.
        dailyRewardContainer.setBackgroundResource(getResources().getIdentifier("daily_reward_collect", "drawable", getPackageName()));
        timeLeft.setVisibility(View.GONE);
        setBackgroundResource = true;
    }

    /**
     * Formats a time span by treating it as a time since the epoch in UTC, so the clock fields
     * read as hours, minutes and seconds of the span.
     */
    public static String convertMillis(long timeInMillis)
    {
        TimeZone gmtTime = TimeZone.getTimeZone("UTC");
        SimpleDateFormat df;

        // One hour or more shows hours and minutes: 3,723,000 ms gives 01:02; below an hour it
        // shows minutes and seconds: 125,000 ms gives 02:05.
        if(timeInMillis >= 1000 * 60 * 60)
            df = new SimpleDateFormat("HH:mm"); // HH for 0-23
        else df = new SimpleDateFormat("mm:ss");

        df.setTimeZone(gmtTime);
        return df.format(new Date(timeInMillis));
    }

    /**
     * Adds the watch-video reward to the earned coins and notifies the user.
     *
     * @param context
     */
    public void handleVideoShowed(Context context) {
        // Adds the watchVideo resource amount to the stored balance, so 50 coins with a reward of
        // 25 become 75.
        int reward = context.getResources().getInteger(R.integer.watchVideo);
        int coinsEarned = PreferencesManager.getInstance(context).getIntValue("coinsEarnedValue", 0);
        PreferencesManager.getInstance(context).setIntValue("coinsEarnedValue", coinsEarned + reward);
        Toast.makeText(context, context.getString(R.string.notification_message), Toast.LENGTH_LONG).show();
    }

    public void openLeaderboard() {
        // Opened after registration succeeds or directly from the leaderboard button, and it
        // follows the same single-dialog rule as the other dialogs.
        if (isDialogShown) return;
        LeaderboardDialog leaderboardDialog = new LeaderboardDialog(HomeActivity.this);
        leaderboardDialog.show();
        isDialogShown = true;
        leaderboardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                SoundManager.getInstance(getApplicationContext()).playSounds(R.raw.popup_exit);
                isDialogShown = false;
            }
        });
    }

    @Override
    public void onRegisterFinish(boolean success) {
        // The username dialog may already be closed, so it is dismissed and the flag cleared only
        // while it is still showing.
        if (usernameDialog != null && usernameDialog.isShowing()) {
            usernameDialog.dismiss();
            isDialogShown = false;
        }
        if (success) {
            // The name is saved only when registration succeeded and the network is up; until then
            // the stored name stays Guest and the leaderboard button keeps opening the username
            // dialog.
            if (isNetworkAvailable(getApplicationContext())) {
                PreferencesManager.getInstance(getApplicationContext()).setStringValue("usernameValue", WGCenter.getInstance(getApplicationContext()).getWbgcWorker().getUserName());
                openLeaderboard();
            } else {
                Toast.makeText(HomeActivity.this, getString(R.string.registerUserError), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(HomeActivity.this, getString(R.string.registerUserError), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Score results are not used on this screen; the leaderboard dialog shows the scores.
     */
    @Override
    public void onGetScoreFinish(boolean b, ArrayList<WBGCUser> arrayList) {

    }

    @Override
    public void onSubmitScoreFinish(boolean b, String s) {

    }

    @Override
    public void onChangeUsernameFinish(boolean success) {
        // As in onRegisterFinish, isDialogShown is cleared here, before the dismiss listener runs.
        if (usernameDialog != null && usernameDialog.isShowing()) {
            usernameDialog.dismiss();
            isDialogShown = false;
        }
        // Same flow as registration: the new name is taken from the worker and the leaderboard is
        // opened, or an error toast is shown.
        if (success) {
            if (isNetworkAvailable(getApplicationContext())) {
                PreferencesManager.getInstance(getApplicationContext()).setStringValue("usernameValue", WGCenter.getInstance(getApplicationContext()).getWbgcWorker().getUserName());
                openLeaderboard();
            } else {
                Toast.makeText(HomeActivity.this, getString(R.string.registerUserError), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(HomeActivity.this, getString(R.string.registerUserError), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * getActiveNetworkInfo returns null when no network is active, which is checked before asking
     * whether it is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    @Override
    public void onBackPressed() {
        // With a dialog open the default back handling runs; otherwise the activity finishes
        // itself.
        if (isDialogShown) {
            super.onBackPressed();
        } else {
            finish();
        }
    }

    /**
     * Called through PreferencesManager when the coin value changes; it refreshes the tab and the
     * balance label.
     */
    @Override
    public void coinsValueChanged() {
        if (tabAddMoreQuestions != null) {
            boolean isUnlock = PreferencesManager.getInstance(getApplicationContext()).getBooleanValue("unlockAllQuestionsValue", false);
            if (!isUnlock) {
                ((TextView) tabAddMoreQuestions.findViewById(R.id.coinsNeededTextView)).setTypeface(HomeActivity.typeface);
                ((TextView) tabAddMoreQuestions.findViewById(R.id.coinsNeededTextView)).setTextColor(ContextCompat.getColor(HomeActivity.this, R.color.shopRewardForVideoColor));
            } else {
                tabAddMoreQuestions.setVisibility(View.GONE);
            }
        }
        // Unlike onQuestionsUnlocked, this line uses coinsEarned without a null check, which
        // relies on findViews having run in onCreate before the listener was registered.
        coinsEarned.setText(String.valueOf(PreferencesManager.getInstance(getApplicationContext()).getIntValue("coinsEarnedValue", 0)));
    }

    @Override
    public void onQuestionsUnlocked() {
        if (tabAddMoreQuestions != null) {
            tabAddMoreQuestions.setVisibility(View.GONE);
        }
        if (coinsEarned != null) {
            coinsEarned.setText(String.valueOf(PreferencesManager.getInstance(getApplicationContext()).getIntValue("coinsEarnedValue", 0)));
        }
    }

    @Override
    public void onVideoRewardAdRemoved() {
        // Coins are credited only if onRewarded fired before the ad closed, and the flag is then
        // cleared so that a later close without a reward credits nothing.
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
    public void onRewardedVideoAdLoaded() {
        // The shop may not have been opened yet, in which case there is no button to show.
        if(sp != null) {
            sp.setWatchVideoButtonVisibility(View.VISIBLE);
        }
    }
}
