/*
 * Stand-in for the Google Mobile Ads SDK: no ad network can be reached here, so every load
 * fails through the caller's own failure callback (posted to the main thread, as the SDK does)
 * and the views show nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class BaseAdView extends FrameLayout {

    private AdListener adListener;

    public BaseAdView(Context context) {
        super(context);
    }

    public BaseAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        LoadAdError.answer(() -> {
            if (adListener != null) {
                adListener.onAdFailedToLoad(LoadAdError.noNetwork());
            }
        });
    }
}
