/*
 * Loads one interstitial ad when constructed and shows it on request with a chance set by
 * interstitialFrequency, read as a percentage. The activity becomes the listener if it implements
 * ShowInterstitialManagerListener. That listener is told to go on whenever the ad closes, fails to
 * show or is skipped, so the caller's next step waits on this callback. hasInterstitial is set by
 * the load callback and cleared once the ad is used; initAds runs only from init, so each instance
 * shows at most one ad.
 */
package com.quavitec.custom.quiz.adManagers

import android.app.Activity
import android.util.Log

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

import java.util.Random

class InterstitialManager(
    val activity: Activity,
    private val interstitialId: String,
    private val interstitialFrequency: Int
) {

    private var mInterstitialAd: InterstitialAd? = null
    private var listener: ShowInterstitialManagerListener? = null
    private var hasInterstitial: Boolean = false

    init {
        if (activity is ShowInterstitialManagerListener) {
            setListener(activity)
        }
        initAds()
    }

    private fun setListener(showInterstitialManagerListener: ShowInterstitialManagerListener) {
        this.listener = showInterstitialManagerListener
    }

    private fun initAds() {
        val fullScreenContentCallback: FullScreenContentCallback = object :
            FullScreenContentCallback() {
            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                super.onAdFailedToShowFullScreenContent(adError)
                Log.d("InterstitialAdLOG", "onAdFailedToLoad")
                // The caller goes on as when no ad is shown, and later requests skip this ad.
                listener?.onActivityFinishShowInterstitial()
                hasInterstitial = false
            }

            override fun onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent()
                Log.d("InterstitialAdLOG", "onAdOpened")
            }

            override fun onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent()
                Log.d("InterstitialAdLOG", "onAdClosed")
                listener?.onActivityFinishShowInterstitial()
                hasInterstitial = false
            }
        }
        InterstitialAd.load(
            activity.applicationContext,
            interstitialId,
            AdRequest.Builder().build(),
            object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    super.onAdLoaded(interstitialAd)
                    mInterstitialAd = interstitialAd
                    interstitialAd.fullScreenContentCallback = fullScreenContentCallback
                    // Until this runs, showInterstitialAd shows nothing and only notifies the
                    // listener.
                    hasInterstitial = true
                    Log.d("InterstitialAdLOG", "onAdLoaded")
                }
            })
    }

    fun showInterstitialAd(activity: Activity) {
        // If either check fails, the listener is called at once, so the caller proceeds as if an
        // ad had closed.
        if (shouldShowInterstitial() && hasInterstitial) {
            mInterstitialAd?.show(activity)
        } else {
            listener?.onActivityFinishShowInterstitial()
        }
    }

    private fun shouldShowInterstitial(): Boolean {
        // nextInt(100) gives 0 to 99, so a frequency of 30 passes for 30 of those 100 values; 0
        // never passes and 100 or more always does.
        return Random().nextInt(100) < interstitialFrequency
    }

    interface ShowInterstitialManagerListener {
        fun onActivityFinishShowInterstitial()
    }
}
