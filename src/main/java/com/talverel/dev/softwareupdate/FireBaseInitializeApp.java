/*
 * Application subclass that, on startup, logs an app-open analytics event, splits the ad-unit
 * string from the native library into EUGeneralHelper fields and FastSave, records whether the
 * installer is one of six recognised stores, and starts Play Billing to check the remove-ads
 * purchase. FastSave carries the shared state: keys GOOGLE_PLAY_STORE_USERS_ONLY and REMOVE_ADS
 * are written here and read back by IsGooglePlayUser and IsAdPurchased. Billing results arrive
 * asynchronously through the connection callback and onPurchasesUpdated, which acknowledges new
 * purchases before marking ads removed.
 */
package com.talverel.dev.softwareupdate;

import android.content.Context;
import android.content.pm.InstallSourceInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.appizona.yehiahd.fastsave.FastSave;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

public class FireBaseInitializeApp extends AppData implements PurchasesUpdatedListener {

    // Used to load the 'native-lib' library on application startup.
    static {
        // Runs when the class loads, before any native method such as StringADMobCode can be
        // called; a missing library makes class initialisation fail.
        System.loadLibrary("native-lib");
    }

    FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Set at the start of onCreate; getInstance returns null before that.
     */
    private static FireBaseInitializeApp fire_base_app;
    /**
     * Static so the connection callback and InAppPurchaseHandle reach the same client created in
     * CheckInAppPurchase.
     */
    private static BillingClient mBillingClient;
    private static String google_play_store_package = "com.android.vending";
    private static String samsung_store_package = "com.sec.android.app.samsungapps";
    private static String amazon_store_package = "com.amazon.venezia";
    private static String xiomi_store_package = "com.xiaomi.market";
    private static String oppo_store_package = "com.oppo.market";
    private static String vivo_store_package = "com.vivo.appstore";
    /**
     * Cache of the last REMOVE_ADS value read by IsAdPurchased.
     */
    private static boolean is_ad_purchased = false;
    /**
     * Cache of the last value read by IsGooglePlayUser.
     */
    private static boolean is_google_user = false;

    @Override
    public void onCreate() {
        super.onCreate();

        // Published first so getInstance returns this object to anything running later in startup.
        fire_base_app = FireBaseInitializeApp.this;

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Event parameters identifying the open as a screen named App Open.
        Bundle bundle = new Bundle();
        bundle.putString("screen_class", "OpenApp");
        bundle.putString("screen_name", "App Open");
        mFirebaseAnalytics.logEvent("app_open", bundle);

        // Initialize the FastSave.
        FastSave.init(getApplicationContext());

        // Initialize all the Ad IDs.
        String ad_mob_ids = StringADMobCode();
        // Expects at least nine "::"-separated fields in a fixed order; fewer make the indexing
        // below throw and abort onCreate. FastSave must already be initialised, since the ids are
        // saved next.
        String[] parsed_array = ad_mob_ids.split("::");

        // Fields 0 to 4: publisher, app, banner, rectangle banner and splash interstitial ids.
        EUGeneralHelper.ad_mob_pub_id = parsed_array[0];
        EUGeneralHelper.ad_mob_app_id = parsed_array[1];
        EUGeneralHelper.ad_mob_banner_ad_id = parsed_array[2];
        EUGeneralHelper.ad_mob_banner_rectangle_ad_id = parsed_array[3];
        EUGeneralHelper.ad_mob_splash_interstitial_ad_id = parsed_array[4];

        // Fields 5 to 8: interstitial, native, native exit and app-open ids.
        EUGeneralHelper.ad_mob_interstitial_ad_id = parsed_array[5];
        EUGeneralHelper.ad_mob_native_ad_id = parsed_array[6];
        EUGeneralHelper.ad_mob_native_exit_ad_id = parsed_array[7];
        EUGeneralHelper.ad_mob_app_open_ad_id = parsed_array[8];

        // Hand the ids and the ad type on to the screens that read them back from FastSave.
        FastSave.getInstance().saveString(EUGeneralHelper.pub_id_code, EUGeneralHelper.ad_mob_pub_id);
        // Only the publisher, banner, interstitial, native and app-open ids plus the ad type are
        // persisted; the other ids live only in the static fields for this process.
        FastSave.getInstance().saveString(EUGeneralHelper.banner_code, EUGeneralHelper.ad_mob_banner_ad_id);
        FastSave.getInstance().saveString(EUGeneralHelper.interstitial_code, EUGeneralHelper.ad_mob_interstitial_ad_id);
        FastSave.getInstance().saveString(EUGeneralHelper.native_code, EUGeneralHelper.ad_mob_native_ad_id);
        FastSave.getInstance().saveString(EUGeneralHelper.open_code, EUGeneralHelper.ad_mob_app_open_ad_id);
        FastSave.getInstance().saveString(EUGeneralHelper.adtype, EUGeneralHelper.ad_type);

        try {
            // The result goes only to FastSave, where IsGooglePlayUser reads it back.
            boolean is_google_user = isInstalledViaGooglePlay(getApplicationContext());
            FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", is_google_user);
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the user is treated as store-installed.
            FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", true);
        }

        // In-App Purchase initialization.
        CheckInAppPurchase();

    }

    public native String StringADMobCode();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing secondary dex files here, before onCreate, lets classes in them load during
        // startup.
        MultiDex.install(this);
    }

    /**
     * Returns null until onCreate has run.
     */
    public static synchronized FireBaseInitializeApp getInstance() {
        return fire_base_app;
    }

    public static boolean isInstalledViaGooglePlay(Context context) {
        // Delegates to isInstalledVia, which accepts any of the six store installers, not only
        // Google Play.
        return isInstalledVia(context);
    }

    public static boolean isInstalledVia(Context context) {
        String installerPackageName = getInstallerPackageName(context);
        // No recorded installer counts as not store-installed.
        if (null == installerPackageName) {
            return false;
        }
        // Case-insensitive match against the six store packages; the empty string returned on
        // lookup failure matches none, so it also gives false.
        return (installerPackageName.equalsIgnoreCase(google_play_store_package) ||
                installerPackageName.equalsIgnoreCase(samsung_store_package) ||
                installerPackageName.equalsIgnoreCase(amazon_store_package) ||
                installerPackageName.equalsIgnoreCase(xiomi_store_package) ||
                installerPackageName.equalsIgnoreCase(oppo_store_package) ||
                installerPackageName.equalsIgnoreCase(vivo_store_package));
    }

    private static String getInstallerPackageName(Context context) {
        try {
            String packageName = context.getPackageName();
            final PackageManager packageManager = context.getPackageManager();
            // On API 30 and up the installer comes from getInstallSourceInfo; if that returns
            // null, the older getInstallerPackageName is used.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                final InstallSourceInfo sourceInfo = packageManager.getInstallSourceInfo(packageName);
                if (sourceInfo != null) {
                    return sourceInfo.getInstallingPackageName();
                }
            }
            return packageManager.getInstallerPackageName(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            // Lookup failure yields an empty string rather than null; isInstalledVia returns false
            // for both.
            return "";
        }
    }

    public static boolean IsGooglePlayUser() {
        // Defaults to false if onCreate has not yet stored a value.
        is_google_user = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);
        return is_google_user;
    }

    private void CheckInAppPurchase() {

        // One-time products must be enabled for pending purchases before the client is built.
        PendingPurchasesParams pendingPurchasesParams = PendingPurchasesParams.newBuilder().
                enableOneTimeProducts().
                build();
        // setup the billing client
        mBillingClient = BillingClient.newBuilder(this).
                enablePendingPurchases(pendingPurchasesParams).
                setListener(this).
                build();

        // The connection is asynchronous; the purchase query runs from the callback whatever setup
        // code it reports.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                try {
                    mBillingClient.queryPurchasesAsync(
                            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                            new PurchasesResponseListener() {
                                @Override
                                public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                                    // Matches the product id against the list's printed text
                                    // rather than each purchase's product list; an empty list
                                    // prints "[]" and so stores false.
                                    String purchases = list.toString();
                                    if (purchases.contains(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)) {
                                        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                                        Log.e("InitializeApp", "Ads Purchased.....");
                                    } else {
                                        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
                                        Log.e("InitializeApp", "Ads Not Purchased.....");
                                    }
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // No reconnect is attempted, so REMOVE_ADS keeps whatever value was last stored.
            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    public static boolean IsAdPurchased() {
        // Reads the persisted flag on every call; false until a query or purchase has written it.
        is_ad_purchased = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        Log.e("InitializeApp", "Ads Purchased :- " + is_ad_purchased);
        return is_ad_purchased;
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        // A successful result hands each purchase to InAppPurchaseHandle; a cancel changes
        // nothing; already-owned marks ads removed without checking which product; other codes are
        // ignored.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            for (Purchase purchase : list) {
                InAppPurchaseHandle(purchase);
            }

        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {

        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
            Log.e("InitializeApp", "Ads Purchased.....");
        }
    }

    private void InAppPurchaseHandle(Purchase purchase) {

        // Only completed purchases are handled; pending ones are skipped here.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

            AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    // Logs code and debug message as "code::message".
                    Log.e("result", billingResult.getResponseCode() + "::" + billingResult.getDebugMessage());
                    // Only a successful acknowledgement sets the flag, and this path does not
                    // check the product id.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                    } else {
                        //NO action
                    }

                }
            };

            // Play Billing requires new purchases to be acknowledged, otherwise they are refunded,
            // so the flag is set only after acknowledgement succeeds.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            } else if (purchase.getProducts().contains(EUGeneralHelper.REMOVE_ADS_PRODUCT_ID)) {
                FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
            } else {
                //NO action
            }

        }
    }

}
