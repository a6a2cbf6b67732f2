/*
 * Stand-in for the Google Mobile Ads SDK: no ad network can be reached here, so every load
 * fails through the caller's own failure callback (posted to the main thread, as the SDK does)
 * and the views show nothing.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    /** Newer form of the failure callback; it hands the code on to the older form. */
    public void onAdFailedToLoad(LoadAdError adError) {
        onAdFailedToLoad(adError.getCode());
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }

    public void onAdClicked() {
    }

    public void onAdLeftApplication() {
    }
}
