// Part of the stand-in for Google Mobile Ads: what its full-screen ads share, a content callback and
// the events of show(), which arrive later on the main looper, as from the network.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class FullScreenAd {

    private FullScreenContentCallback fullScreenContentCallback;

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback) {
        this.fullScreenContentCallback = fullScreenContentCallback;
    }

    /**
     * Reports shown, impression, the given event (when there is one), then dismissed, each posted
     * in turn.
     */
    protected void postShowEvents(Runnable beforeDismissed) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            if (fullScreenContentCallback != null)
                fullScreenContentCallback.onAdShowedFullScreenContent();
        });
        handler.post(() -> {
            if (fullScreenContentCallback != null)
                fullScreenContentCallback.onAdImpression();
        });
        if (beforeDismissed != null)
            handler.post(beforeDismissed);
        handler.post(() -> {
            if (fullScreenContentCallback != null)
                fullScreenContentCallback.onAdDismissedFullScreenContent();
        });
    }
}
