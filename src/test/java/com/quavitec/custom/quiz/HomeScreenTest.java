/*
 * Checks the home activity through the Robolectric controller. It covers start-up, where window
 * focus adds the unlock tab, plus the banner and the background music that restarts after a pause.
 * It also covers the music and sound toggles kept in preferences, the daily reward countdown, shop
 * purchases, the rewarded video, the unlock tab's purchase, the privacy link and the countdown
 * formatter. Coins are read from preferences, and the shop assertions show a starting balance of
 * 100. Time moves only when a test idles the main looper, so each idle stands for waiting that
 * long.
 */
package com.quavitec.custom.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.quavitec.custom.quiz.dialogs.ShopDialog;
import com.quavitec.custom.quiz.helpers.PreferencesManager;
import com.quiz.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

public class HomeScreenTest extends ScreenTestBase {

    @Test
    public void startAddsUnlockTabOnFocusBannerAndMusicAfterAppOpenAd() {
        // Built without window focus, so only the three mode entries exist, the progress view is
        // present and music has not started.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        LinearLayout central = home.findViewById(R.id.centralContainer);
        assertEquals(3, central.getChildCount());
        assertNotNull(home.findViewById(R.id.progres));
        assertFalse(App.mediaPlayer.isPlaying());
        RelativeLayout adView = home.findViewById(R.id.adView);
        assertTrue(adView.getChildAt(0) instanceof AdView);
        // Left before the loaded app-open ad shows: the ad shows on return
        controller.pause();
        idle(2000);
        controller.resume();

        // Focus adds a fourth child tagged 0, the unlock tab, which other tests reach by index 3.
        controller.windowFocusChanged(true);
        assertEquals(4, central.getChildCount());
        assertEquals(0, central.getChildAt(3).getTag());

        // After a second of looper time the progress view is removed from the layout and music
        // plays.
        idle(1000);
        assertNull(home.findViewById(R.id.progres));
        assertTrue(App.mediaPlayer.isPlaying());

        // Coming back stops the player and starts a fresh one; the stopped one is released
        MediaPlayer stopped = App.mediaPlayer;
        controller.pause().resume();
        assertTrue(App.mediaPlayer.isPlaying());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(stopped).getState());
    }

    @Test
    public void musicAndSoundTogglesFlipSettingIconAndPlayer() {
        HomeActivity home = startHome().get();
        // Lets start-up work finish so music is playing before the toggle turns it off.
        idle(1000);
        ImageView music = home.findViewById(R.id.music);
        ImageView sound = home.findViewById(R.id.sound);

        // Each toggle writes false to its preference and swaps its icon drawable; the music toggle
        // also stops the shared player.
        tap(music);
        assertFalse(prefs().getBooleanValue(PreferencesManager.IS_MUSIC_ON, true));
        assertEquals(R.drawable.music_off, resIdOf(music.getDrawable()));
        assertFalse(App.mediaPlayer.isPlaying());
        tap(sound);
        assertFalse(prefs().getBooleanValue(PreferencesManager.IS_SOUND_ON, true));
        assertEquals(R.drawable.sound_off, resIdOf(sound.getDrawable()));

        // Kept across starts: the next home screen keeps the music off after its ad.
        HomeActivity next = startHome().get();
        idle(1000);
        assertFalse(App.mediaPlayer.isPlaying());
        assertEquals(R.drawable.sound_off, resIdOf(((ImageView) next.findViewById(R.id.sound)).getDrawable()));

        // Turning music back on writes true and starts the shared player again.
        tap(next.findViewById(R.id.music));
        assertTrue(prefs().getBooleanValue(PreferencesManager.IS_MUSIC_ON, false));
        assertEquals(R.drawable.music_on, resIdOf(((ImageView) next.findViewById(R.id.music)).getDrawable()));
        assertTrue(App.mediaPlayer.isPlaying());
    }

    @Test
    public void dailyRewardCollectedOnceThenCountsDownUntilAvailableAgain() {
        HomeActivity home = startHome().get();
        View reward = home.findViewById(R.id.dailyRewardContainer);
        TextView timeLeft = home.findViewById(R.id.timeLeft);
        // A fresh home screen offers the reward at once: collect background, countdown hidden.
        assertEquals(R.drawable.daily_reward_collect, resIdOf(reward.getBackground()));
        assertEquals(View.GONE, timeLeft.getVisibility());

        // The reward container opens the shop; the first footer tap collects 50 coins, and the
        // second tap adds nothing, so the balance goes from 100 to 150.
        tap(reward);
        Dialog shop = latestDialog();
        tap(shop.findViewById(R.id.footer));
        tap(shop.findViewById(R.id.footer));
        assertEquals(150, coins());
        assertEquals("150", ((TextView) home.findViewById(R.id.coinsEarned)).getText().toString());

        // One minute after collecting, the countdown reads 09:00, so the reward comes back ten
        // minutes after it is collected.
        idle(60_000);
        assertEquals(View.VISIBLE, timeLeft.getVisibility());
        assertEquals("09:00", timeLeft.getText().toString());
        assertEquals(R.drawable.daily_reward, resIdOf(reward.getBackground()));

        // Another 540 s makes 600 s in all, so the countdown hides and a footer tap pays 50 again,
        // to 200.
        idle(540_000);
        assertEquals(View.GONE, timeLeft.getVisibility());
        assertEquals(R.drawable.daily_reward_collect, resIdOf(reward.getBackground()));
        tap(shop.findViewById(R.id.footer));
        assertEquals(200, coins());
    }

    @Test
    public void shopSellsUnlockOnlyWithEnoughCoinsAndPaysWatchedVideoOnce() {
        HomeActivity home = startHome().get();
        home.findViewById(R.id.coinsEarnedContainer).performClick();
        Dialog shop = latestDialog();
        // The video button stays hidden until the rewarded ad is ready, which here takes under 100
        // ms of looper time.
        View watchVideo = shop.findViewById(R.id.watch_video);
        assertEquals(View.GONE, watchVideo.getVisibility());
        idle(100);
        assertEquals(View.VISIBLE, watchVideo.getVisibility());

        // Unlocking costs more than the 100 coins held, so it is refused with a toast and the
        // balance stays the same.
        tap(shop.findViewById(R.id.tab_add_more_questions));
        assertEquals("Not enough coins!", ShadowToast.getTextOfLatestToast());
        assertEquals(100, coins());

        // A watched video pays 25 coins within a second of looper time.
        tap(watchVideo);
        idle(1000);
        assertEquals(125, coins());

        // With 300 coins the unlock costs 250, leaving 50; the flag is saved and both the shop's
        // tab and the home screen's unlock tab are hidden.
        prefs().setIntValue(PreferencesManager.COINS_EARNED, 300);
        tap(shop.findViewById(R.id.tab_add_more_questions));
        assertEquals(50, coins());
        assertTrue(prefs().getBooleanValue(PreferencesManager.UNLOCK_ALL_QUESTIONS, false));
        assertEquals(View.GONE, shop.findViewById(R.id.tab_add_more_questions).getVisibility());
        assertEquals(View.GONE, ((LinearLayout) home.findViewById(R.id.centralContainer)).getChildAt(3).getVisibility());
    }

    @Test
    public void unlockTabBuysQuestionsOrOpensShopWhenShort() {
        HomeActivity home = startHome().get();
        View tab = ((LinearLayout) home.findViewById(R.id.centralContainer)).getChildAt(3);

        // Short of coins, the tab shows the toast and opens the shop instead; back closes it.
        tap(tab);
        assertEquals("Not enough coins!", ShadowToast.getTextOfLatestToast());
        assertTrue(latestDialog() instanceof ShopDialog);
        assertEquals(100, coins());
        tap(latestDialog().findViewById(R.id.back));

        // 400 - 250 = 150, so the tab charges the same 250 as the shop, and the counter text
        // follows the new balance.
        prefs().setIntValue(PreferencesManager.COINS_EARNED, 400);
        tap(tab);
        assertEquals(150, coins());
        assertEquals("150", ((TextView) home.findViewById(R.id.coinsEarned)).getText().toString());
        assertTrue(prefs().getBooleanValue(PreferencesManager.UNLOCK_ALL_QUESTIONS, false));
        assertEquals(View.GONE, tab.getVisibility());

        // Once unlocked, a new start adds no tab.
        assertEquals(3, ((LinearLayout) startHome().get().findViewById(R.id.centralContainer)).getChildCount());
    }

    @Test
    public void privacyLinkOpensBrowser() {
        HomeActivity home = startHome().get();
        // The test reads the next activity the home screen asked Android to start, expecting a
        // view intent for the privacy address.
        tap(home.findViewById(R.id.privacyPolicyTextView));
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/privacy", browser.getDataString());
    }

    @Test
    public void countdownShowsMinutesAndSecondsUnderAnHourElseHoursAndMinutes() {
        // 125 000 ms is 2 min 5 s, under an hour, so it shows as mm:ss, 02:05; 3 725 000 ms is 1 h
        // 2 min 5 s, so it shows as hh:mm, 01:02, and the seconds are dropped.
        assertEquals("02:05", HomeActivity.convertMillis(125_000));
        assertEquals("01:02", HomeActivity.convertMillis(3_725_000));
    }
}
