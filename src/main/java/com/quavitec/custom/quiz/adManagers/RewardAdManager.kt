/*
 * Loads and shows rewarded video ads for one activity, and reports load, reward and close events
 * to that activity when it implements VideoRewardAdManagerListener. loadRewardedVideoAd must run
 * before showRewardedVideoAd can show anything. hasRewardVideo marks an ad that has loaded and has
 * not yet been dismissed. After each dismissal, a new load starts with the same id, so an ad can
 * be ready again without another outside call.
 */
package com.quavitec.custom.quiz.adManagers

import android.app.Activity
import android.util.Log

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

class RewardAdManager(val activity: Activity) {
    private var hasRewardVideo: Boolean = false
    private var rewardedAd: RewardedAd? = null
    private var listener: VideoRewardAdManagerListener? = null

    init {
        if (activity is VideoRewardAdManagerListener) {
            setListener(activity)
        }
    }

    private fun setListener(videoRewardAdManagerListener: VideoRewardAdManagerListener) {
        this.listener = videoRewardAdManagerListener
    }

    fun loadRewardedVideoAd(videoRewardId: String) {
        val fullScreenContentCallback: FullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent()
                Log.d("VideoRewardAd", "onRewardedVideoAdClosed")
                loadRewardedVideoAd(videoRewardId)
                listener?.onVideoRewardAdRemoved()
                hasRewardVideo = false
            }

            override fun onAdImpression() {
                super.onAdImpression()
                Log.d("VideoRewardAd", "onRewarded")
                // The listener's onRewarded is sent when an impression is recorded for the ad.
                listener?.onRewarded()
            }
        }
        // An empty id requests nothing but still reports onRewardedVideoAdLoaded, so callers
        // waiting on that event go on. hasRewardVideo stays false, so a later show only sends
        // onVideoRewardAdRemoved.
        if (videoRewardId != "") {
            RewardedAd.load(activity, videoRewardId, AdRequest.Builder().build(),
                object : RewardedAdLoadCallback() {
                    override fun onAdLoaded(ad: RewardedAd) {
                        super.onAdLoaded(ad)
                        Log.d("VideoRewardAd", "onRewardedVideoAdLoaded" + activity.localClassName)
                        rewardedAd = ad
                        rewardedAd?.fullScreenContentCallback = fullScreenContentCallback
                        listener?.onRewardedVideoAdLoaded()
                        hasRewardVideo = true
                    }

                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        super.onAdFailedToLoad(loadAdError)
                    }
                })
        } else {
            listener?.onRewardedVideoAdLoaded()
        }
    }

    fun showRewardedVideoAd(activity: Activity): Boolean {
        if (hasRewardVideo)
            // The reward listener passed to show is empty, and reward reporting goes through
            // onAdImpression above.
            rewardedAd?.show(activity) {}
        else
            listener?.onVideoRewardAdRemoved()
        // A false result means no ad was shown, and onVideoRewardAdRemoved was sent to the
        // listener, if there is one.
        return hasRewardVideo
    }

    interface VideoRewardAdManagerListener {
        fun onRewarded()
        fun onVideoRewardAdRemoved()
        fun onRewardedVideoAdLoaded()
    }
}
