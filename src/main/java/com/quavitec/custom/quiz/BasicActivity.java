/*
 * Ties the shared background music to each screen's lifecycle and can place a banner ad. Pausing
 * stops App.mediaPlayer only while App.isPause is true. Resuming resets that flag to true, and if
 * the player is not playing and the isMusicOnValue preference (default true) allows it, swaps in a
 * fresh looping player and starts it. Subclasses call setBanner once their layout is set.
 */
package com.quavitec.custom.quiz;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.quiz.R;
import com.quavitec.custom.quiz.helpers.PreferencesManager;

public class BasicActivity extends Activity {

    /**
     * When true, resuming stops the music instead of restarting it.
     */
    boolean dontStartMusic = false;
    public static float scale = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void musicOnPause() {
        if (App.isPause == true) {
            if (App.mediaPlayer != null)
                App.mediaPlayer.stop();
        }
    }

    @Override
    public void onPause() {
        // The music check runs before the framework's own pause handling.
        musicOnPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        musicOnResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void musicOnResume() {
        if (dontStartMusic) {
            musicOnPause();
        } else {
            // Reset on every resume, so the next pause stops the music unless navigation clears
            // the flag again.
            App.isPause = true;
            // A null player skips the restart entirely, and a player that is already playing is
            // left alone.
            if (App.mediaPlayer != null)
                if (!App.mediaPlayer.isPlaying()) {
                    if (PreferencesManager.getInstance(getApplicationContext())
                            .getBooleanValue("isMusicOnValue", true) == true) {
                        // A stopped player can't start again without being prepared, so a fresh
                        // one is created and the old one released.
                        App.mediaPlayer.release();
                        App.mediaPlayer = MediaPlayer.create(
                                getApplicationContext(), R.raw.bg_music);
                        App.mediaPlayer.setLooping(true);
                        App.mediaPlayer.setVolume(100, 100);
                        App.mediaPlayer.start();
                    }
                }
        }
    }

    /**
     * Must run after setContentView, because it looks up the RelativeLayout with id adView to hold
     * a smart banner centred horizontally. The listener is attached only when it is non-null.
     */
    public void setBanner(String bannerAdUnitID, AdListener listener) {
        final AdView adMobAdView = new AdView(this);
        adMobAdView.setAdSize(AdSize.SMART_BANNER);
        adMobAdView.setAdUnitId(bannerAdUnitID);
        RelativeLayout adView = findViewById(R.id.adView);
        adView.addView(adMobAdView);
        adView.setGravity(Gravity.CENTER_HORIZONTAL);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adMobAdView.loadAd(adRequest);
        if (listener != null)
            adMobAdView.setAdListener(listener);
    }

}
