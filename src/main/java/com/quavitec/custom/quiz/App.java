/*
 * Creates one looping background-music player when the process starts and measures the screen, and
 * exposes both through static fields that the activities read and replace. BasicActivity stops and
 * recreates the player held in mediaPlayer according to isPause. getScreenSizeInInches returns the
 * diagonal and also fills inches, scale, WIDTH and HEIGHT as side effects.
 */
package com.quavitec.custom.quiz;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.multidex.MultiDexApplication;

import com.quiz.R;

public class App extends MultiDexApplication {

	public static MediaPlayer mediaPlayer;
	/**
	 * Read when an activity pauses: while true the music is stopped, so code that moves to another
	 * screen sets it to false first.
	 */
	public static boolean isPause = true;
	public static double screenInches = 0;
	public static float WIDTH = 0;
	public static float HEIGHT = 0;
	public static float scale = 0;
	public static double inches = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		mediaPlayer = MediaPlayer.create(getApplicationContext(),
				R.raw.bg_music);
		mediaPlayer.setVolume(100, 100);

		mediaPlayer.setLooping(true);

		screenInches = getScreenSizeInInches(getApplicationContext());

	}

	/**
	 * Diagonal in inches from pixel size over dpi; for example 1080 by 1920 at 480 dpi gives 2.25
	 * and 4 inches, and sqrt(21.06) is about 4.59.
	 */
	public static double getScreenSizeInInches(Context c) {
		WindowManager windowManager = (WindowManager) c
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);

		int widthPixels = displayMetrics.widthPixels;
		int heightPixels = displayMetrics.heightPixels;

		double density = displayMetrics.densityDpi;

		double wi = widthPixels / density;
		double hi = heightPixels / density;
		double x = Math.pow(wi, 2);
		double y = Math.pow(hi, 2);
		double screenInches = Math.sqrt(x + y);

		DisplayMetrics metrics = c.getResources().getDisplayMetrics();

		inches = Math
				.sqrt((metrics.widthPixels * metrics.widthPixels)
						+ (metrics.heightPixels * metrics.heightPixels))
				/ metrics.densityDpi;

		// Larger screens get a bigger scale factor
		scale = metrics.density;
		// For example, a 10-inch screen with density 2 ends with scale 4, and a 7-inch screen with
		// density 1.5 ends with scale 2.25.
		if (inches > 9)
			scale *= 2;
		else if (inches > 6)
			scale *= 1.5;

		Display display = windowManager.getDefaultDisplay();
		WIDTH = display.getWidth();
		HEIGHT = display.getHeight();

		return screenInches;
	}

}
