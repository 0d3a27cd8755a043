/*
 * Pause menu shown over GameActivity: resume and home record the choice in type and dismiss,
 * leaving the caller to act on it, and home also clears App.isPause. Music and sound buttons flip
 * stored preferences that default to on, with icons named from the state, such as music_on or
 * sound_off. Turning music off stops the shared App.mediaPlayer, and turning it on replaces it
 * with a new looping player.
 */
package com.quavitec.custom.quiz.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.quiz.R;
import com.quavitec.custom.quiz.App;
import com.quavitec.custom.quiz.GameActivity;
import com.quavitec.custom.quiz.helpers.PreferencesManager;
import com.quavitec.custom.quiz.helpers.SoundManager;

public class PauseDialog extends Dialog {
	private GameActivity mActivity;
	private ImageView music, sound;
	// -1 when resuming, 1 when going home
	public int type;

	private void findViews() {
		ImageView resume = findViewById(R.id.resume);
		ImageView home = findViewById(R.id.home);
		resume.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike home, resume leaves App.isPause untouched.
				type = -1;
				dismiss();
			}
		});
		home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				App.isPause = false;
				type = 1;
				dismiss();
			}
		});
		music = findViewById(R.id.music);
		sound = findViewById(R.id.sound);
		boolean isMusicOnValue = PreferencesManager.getInstance(mActivity).getBooleanValue("isMusicOnValue", true);
		music.setImageResource(mActivity.getResources().getIdentifier("music_" + (isMusicOnValue ? "on" : "off"), "drawable", mActivity.getPackageName()));
		music.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundManager.getInstance(mActivity).playSounds(R.raw.click);
				boolean isMusicOnValue = PreferencesManager.getInstance(mActivity).getBooleanValue("isMusicOnValue", true);
				// The icon is set before the preference changes, so the ternary is inverted to
				// show the new state: a stored true shows music_off.
				music.setImageResource(mActivity.getResources().getIdentifier("music_" + (isMusicOnValue ? "off" : "on"), "drawable", mActivity.getPackageName()));
				if (isMusicOnValue) {
					PreferencesManager.getInstance(mActivity).setBooleanValue("isMusicOnValue", false);
					try {
						App.mediaPlayer.stop();
					} catch (Exception e) {
					}
				} else {
					PreferencesManager.getInstance(mActivity).setBooleanValue("isMusicOnValue", true);
					try {
						if (!App.mediaPlayer.isPlaying()) {
							// A stopped MediaPlayer can't be started again without being prepared,
							// so the old player is released and a fresh one is created.
							App.mediaPlayer.release();
							App.mediaPlayer = MediaPlayer.create(mActivity, R.raw.bg_music);
							App.mediaPlayer.setLooping(true);
							App.mediaPlayer.setVolume(100f, 100f);
							App.mediaPlayer.start();
						}
					} catch (Exception e) {
					}
				}
			}
		});
		boolean isSoundOnValue = PreferencesManager.getInstance(mActivity).getBooleanValue("isSoundOnValue", true);
		sound.setImageResource(mActivity.getResources().getIdentifier("sound_" + (isSoundOnValue ? "on" : "off"), "drawable", mActivity.getPackageName()));
		sound.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read fresh on each tap rather than cached, so the stored preference is the only
				// state; the icon again shows the state being switched to.
				boolean isSoundOnValue = PreferencesManager.getInstance(mActivity).getBooleanValue("isSoundOnValue", true);
				sound.setImageResource(mActivity.getResources().getIdentifier("sound_" + (isSoundOnValue ? "off" : "on"), "drawable", mActivity.getPackageName()));
				// The new state reaches SoundManager and the preference before the click sound is
				// requested.
				SoundManager.getInstance(mActivity).setSoundState(!isSoundOnValue);
				PreferencesManager.getInstance(mActivity).setBooleanValue("isSoundOnValue", !isSoundOnValue);
				SoundManager.getInstance(mActivity).playSounds(R.raw.click);
			}
		});
	}

	public PauseDialog(Context context, GameActivity activity) {
		super(context, R.style.AnimatingDialog);
		this.mActivity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_pause);
		findViews();
	}

}
