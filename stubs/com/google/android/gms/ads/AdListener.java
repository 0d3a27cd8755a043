// Stand-in for Google Mobile Ads' AdListener: the banner's events (only the one the app overrides).
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
