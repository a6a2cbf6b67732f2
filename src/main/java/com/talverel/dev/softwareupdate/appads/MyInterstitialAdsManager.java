/*
 * Loads one interstitial ad when constructed and shows it later when the screen calls
 * ShowInterstitialAd, then hands control back through one of the two abstract callbacks. Loading
 * is asynchronous, so the single field mInterstitialAd is filled only once the SDK reports
 * success. Until then it stays null, as it does after a failure or a skipped load. Any show
 * attempt that finds it null goes straight to onFailedInterstitialAd. Each instance loads once and
 * can show its ad once; after a show the field is cleared and nothing reloads it.
 */
package com.talverel.dev.softwareupdate.appads;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.talverel.dev.softwareupdate.EUGeneralClass;
import com.talverel.dev.softwareupdate.EUGeneralHelper;
import com.talverel.dev.softwareupdate.FireBaseInitializeApp;

/**
 * Loads one interstitial for a screen, under the same checks as AdNetworkClass's banners, and
 * shows it when the screen asks. The screen says what follows: onSuccessInterstitialAd after the
 * ad is closed, onFailedInterstitialAd when there is no ad to show.
 */
public abstract class MyInterstitialAdsManager {

    private static String LOG_NAME = "MyInterstitialAdsManager";

    /**
     * Null until onAdLoaded fires, after a load failure or skipped load, and again once the ad has
     * been handed to show.
     */
    private InterstitialAd mInterstitialAd;

    public MyInterstitialAdsManager(Activity activity) {
        // The load starts at once, so the ad can be ready by the time the screen wants it; a show
        // call made before the callback arrives still finds null.
        LoadInterstitialAd(activity);
    }

    public abstract void onSuccessInterstitialAd();

    public abstract void onFailedInterstitialAd();

    private void LoadInterstitialAd(Activity activity) {
        try {
            // Loads only when the user has not bought ad removal, is a Google Play user and is
            // online; otherwise no request is made and the field stays null.
            if (!FireBaseInitializeApp.IsAdPurchased() && FireBaseInitializeApp.IsGooglePlayUser()
                    && EUGeneralClass.isOnline(activity)) {
                // Returns at once; the outcome arrives later on one of the two callbacks below.
                InterstitialAd.load(activity, EUGeneralHelper.ad_mob_interstitial_ad_id, new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                mInterstitialAd = interstitialAd;
                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                // Clearing here makes a later show fall through to
                                // onFailedInterstitialAd.
                                mInterstitialAd = null;
                                Log.e(LOG_NAME, "Interstitial Ad Failed to Load!");
                            }
                        });
            }
        } catch (Exception e) {
            // A thrown exception only logs its trace and leaves the field null, so the screen
            // still gets onFailedInterstitialAd later.
            e.printStackTrace();
        }
    }

    public void ShowInterstitialAd(Activity activity) {
        if (mInterstitialAd == null) {
            onFailedInterstitialAd();
            return;
        }
        // Set before show so that closing the ad resumes the screen through
        // onSuccessInterstitialAd.
        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                onSuccessInterstitialAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                onFailedInterstitialAd();
            }
        });
        mInterstitialAd.show(activity);
        // Drops the reference after showing, so a second call on this instance gets
        // onFailedInterstitialAd.
        mInterstitialAd = null;
    }
}
