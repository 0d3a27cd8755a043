/*
 * Covers the activity's content with a loading overlay and a percentage counter while an app-open
 * ad loads, then shows the ad or drops the overlay. initAppOpen must run first, because it sets
 * the lateinit fields that onStop, onPause, onResume and the runnable use. A 10-second
 * CountDownTimer drives the counter and removes the overlay when it runs out. A loaded ad cancels
 * the timer, and its show is posted one second later. onPause stops that pending step or the
 * timer, and onResume restarts whichever applies.
 */
package com.quavitec.custom.quiz.adManagers

import android.app.Activity
import android.os.CountDownTimer
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.quiz.R

class LoadingScreen {
    interface LoadingScreenListener {
        fun onLoadingScreenOrADRemoved()
    }

    private lateinit var activity: Activity
    private var isPaused = false
    private lateinit var appOpenAd: AppOpenAd
    private lateinit var loadingScreen: View
    private lateinit var rootView: ViewGroup
    private lateinit var progressTv: TextView
    private lateinit var timer: CountDownTimer
    private var listener: LoadingScreenListener? = null
    private val loadTime = 10000
    /**
     * Timer length in milliseconds, also used by onTick to turn the time left into a percentage.
     */
    var maxTime: Long = 0

    private fun setListener(loadingScreenListener: LoadingScreenListener) {
        listener = loadingScreenListener
    }

    fun initAppOpen(
        newActivity: Activity
    ) {
        activity = newActivity
        if (newActivity is LoadingScreenListener) {
            setListener(newActivity)
        }
        loadingScreen = View.inflate(activity, R.layout.loading_1, null)
        isPaused = false
        rootView = activity.window.decorView.findViewById<ViewGroup>(android.R.id.content)!!
        rootView.addView(loadingScreen)
        // The lookup runs after the overlay is attached, so the search also covers the overlay's
        // views.
        progressTv = activity.findViewById<TextView>(R.id.progres)!!
        // With an empty app-open id no ad is requested, and only the timer or onStop removes the
        // overlay.
        if (activity.getString(R.string.adMob_appOpen).isNotEmpty()) {
            val fullScreenCallback = object : FullScreenContentCallback() {
                override fun onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent()
                    Log.i("AdHelper", "onAdShowedFullScreenContent")
                }

                override fun onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent()
                    rootView.removeView(loadingScreen)
                    listener?.onLoadingScreenOrADRemoved()
                    Log.i("AdHelper", "onAdDismissedFullScreenContent")
                }
            }

            val loadCallback = object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    // Cancelling here keeps onFinish from removing the overlay while the ad is
                    // waiting to be shown.
                    timer.cancel()
                    showInterstitial()
                    appOpenAd = ad
                    appOpenAd.fullScreenContentCallback = fullScreenCallback
                    Log.i("AdHelper", "onAppOpenAdLoaded")
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    timer.cancel()
                    rootView.removeView(loadingScreen)
                    Log.i("AdHelper", "onAppOpenAdFailedToLoad $loadAdError")
                }
            }
            AppOpenAd.load(
                activity, activity.getString(R.string.adMob_appOpen),
                AdRequest.Builder().build(),
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback
            )
        }
        maxTime = loadTime.toLong()
        timer = object : CountDownTimer(maxTime, 100) {
            override fun onTick(l: Long) {
                // With 4000 ms left of 10000 this gives (10000 - 4000) / 10000 * 100 = 60; below
                // 500 ms left it is shown as 100.
                var progressVal = ((maxTime - l.toFloat()) / maxTime * 100).toInt()
                if (l < 500)
                    progressVal = 100
                val loadingString = "$progressVal/100%"
                progressTv.text = loadingString
            }

            override fun onFinish() {
                rootView.removeView(loadingScreen)
            }
        }
        timer.start()
    }

    fun onStop() {
        rootView.removeView(loadingScreen)
    }

    fun onPause() {
        isPaused = true
        timer.cancel()
        handler.removeCallbacks(showStartInterstitialRunnable)
    }

    fun onResume() {
        // What onPause stopped goes on while the overlay is up: the loaded ad's show, else the
        // timer.
        if (isPaused && loadingScreen.parent != null) {
            if (::appOpenAd.isInitialized) handler.postDelayed(showStartInterstitialRunnable, 1000) else timer.start()
        }
        isPaused = false
    }

    private val handler = Handler()

    private val showStartInterstitialRunnable = Runnable {
        // If the activity is finishing or paused again, the ad is not shown; the overlay is
        // removed and the listener is told instead.
        if (!activity.isFinishing && !isPaused) {
            appOpenAd.show(activity)
        } else {
            rootView.removeView(loadingScreen)
            listener?.onLoadingScreenOrADRemoved()
        }
    }

    private fun showInterstitial() {
        // The counter jumps to full once the ad is loaded. While paused, nothing is posted, and
        // onResume posts the show itself.
        progressTv.text = "100/100%"
        if (!isPaused)
            handler.postDelayed(showStartInterstitialRunnable, 1000)
    }
}
