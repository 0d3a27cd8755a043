// Stand-in for Google Mobile Ads' AdView: a banner that, once its request is filled, shows a small
// grey "Ad" box and tells its AdListener.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * The request is filled later on the main looper, as by the network; the listener set by then
     * is told.
     */
    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setText("Ad");
                setTextColor(Color.DKGRAY);
                setBackgroundColor(Color.LTGRAY);
                setGravity(Gravity.CENTER);
                setMinHeight((int) (adSize.getHeight() * getResources().getDisplayMetrics().density));
                setMinWidth(getMinHeight() * 2);
                if (adListener != null)
                    adListener.onAdLoaded();
            }
        });
    }
}
