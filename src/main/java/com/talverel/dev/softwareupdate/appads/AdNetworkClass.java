/*
 * Shows AdMob banner, medium-rectangle and native ads inside layouts that screens supply, through
 * static methods sharing one banner view field and one native ad field. Each Show method checks,
 * in order, whether ads were purchased, whether the user comes from Google Play and whether the
 * device is online. It hides the host layout whenever a check rules ads out. Banners are created
 * and attached at once, while native ads load asynchronously and go into the caller's NativeAdView
 * and frame only on success. When the adaptive banner in the combined method fails, it falls back
 * to a native banner. Every public Show method catches all exceptions and only prints them.
 */
package com.talverel.dev.softwareupdate.appads;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.talverel.dev.softwareupdate.EUGeneralClass;
import com.talverel.dev.softwareupdate.EUGeneralHelper;
import com.talverel.dev.softwareupdate.FireBaseInitializeApp;
import com.talverel.dev.softwareupdate.R;

public class AdNetworkClass extends Application {

    /**
     * Tag for the error logs written by the ad load listeners.
     */
    private static String LOG_NAME = "AdNetworkClass";

    /**
     * The AdView most recently created by any banner or rectangle method. Each such call
     * overwrites it, so only the last view stays referenced here.
     */
    private static AdView mBannerAdView;
    /**
     * Native ad last bound by either populate method. The Destroy methods for both kinds act on
     * this one reference, so each releases whichever native ad was bound last.
     */
    private static NativeAd mNativeAd;

    /**
     * Shows an adaptive anchored banner in relAdLayout. It hides that layout instead if ads are
     * purchased, the user is not a Google Play user or the device is offline.
     */
    public static void ShowBannerAd(Context mContext, RelativeLayout relAdLayout){

        try {

            // The purchase check comes first, so this method shows no ad to a user who bought
            // removal, even when online.
            if (FireBaseInitializeApp.IsAdPurchased()) {
                HideAdLayout(relAdLayout);
            } else {

                if (FireBaseInitializeApp.IsGooglePlayUser()) {

                    boolean IsConnected = EUGeneralClass.isOnline(mContext);

                    if (IsConnected) {

                        // A new AdView is created on every call and replaces the layout's earlier
                        // banner.
                        mBannerAdView = new AdView(mContext);
                        // The size is computed from the current screen width, so a call made after
                        // rotation yields a banner that matches the new width.
                        mBannerAdView.setAdSize(AdMobBannerAdSize(mContext));
                        mBannerAdView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
                        // Loading is asynchronous, so this returns and the view is attached before
                        // any ad content arrives.
                        mBannerAdView.loadAd(GetAdRequest());

                        // Add ad dynamically to the layout
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        relAdLayout.removeAllViews();
                        relAdLayout.addView(mBannerAdView, params);

                        // A failed load is only logged, and the banner view stays in the layout.
                        mBannerAdView.setAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError adError) {
                                super.onAdFailedToLoad(adError);
                                Log.e(LOG_NAME, "Banner Ad Failed to Load!");
                            }

                            @Override
                            public void onAdClicked() {
                                super.onAdClicked();
                            }
                        });

                    } else {
                        HideAdLayout(relAdLayout);
                    }

                } else {
                    HideAdLayout(relAdLayout);
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Runs the same checks as ShowBannerAd and tries an adaptive banner in relAdLayout first. If
     * that fails to load, it switches to a native banner in frameAdLayout using the caller's
     * adView. relBanner and frameAdLayout are toggled so only one of the two is visible.
     */
    public static void ShowBannerAndNativeBannerAd(Context mContext, RelativeLayout relAdLayout, RelativeLayout relBanner, FrameLayout frameAdLayout, NativeAdView adView){

        try {

            if (FireBaseInitializeApp.IsAdPurchased()) {
                HideAdLayout(relAdLayout);
            } else {

                if (FireBaseInitializeApp.IsGooglePlayUser()) {

                    boolean IsConnected = EUGeneralClass.isOnline(mContext);

                    if (IsConnected) {

                        mBannerAdView = new AdView(mContext);
                        mBannerAdView.setAdSize(AdMobBannerAdSize(mContext));
                        mBannerAdView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
                        mBannerAdView.loadAd(GetAdRequest());

                        // Starts with the banner slot visible and the native frame hidden until a
                        // failure is reported.
                        relBanner.setVisibility(View.VISIBLE);
                        frameAdLayout.setVisibility(View.GONE);

                        // Add ad dynamically to the layout
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        relAdLayout.removeAllViews();
                        relAdLayout.addView(mBannerAdView, params);

                        mBannerAdView.setAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError adError) {
                                super.onAdFailedToLoad(adError);
                                Log.e(LOG_NAME, "Banner Ad Failed to Load!");

                                // Fall back to a native banner ad
                                relBanner.setVisibility(View.GONE);
                                frameAdLayout.setVisibility(View.VISIBLE);
                                // The purchase, store and network checks run again inside this
                                // call, so going offline between the two loads hides relAdLayout
                                // instead of requesting a native ad.
                                ShowNativeBannerAd(mContext, relAdLayout, frameAdLayout, adView);
                            }

                            @Override
                            public void onAdClicked() {
                                super.onAdClicked();
                            }
                        });

                    } else {
                        HideAdLayout(relAdLayout);
                    }

                } else {
                    HideAdLayout(relAdLayout);
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    // Adaptive anchored banner size for the current screen width.
    private static AdSize AdMobBannerAdSize(Context mContext) {

        Configuration configuration = mContext.getResources().getConfiguration();

        // For example, a 411dp-wide portrait screen asks for a 411dp-wide banner whose height the
        // SDK picks for that width and orientation.
        int adWidth = configuration.screenWidthDp;

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mContext, adWidth);
    }

    /**
     * Shows a fixed 300x250 dp medium rectangle in relAdLayout using the rectangle ad unit, under
     * the same purchase, store and network checks as the other methods.
     */
    public static void ShowBannerRectangleAd(Context mContext, RelativeLayout relAdLayout){

        try{

            if (FireBaseInitializeApp.IsAdPurchased()) {
                HideAdLayout(relAdLayout);
            } else {

                if (FireBaseInitializeApp.IsGooglePlayUser()) {

                    if (EUGeneralClass.isOnline(mContext)) {

                        // Shares mBannerAdView with the adaptive banner methods, replacing
                        // whatever that field held.
                        mBannerAdView = new AdView(mContext);
                        mBannerAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                        mBannerAdView.setAdUnitId(EUGeneralHelper.ad_mob_banner_rectangle_ad_id);
                        mBannerAdView.loadAd(GetAdRequest());

                        // Add ad dynamically to the layout
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        relAdLayout.removeAllViews();
                        relAdLayout.addView(mBannerAdView, params);

                    } else {
                        HideAdLayout(relAdLayout);
                    }

                } else {
                    HideAdLayout(relAdLayout);
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Loads a native ad asynchronously. On success it binds the ad into the caller's adView and
     * makes that view the only child of frameAdLayout. The checks that rule ads out hide
     * relAdLayout, not the frame.
     */
    public static void ShowNativeAd(final Context mContext, final FrameLayout frameAdLayout, RelativeLayout relAdLayout, NativeAdView adView) {

        try {

            if (FireBaseInitializeApp.IsAdPurchased()) {
                HideAdLayout(relAdLayout);
            } else {

                if (FireBaseInitializeApp.IsGooglePlayUser()) {

                    boolean IsConnected = EUGeneralClass.isOnline(mContext);

                    if (IsConnected) {

                        AdLoader.Builder builder = new AdLoader.Builder(mContext, EUGeneralHelper.ad_mob_native_ad_id);

                        // This callback runs only after a successful load, so frameAdLayout keeps
                        // its previous content until then.
                        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                            @Override
                            public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                                // Binding happens before attaching, so the view enters the frame
                                // already filled with this ad's assets.
                                PopulateNativeAdView(unifiedNativeAd, adView);

                                // Remove ad view if previously existed
                                frameAdLayout.removeAllViews();
                                // Add native ad to the view container
                                frameAdLayout.addView(adView);

                            }
                        });

                        // Set ad options: mute video
                        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
                        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
                        builder.withNativeAdOptions(adOptions);

                        // Load failures reach only the superclass, and the frame keeps whatever it
                        // showed before.
                        AdLoader adLoader = builder.withAdListener(new AdListener() {

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                super.onAdFailedToLoad(loadAdError);
                            }

                        }).build();

                        // Requests one ad; the builder's callbacks fire later on success or
                        // failure.
                        adLoader.loadAd(GetAdRequest());

                    } else {
                        HideAdLayout(relAdLayout);
                    }

                } else {
                    HideAdLayout(relAdLayout);
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Finds each asset view inside adView by a fixed id, fills it from nativeAd, then registers
     * the ad with setNativeAd. The layout of adView must contain every id looked up here, or the
     * casts and calls below throw and the exception is only printed.
     */
    private static void PopulateNativeAdView(NativeAd nativeAd, NativeAdView adView) {

        try {

            // Kept in the static field so a Destroy method can release it later. A later bind
            // replaces this reference.
            mNativeAd = nativeAd;

            View ad_app_icon = adView.findViewById(R.id.ad_app_icon);
            View ad_headline = adView.findViewById(R.id.ad_headline);
            View ad_body = adView.findViewById(R.id.ad_body);
            View ad_stars = adView.findViewById(R.id.ad_stars);
            View ad_price = adView.findViewById(R.id.ad_price);
            View ad_store = adView.findViewById(R.id.ad_store);
            View ad_advertiser = adView.findViewById(R.id.ad_advertiser);
            View ad_call_to_action = adView.findViewById(R.id.ad_call_to_action);

            // Registering each asset view tells the SDK which view shows which asset of the ad.
            adView.setIconView(ad_app_icon);
            adView.setHeadlineView(ad_headline);
            adView.setBodyView(ad_body);
            adView.setStarRatingView(ad_stars);
            adView.setPriceView(ad_price);
            adView.setStoreView(ad_store);
            adView.setAdvertiserView(ad_advertiser);
            adView.setCallToActionView(ad_call_to_action);

            // The media view is registered but not filled here; the SDK fills it once setNativeAd
            // is called.
            MediaView mediaView = adView.findViewById(R.id.ad_media);
            adView.setMediaView(mediaView);

            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

            // These assets aren't guaranteed to be in every NativeAd, so it's important to
            // check before trying to display them.

            if (nativeAd.getBody() == null) {
                adView.getBodyView().setVisibility(View.INVISIBLE);
            } else {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            }

            // INVISIBLE here, as for body, rating and advertiser, keeps the view's space. Icon,
            // price and store use GONE and collapse it.
            if (nativeAd.getCallToAction() == null) {
                adView.getCallToActionView().setVisibility(View.INVISIBLE);
            } else {
                adView.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            }

            if (nativeAd.getIcon() == null) {
                adView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }

            if (nativeAd.getPrice() == null) {
                adView.getPriceView().setVisibility(View.GONE);
            } else {
                adView.getPriceView().setVisibility(View.VISIBLE);
                ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
            }

            if (nativeAd.getStore() == null) {
                adView.getStoreView().setVisibility(View.GONE);
            } else {
                adView.getStoreView().setVisibility(View.VISIBLE);
                ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
            }

            if (nativeAd.getStarRating() == null) {
                adView.getStarRatingView().setVisibility(View.INVISIBLE);
            } else {
                ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }

            if (nativeAd.getAdvertiser() == null) {
                adView.getAdvertiserView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }

            // These calls run after the null checks and override them. Body and store end GONE,
            // and stars and advertiser end VISIBLE, whatever the ad supplied.
            ad_body.setVisibility(View.GONE);
            ad_stars.setVisibility(View.VISIBLE);
            ad_advertiser.setVisibility(View.VISIBLE);
            ad_store.setVisibility(View.GONE);

            // This method tells the Google Mobile Ads SDK that you have finished populating your
            // native ad view with this native ad.
            adView.setNativeAd(nativeAd);

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Releases the native ad last bound by either populate method. Without a bound ad it does
     * nothing.
     */
    public static void DestroyNativeAd(){

        if(mNativeAd != null){
            mNativeAd.destroy();
        }

    }

    public static void PauseNativeAd(){

        if(mNativeAd != null){
            mNativeAd.destroy();
        }

    }

    /**
     * Follows the same flow as ShowNativeAd but binds with PopulateNativeBannerAdView and logs
     * load failures. ShowBannerAndNativeBannerAd calls it as its fallback when the adaptive banner
     * fails.
     */
    public static void ShowNativeBannerAd(final Context mContext, RelativeLayout relAdLayout, final FrameLayout frameAdLayout, NativeAdView adView) {

        try {

            if (FireBaseInitializeApp.IsAdPurchased()) {
                HideAdLayout(relAdLayout);
            } else {

                if (FireBaseInitializeApp.IsGooglePlayUser()) {

                    boolean IsConnected = EUGeneralClass.isOnline(mContext);

                    if (IsConnected) {

                        AdLoader.Builder builder = new AdLoader.Builder(mContext, EUGeneralHelper.ad_mob_native_ad_id);

                        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                            @Override
                            public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                                PopulateNativeBannerAdView(unifiedNativeAd, adView);

                                // Remove ad view if previously existed
                                frameAdLayout.removeAllViews();
                                // Add native ad to the view container
                                frameAdLayout.addView(adView);

                            }
                        });

                        // Set ad options: mute video
                        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
                        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
                        builder.withNativeAdOptions(adOptions);

                        AdLoader adLoader = builder.withAdListener(new AdListener() {

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                super.onAdFailedToLoad(loadAdError);

                                Log.e(LOG_NAME, "Native Banner Ad Failed to Load!");
                            }

                        }).build();

                        adLoader.loadAd(GetAdRequest());

                    } else {
                        HideAdLayout(relAdLayout);
                    }

                } else {
                    HideAdLayout(relAdLayout);
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Takes the same steps as PopulateNativeAdView, including the final visibility overrides. It
     * stores the ad in the same mNativeAd field, so a native banner bound later replaces an
     * earlier native ad there.
     */
    private static void PopulateNativeBannerAdView(NativeAd nativeAd, NativeAdView adView) {

        try {

            mNativeAd = nativeAd;

            View ad_app_icon = adView.findViewById(R.id.ad_app_icon);
            View ad_headline = adView.findViewById(R.id.ad_headline);
            View ad_body = adView.findViewById(R.id.ad_body);
            View ad_stars = adView.findViewById(R.id.ad_stars);
            View ad_price = adView.findViewById(R.id.ad_price);
            View ad_store = adView.findViewById(R.id.ad_store);
            View ad_advertiser = adView.findViewById(R.id.ad_advertiser);
            View ad_call_to_action = adView.findViewById(R.id.ad_call_to_action);

            adView.setIconView(ad_app_icon);
            adView.setHeadlineView(ad_headline);
            adView.setBodyView(ad_body);
            adView.setStarRatingView(ad_stars);
            adView.setPriceView(ad_price);
            adView.setStoreView(ad_store);
            adView.setAdvertiserView(ad_advertiser);
            adView.setCallToActionView(ad_call_to_action);

            MediaView mediaView = adView.findViewById(R.id.ad_media);
            adView.setMediaView(mediaView);

            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

            // These assets aren't guaranteed to be in every NativeAd, so it's important to
            // check before trying to display them.

            if (nativeAd.getBody() == null) {
                adView.getBodyView().setVisibility(View.INVISIBLE);
            } else {
                adView.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            }

            if (nativeAd.getCallToAction() == null) {
                adView.getCallToActionView().setVisibility(View.INVISIBLE);
            } else {
                adView.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            }

            if (nativeAd.getIcon() == null) {
                adView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }

            if (nativeAd.getPrice() == null) {
                adView.getPriceView().setVisibility(View.GONE);
            } else {
                adView.getPriceView().setVisibility(View.VISIBLE);
                ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
            }

            if (nativeAd.getStore() == null) {
                adView.getStoreView().setVisibility(View.GONE);
            } else {
                adView.getStoreView().setVisibility(View.VISIBLE);
                ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
            }

            if (nativeAd.getStarRating() == null) {
                adView.getStarRatingView().setVisibility(View.INVISIBLE);
            } else {
                ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }

            if (nativeAd.getAdvertiser() == null) {
                adView.getAdvertiserView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }

            ad_body.setVisibility(View.GONE);
            ad_stars.setVisibility(View.VISIBLE);
            ad_advertiser.setVisibility(View.VISIBLE);
            ad_store.setVisibility(View.GONE);

            // This method tells the Google Mobile Ads SDK that you have finished populating your
            // native ad view with this native ad.
            adView.setNativeAd(nativeAd);

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Acts on the same mNativeAd as DestroyNativeAd, so it releases whichever native ad was bound
     * last, banner or not.
     */
    public static void DestroyNativeBannerAd(){

        if(mNativeAd != null){
            mNativeAd.destroy();
        }

    }

    public static void PauseNativeBannerAd(){

        if(mNativeAd != null){
            mNativeAd.destroy();
        }

    }

    /**
     * Each load builds a fresh default request with no extra targeting.
     */
    private static AdRequest GetAdRequest(){

        return new AdRequest.Builder().build();
    }

    /**
     * GONE collapses the container so it takes no space. A null layout throws inside the try, and
     * the exception is only printed.
     */
    public static void HideAdLayout(RelativeLayout relAdLayout){

        try {

            relAdLayout.setVisibility(View.GONE);

        }catch (Exception e){
            e.printStackTrace();
        }

    }

}
