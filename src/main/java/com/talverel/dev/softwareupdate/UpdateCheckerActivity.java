/*
 * Lists installed apps that have an update available and saves each hit to a local SQLite table,
 * so later visits can reuse the saved list. onCreate reads the installed packages once. Depending
 * on a stored open counter, it either shows the saved rows or starts a scan through
 * CheckUpdateList. Each scan step runs UpdateCheckTask, whose background call asks RxMagneto about
 * one package. The answer arrives on the main thread in showResult, which stores any hit and calls
 * CheckUpdateList again for the next index, so the steps form a chain driven by app_counter.
 * Separately, onResume reloads ad settings and loads a banner and an interstitial, and the back
 * press may show that interstitial before the screen finishes.
 */
package com.talverel.dev.softwareupdate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.appizona.yehiahd.fastsave.FastSave;
import com.aritraroy.rxmagneto.RxMagneto;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.talverel.dev.softwareupdate.adapter.UpdateRequireAppsAdapter;
import com.talverel.dev.softwareupdate.classes.UpdateRequireAppsClass;
import com.talverel.dev.softwareupdate.sqlite.SqliteUpdateRequire;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Screen state lives in instance fields shared by the scan chain, the list adapter and the ad
 * callbacks. app_counter, update_app_list and array_update_requires must stay in step so that the
 * progress numbers, the shown list and item clicks agree.
 */
public class UpdateCheckerActivity extends AppCompatActivity {

    /**
     * Static reference to the running instance, assigned in onCreate.
     */
    public static Activity update_checker_activity;
    RelativeLayout rel_ad_layout, rel_refresh;
    TextView txt_header, txt_no_data;
    AVLoadingIndicatorView av_loading_view;
    ListView app_list;
    UpdateRequireAppsClass update_require_data;
    SqliteUpdateRequire sqlite_update_apps;
    /**
     * Rows the adapter shows and that item clicks index into. They are filled from the database on
     * cached opens, or rebuilt by RefreshAdapter during a scan.
     */
    ArrayList<UpdateRequireAppsClass> array_update_requires = new ArrayList<UpdateRequireAppsClass>();
    RxMagneto rxMagneto;
    /**
     * package_info and package_name hold the package handed to the current UpdateCheckTask.
     * CheckUpdateList sets them before execute, and doInBackground reads them.
     */
    PackageInfo package_info;
    UpdateRequireAppsAdapter update_adapter;
    boolean is_update_available = false;
    int app_open_count = 0;
    String version_name = "";
    String package_name = "";
    PackageManager package_manager;
    /**
     * Snapshot of installed packages taken once in onCreate. The scan walks it by index, so an app
     * installed after that snapshot is not checked until the screen is created again.
     */
    List<PackageInfo> all_app_list = new ArrayList<PackageInfo>();
    /**
     * Packages found to need an update in the current scan, in the order their answers arrived.
     * RefreshAdapter rebuilds the shown rows from this list, and refresh clears it.
     */
    ArrayList<PackageInfo> update_app_list = new ArrayList<PackageInfo>();
    UpdateCheckTask update_check_task;
    int all_app_list_size = 0;
    /**
     * Index of the next package to dispatch, which also equals the number dispatched so far. It
     * runs from 0 up to all_app_list_size and drives both the end of the chain and the progress
     * numbers.
     */
    int app_counter = 0;
    ProgressBar liner_progress;
    TextView progress_txt_percentage, progress_txt_progress_count;
    Dialog custom_progress_dialog;
    String progress_header, progress_message;
    Button progress_btn_hide; // Progress
    TextView progress_txt_header, progress_txt_message;
    /**
     * Gate read by checkIsUpdateAvailable. CheckUpdateList sets it before each dispatch, and the
     * exit paths clear it, so a pending task starts no new lookup after the user leaves.
     */
    boolean isUpdateCheck = false;

    com.google.android.gms.ads.AdView adView;
    AdManagerAdView adManagerAdView;

    /**
     * Each field holds a loaded interstitial for ad_type "1" and "2" respectively. Each is null
     * until its load succeeds, and set back to null once the ad has been shown.
     */
    InterstitialAd ad_mob_interstitial;
    AdManagerInterstitialAd adManagerInterstitialAd;

    com.google.android.gms.ads.AdRequest banner_adRequest;
    AdManagerAdRequest banner_manager_request;

    com.google.android.gms.ads.AdRequest interstitial_adRequest;
    AdManagerAdRequest interstitial_manager_request;

    /**
     * Decides whether to load ads. Removed ads or no network collapse the ad area. A user flagged
     * EEA with no stored consent is sent to EUGeneralClass.DoConsentProcess instead of loading.
     * Everyone else goes on to AdsProcess.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(UpdateCheckerActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    } else {
                        EUGeneralClass.DoConsentProcess(UpdateCheckerActivity.this, UpdateCheckerActivity.this);
                    }
                } else {
                    AdsProcess();
                }
            } else {
                HideViews();
            }
        } else {
            HideViews();
        }
    }

    /**
     * Ads load only when GOOGLE_PLAY_STORE_USERS_ONLY is set. The banner is requested first, then
     * the interstitial matching ad_type. With an ad_type other than "1" or "2", no interstitial is
     * loaded and LoadAdMobBannerAd adds no banner either.
     */
    private void AdsProcess() {
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
            LoadAdMobBannerAd();
            if (EUGeneralHelper.ad_type.equals("1")) {
                LoadAdMobInterstitialAd();
            } else if (EUGeneralHelper.ad_type.equals("2")) {
                LoadAdManagerInterstitialAd();
            }
        } else {
            HideViews();
        }
    }

    /**
     * The back press tries to show a loaded interstitial before leaving. BackScreen runs directly
     * when ads are removed, the device is offline, or no interstitial of the active type is
     * loaded. On the online path with an ad_type other than "1" or "2", neither branch runs.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(UpdateCheckerActivity.this)) {
                if (EUGeneralHelper.ad_type.equals("1")) {
                    if (ad_mob_interstitial != null) {
                        ShowAdMobInterstitialAd();
                    } else {
                        BackScreen();
                    }
                } else if (EUGeneralHelper.ad_type.equals("2")) {
                    if (adManagerInterstitialAd != null) {
                        // Both types use the same entry point, since ShowAdMobInterstitialAd
                        // branches on ad_type itself.
                        ShowAdMobInterstitialAd();
                    } else {
                        BackScreen();
                    }
                }
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    /**
     * Loads a full-screen ad through the AdManager API into adManagerInterstitialAd. The field
     * stays null until onAdLoaded, which is what the back-press checks rely on. The extras bundle
     * is attached only when SHOW_NON_PERSONALIZE_ADS is set.
     */
    private void LoadAdManagerInterstitialAd() {
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                interstitial_manager_request = new AdManagerAdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                interstitial_manager_request = new AdManagerAdRequest.Builder().build();
            }
            // Loading is asynchronous. A failed load resets the field to null, so the back press
            // falls through to BackScreen instead of showing an old ad.
            AdManagerInterstitialAd.load(this, EUGeneralHelper.ad_mob_interstitial_ad_id, interstitial_manager_request, new AdManagerInterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(AdManagerInterstitialAd interstitialAd) {
                    adManagerInterstitialAd = interstitialAd;
                }

                @Override
                public void onAdFailedToLoad(LoadAdError i) {
                    adManagerInterstitialAd = null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the loaded interstitial of the active type. Leaving the screen waits for
     * onAdDismissedFullScreenContent, so the user goes back only after closing the ad. A failure
     * to show is only logged.
     */
    private void DisplayInterstitialAd() {
        if (EUGeneralHelper.ad_type.equals("1")) {
            if (ad_mob_interstitial != null) {
                ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                    public void onAdDismissedFullScreenContent() {
                        Log.e("TAG", "The ad was dismissed.");
                        BackScreen();
                    }

                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.e("TAG", "The ad failed to show.");
                    }

                    public void onAdShowedFullScreenContent() {
                        // Clearing the reference once the ad is shown stops a later back press
                        // from offering the same ad again.
                        ad_mob_interstitial = null;
                        Log.e("TAG", "The ad was shown.");
                    }
                });
            }
            ad_mob_interstitial.show(UpdateCheckerActivity.this);
        } else if (EUGeneralHelper.ad_type.equals("2")) {
            if (adManagerInterstitialAd != null) {
                adManagerInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    public void onAdDismissedFullScreenContent() {
                        Log.e("TAG", "The ad was dismissed.");
                        BackScreen();
                    }

                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.e("TAG", "The ad failed to show.");
                    }

                    public void onAdShowedFullScreenContent() {
                        adManagerInterstitialAd = null;
                        Log.e("TAG", "The ad was shown.");
                    }
                });
            }
            adManagerInterstitialAd.show(UpdateCheckerActivity.this);
        }
        // This is set right after show is called, not when the ad closes.
        EUGeneralHelper.is_show_open_ad = false;
    }

    /**
     * Collapses the ad container, looking the view up again instead of relying on rel_ad_layout
     * having been assigned already.
     */
    private void HideViews() {
        rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    /**
     * Used when the screen was opened from a notification. It also finishes HomePage and
     * leaves is_show_open_ad true.
     */
    private void HomeScreen() {
        isUpdateCheck = false;
        rxMagneto = null;
        if (update_check_task != null) {
            update_check_task.cancel(true);
        }
        if (HomePage.home_activity != null) {
            HomePage.home_activity.finish();
        }
        EUGeneralHelper.is_show_open_ad = true;
        finish();
    }

    /**
     * Stops the scan chain by clearing isUpdateCheck, dropping rxMagneto and cancelling the task.
     * It then finishes with the exit transition, and is_show_open_ad ends up false.
     */
    private void BackProcess() {
        EUGeneralHelper.is_show_open_ad = true;
        isUpdateCheck = false;
        rxMagneto = null;
        if (update_check_task != null) {
            update_check_task.cancel(true);
        }
        EUGeneralHelper.is_show_open_ad = false;
        finish();
        AppConstants.overridePendingTransitionExit(UpdateCheckerActivity.this);
    }

    /**
     * Picks the exit path from is_come_from_notification, then resets the flag so later exits take
     * the normal path.
     */
    private void BackScreen() {
        if (EUGeneralHelper.is_come_from_notification) {
            HomeScreen();
        } else {
            BackProcess();
        }
        EUGeneralHelper.is_come_from_notification = false;
    }

    /**
     * Loads the interstitial into ad_mob_interstitial. The request is built the same way as in
     * LoadAdManagerInterstitialAd, and a failed load leaves the field null.
     */
    private void LoadAdMobInterstitialAd() {
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                interstitial_adRequest = new com.google.android.gms.ads.AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                interstitial_adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
            }
            InterstitialAd.load(this, EUGeneralHelper.ad_mob_interstitial_ad_id, interstitial_adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    ad_mob_interstitial = interstitialAd;
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    ad_mob_interstitial = null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the banner request for the active ad_type, adding the extras bundle only when
     * SHOW_NON_PERSONALIZE_ADS is set, then creates the matching view with an adaptive size.
     */
    private void LoadAdMobBannerAd() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            if (EUGeneralHelper.ad_type.equals("1")) {
                banner_adRequest = new com.google.android.gms.ads.AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else if (EUGeneralHelper.ad_type.equals("2")) {
                banner_manager_request = new AdManagerAdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            }
        } else {
            if (EUGeneralHelper.ad_type.equals("1")) {
                banner_adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
            } else if (EUGeneralHelper.ad_type.equals("2")) {
                banner_manager_request = new AdManagerAdRequest.Builder().build();
            }
        }
        if (EUGeneralHelper.ad_type.equals("1")) {
            adView = new com.google.android.gms.ads.AdView(this);
            AdSize  adSize = getAdSize();
            adView.setAdSize(adSize);
            adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
            adView.loadAd(banner_adRequest);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
            // removeAllViews keeps a single banner in the container, because onResume calls this
            // method again each time the screen returns.
            rel_ad_layout.removeAllViews();
            rel_ad_layout.addView(adView, params);
        } else if (EUGeneralHelper.ad_type.equals("2")) {
            adManagerAdView = new AdManagerAdView(this);
            AdSize  adSize = getAdSize();
            adManagerAdView.setAdSize(adSize);
            adManagerAdView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
            adManagerAdView.loadAd(banner_manager_request);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
            rel_ad_layout.removeAllViews();
            rel_ad_layout.addView(adManagerAdView, params);
        }
    }

    /**
     * Returns the adaptive banner size for the screen width in dp. On Android 11 and later, the
     * configuration gives the width directly. On earlier versions, pixels are divided by density:
     * for example, 1080 px at density 2.625 gives 411.43, which the cast truncates to 411.
     */
    private AdSize getAdSize() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, getResources().getConfiguration().screenWidthDp);
        } else {
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            int widthPixels = outMetrics.widthPixels;
            float widthDpi = outMetrics.density;
            int adWidth = (int) (widthPixels / widthDpi);
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        }
    }

    /**
     * Shows the interstitial only while the app process is at least STARTED, so nothing is shown
     * while the app is in the background. Otherwise, or when no ad is loaded, the screen is left
     * at once.
     */
    private void ShowAdMobInterstitialAd() {
        if (EUGeneralHelper.ad_type.equals("1")) {
            if (ad_mob_interstitial != null) {
                if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    DisplayInterstitialAd();
                } else {
                    BackScreen();
                }
            } else {
                BackScreen();
            }
        } else if (EUGeneralHelper.ad_type.equals("2")) {
            if (adManagerInterstitialAd != null) {
                if (ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                    DisplayInterstitialAd();
                } else {
                    BackScreen();
                }
            } else {
                BackScreen();
            }
        }
    }

    /**
     * The steps run in a required order: the package snapshot and its size, the open database and
     * an initialized rxMagneto must all exist before CheckUpdateList runs at the end of the scan
     * branch. Any exception is printed, and the rest of the setup is skipped.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            AppConstants.overridePendingTransitionEnter(UpdateCheckerActivity.this);
            setContentView(R.layout.activity_update_checker);
            update_checker_activity = UpdateCheckerActivity.this;
            EUGeneralHelper.is_show_open_ad = true;
            package_manager = getPackageManager();
            // GET_PERMISSIONS fills requestedPermissions, which showResult and RefreshAdapter copy
            // into each row.
            all_app_list = package_manager.getInstalledPackages(PackageManager.GET_PERMISSIONS);
            all_app_list_size = all_app_list.size();
            sqlite_update_apps = new SqliteUpdateRequire(UpdateCheckerActivity.this);
            sqlite_update_apps.openToWrite();
            rxMagneto = RxMagneto.getInstance();
            rxMagneto.initialize(UpdateCheckerActivity.this);
            av_loading_view = (AVLoadingIndicatorView) findViewById(R.id.av_loading);
            av_loading_view.setVisibility(View.GONE);
            txt_header = (TextView) findViewById(R.id.title);
            txt_header.setText("List Of update");
            app_list = (ListView) findViewById(R.id.applist);
            txt_no_data = (TextView) findViewById(R.id.txt_nodata);
            txt_no_data.setVisibility(View.GONE);
            rel_refresh = findViewById(R.id.update_rel_refresh);
            app_counter = 0;
            app_open_count = StoredPreferencesValue.getAppOpenCount("app_open_count", UpdateCheckerActivity.this);
            Log.e("App Count :: ", String.valueOf(app_open_count));
            // app_open_count cycles through 0, 1, 2, 3, 4. On counts 1 to 3, the list saved in the
            // database is shown and the count advances. On 0 and 4, the saved list is cleared, a
            // fresh scan starts and the count becomes 1. For example, stored values 2 and 4 lead
            // to a cached list saved as 3 and a cleared list saved as 1, respectively.
            if (app_open_count != 0 && app_open_count != 4) {
                rel_refresh.setVisibility(View.VISIBLE);
                // On the cached path no scan runs, so the progress dialog is never created. An
                // empty table leaves the list without an adapter and keeps txt_no_data hidden.
                array_update_requires = (ArrayList<UpdateRequireAppsClass>) sqlite_update_apps.getAppsList();
                if (array_update_requires.size() > 0) {
                    update_adapter = new UpdateRequireAppsAdapter(UpdateCheckerActivity.this, array_update_requires);
                    app_list.setAdapter(update_adapter);
                }
                app_open_count = app_open_count + 1;
                StoredPreferencesValue.setAppOpenCount("app_open_count", app_open_count, UpdateCheckerActivity.this);
            } else {
                rel_refresh.setVisibility(View.GONE);
                sqlite_update_apps.deleteAllAppsData();
                if (app_open_count == 4) {
                    app_open_count = 1;
                } else if (app_open_count == 0) {
                    app_open_count = app_open_count + 1;
                }
                StoredPreferencesValue.setAppOpenCount("app_open_count", app_open_count, UpdateCheckerActivity.this);
                CheckUpdateList();
            }
            // Tapping the small loading indicator toggles it, and reopens the progress dialog if
            // one exists and is hidden. This is how a dialog closed with Hide is brought back.
            av_loading_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (av_loading_view.getVisibility() == View.GONE) {
                        showProgressBar();
                    } else {
                        dismissProgressBar();
                    }
                    if (custom_progress_dialog != null && !custom_progress_dialog.isShowing()) {
                        custom_progress_dialog.show();
                    }
                }
            });
            app_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                    // Position i indexes array_update_requires, the same list the adapter was
                    // built from, so the clicked row and the row read here match.
                    String app_name = array_update_requires.get(i).app_name.trim();
                    String app_package = array_update_requires.get(i).app_package.trim();
                    String app_version = array_update_requires.get(i).app_version.trim();
                    String install_time = array_update_requires.get(i).install_time.trim();
                    String last_update_time = array_update_requires.get(i).last_update_time.trim();
                    String check_update = array_update_requires.get(i).check_update.trim();
                    String target_sdk_version = array_update_requires.get(i).target_sdk_version.trim();
                    String app_path = array_update_requires.get(i).app_path.trim();
                    String[] require_permissions = array_update_requires.get(i).require_permissions;
                    Bitmap icon_bitmap = array_update_requires.get(i).icon_bitmap;

                    if (icon_bitmap == null) {
                        icon_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_commen);
                    }
                    // The icon is also kept as PNG bytes. PNG is lossless, so the quality value of
                    // 100 has no effect on it.
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    icon_bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    byte[] byte_data = stream.toByteArray();

                    if (app_name == null) {
                        app_name = "-";
                    }
                    if (app_package == null) {
                        app_package = "-";
                    }
                    if (app_version == null) {
                        app_version = "-";
                    }
                    if (install_time == null) {
                        install_time = "-";
                    }
                    if (last_update_time == null) {
                        last_update_time = "-";
                    }
                    if (target_sdk_version == null) {
                        target_sdk_version = "-";
                    }
                    if (app_path == null) {
                        app_path = "-";
                    }
                    if (require_permissions == null) {
                        require_permissions = new String[]{"-"};
                    }
                    if (byte_data == null) {
                        byte_data = null;
                    }

                    // Details are kept in static fields on EUGeneralHelper, not in the Intent.
                    // ApkInfoScreen looks the package up and hands it to ApkInfo.
                    EUGeneralHelper.app_name = app_name.trim();
                    EUGeneralHelper.app_package = app_package.trim();
                    EUGeneralHelper.app_version = app_version.trim();
                    EUGeneralHelper.install_time = install_time.trim();
                    EUGeneralHelper.last_update_time = last_update_time.trim();
                    EUGeneralHelper.check_update = check_update.trim();
                    EUGeneralHelper.target_sdk_version = target_sdk_version.trim();
                    EUGeneralHelper.app_path = app_path.trim();
                    EUGeneralHelper.require_permissions = require_permissions;
                    EUGeneralHelper.icon_byte = byte_data;
                    EUGeneralHelper.icon_bitmap = icon_bitmap;
                    ApkInfoScreen();
                }
            });
            // Clears the saved rows and the shown list before scanning again from the first
            // package, so the database holds only results from the new scan.
            rel_refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The button is hidden while the new scan runs. RefreshAdapter shows it again
                    // once the first hit arrives.
                    rel_refresh.setVisibility(View.GONE);
                    sqlite_update_apps.deleteAllAppsData();
                    app_counter = 0;
                    update_app_list.clear();
                    app_list.setAdapter(null);
                    CheckUpdateList();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves the package again, with permissions. If the app was uninstalled since the scan,
     * NameNotFoundException returns here without opening ApkInfo.
     */
    private void ApkInfoScreen() {
        try {
            EUGeneralHelper.selected_package_info = package_manager.getPackageInfo(EUGeneralHelper.app_package, PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }
        Intent intent = new Intent(UpdateCheckerActivity.this, ApkInfo.class);
        startActivity(intent);
    }

    /**
     * Reloads the ad unit ids and ad_type from FastSave on every resume. ad_type must be set
     * before AdMobConsent runs, because every ad method branches on it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        EUGeneralHelper.ad_mob_banner_ad_id = FastSave.getInstance().getString(EUGeneralHelper.banner_code, "");
        EUGeneralHelper.ad_mob_interstitial_ad_id = FastSave.getInstance().getString(EUGeneralHelper.interstitial_code, "");
        EUGeneralHelper.ad_mob_native_ad_id = FastSave.getInstance().getString(EUGeneralHelper.native_code, "");
        EUGeneralHelper.ad_mob_reward_ad_id = FastSave.getInstance().getString(EUGeneralHelper.reward_code, "");
        EUGeneralHelper.ad_mob_open_ads_ad_id = FastSave.getInstance().getString(EUGeneralHelper.open_code, "");
        EUGeneralHelper.ad_type = FastSave.getInstance().getString(EUGeneralHelper.adtype, "");
        EUGeneralHelper.ad_mob_pub_id = FastSave.getInstance().getString(EUGeneralHelper.pub_id_code, "");
        AdMobConsent();
    }

    /**
     * Both indicator methods tolerate a null view, and they set visibility before animating.
     */
    public void showProgressBar() {
        if (av_loading_view != null) {
            av_loading_view.setVisibility(View.VISIBLE);
            av_loading_view.smoothToShow();
        }
    }

    public void dismissProgressBar() {
        if (av_loading_view != null) {
            av_loading_view.setVisibility(View.GONE);
            av_loading_view.smoothToHide();
        }
    }

    /**
     * Builds and shows a new dialog on each call. UpdateCheckTask calls this only when no dialog
     * exists yet.
     */
    public void showUpdateProgressBar() {
        MyProgressDialog();
    }

    /**
     * Does nothing when the dialog was never created, as on cached opens or with an empty package
     * list.
     */
    public void dismissUpdateProgressBar() {
        if (custom_progress_dialog != null) {
            custom_progress_dialog.dismiss();
        }
    }

    /**
     * Runs on the AsyncTask's background thread. The lookup is subscribed on the io scheduler and
     * observed on the main thread, so showResult runs on the UI thread. An error is passed on as
     * its message, which is not "true", so it counts as no update and the chain keeps going.
     */
    private void checkIsUpdateAvailable(String package_name, PackageInfo package_info) {
        if (isUpdateCheck) {
            if (rxMagneto != null) {
                rxMagneto.isUpgradeAvailable(package_name)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(update_val -> showResult("Update Available", update_val.toString(), package_info),
                                error -> showResult("Error", error.getMessage(), package_info));
            }
        }
    }

    /**
     * Handles one package's answer. A hit is added to update_app_list and stored in the table. In
     * both branches, CheckUpdateList is called to dispatch the next package before the progress
     * views are updated.
     */
    private void showResult(String title, String result, PackageInfo package_info) {
        try {
            // Only the text "true", in any letter case, marks an update. Any other value,
            // including null or an error message, is treated as up to date.
            if ("true".equalsIgnoreCase(result)) {
                is_update_available = true;
            } else {
                is_update_available = false;
            }
            if (is_update_available) {
                Log.e("Update", "Update Available...");
                Log.e("Update App", String.valueOf(package_info.packageName));
                update_app_list.add(package_info);
                String app_name = package_manager.getApplicationLabel(package_info.applicationInfo).toString();
                String app_package = package_info.packageName;
                String app_version = package_info.versionName;
                String install_time = EUGeneralClass.setDateFormat(package_info.firstInstallTime);
                String last_update_time = EUGeneralClass.setDateFormat(package_info.lastUpdateTime);
                String target_sdk_version = Integer.toString(package_info.applicationInfo.targetSdkVersion);
                String app_path = package_info.applicationInfo.sourceDir.trim();
                String[] require_permissions = package_info.requestedPermissions;
                Drawable icon_drawable = package_manager.getApplicationIcon(package_info.applicationInfo);
                Bitmap icon_bitmap = drawableToBitmap(icon_drawable);
                if (icon_bitmap == null) {
                    icon_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_commen);
                }
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                icon_bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] byte_data = stream.toByteArray();
                if (app_name == null) {
                    app_name = "-";
                }
                if (app_package == null) {
                    app_package = "-";
                }
                if (app_version == null) {
                    app_version = "-";
                }
                if (install_time == null) {
                    install_time = "-";
                }
                if (last_update_time == null) {
                    last_update_time = "-";
                }
                if (target_sdk_version == null) {
                    target_sdk_version = "-";
                }
                if (app_path == null) {
                    app_path = "-";
                }
                if (require_permissions == null) {
                    require_permissions = new String[]{"-"};
                }
                if (byte_data == null) {
                    byte_data = null;
                }
                if (byte_data != null) {
                    // byte_data comes from toByteArray, so it is non-null here and every hit is
                    // stored. The table therefore matches update_app_list for this scan.
                    sqlite_update_apps.InsertAppsData(app_name,
                            app_package,
                            app_version,
                            install_time,
                            last_update_time,
                            "Check Update " + "",
                            target_sdk_version,
                            app_path,
                            require_permissions,
                            byte_data
                    );
                }
                CheckUpdateList();
            } else {
                Log.e("Update", "App is up-to-date...");
                CheckUpdateList();
            }
            // app_counter has already moved past the package just dispatched. With 50 packages,
            // the first answer shows 2 * 100 / 50 = 4 % and "2/50". The last answer finds
            // app_counter at 50 and shows 100 %. Integer division rounds down.
            int progressPercentage = (app_counter * 100 / all_app_list_size);
            Log.e("Finish Count :: ", String.valueOf(app_counter));
            Log.e("Progress % :: ", String.valueOf(progressPercentage) + " %");
            if (progress_txt_percentage != null) {
                progress_txt_percentage.setText(String.valueOf(progressPercentage) + " %");
            }
            if (progress_txt_progress_count != null) {
                // File.separator is "/" on Android, giving text such as 12/50.
                progress_txt_progress_count.setText(String.valueOf(app_counter) + File.separator + all_app_list_size);
            }
            if (liner_progress != null) {
                liner_progress.setProgress(progressPercentage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A BitmapDrawable hands back its own bitmap. Any other drawable is drawn onto a new ARGB_8888
     * bitmap of its intrinsic size. A drawable with no intrinsic size, such as a plain color, gets
     * a 1x1 bitmap instead.
     */
    public static Bitmap drawableToBitmap(Drawable icon_drawable) {
        Bitmap bitmap;
        if (icon_drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) icon_drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }
        if (icon_drawable.getIntrinsicWidth() <= 0 || icon_drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888); // Single color bitmap will be created of 1x1 pixel
        } else {
            bitmap = Bitmap.createBitmap(icon_drawable.getIntrinsicWidth(), icon_drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        icon_drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        icon_drawable.draw(canvas);
        return bitmap;
    }


    /**
     * One step of the scan chain: it dispatches the package at app_counter, advances the index,
     * then refreshes the list from update_app_list. The first call comes from onCreate or refresh
     * and every later one from showResult, so each answer starts exactly one new lookup.
     */
    public void CheckUpdateList() {
        // Computed before app_counter is advanced, so the call that dispatches the last package
        // does not end the scan.
        boolean is_scan_done = app_counter == all_app_list_size;
        if (app_counter < all_app_list_size) {
            isUpdateCheck = true;
            package_info = all_app_list.get(app_counter);
            package_name = package_info.applicationInfo.packageName;
            PackageManager packageManager = this.getPackageManager();
            PackageInfo packageInfo = null;
            try {
                // Flag 0 asks only for basic package info. A failed lookup leaves packageInfo
                // null, and version_name becomes "---".
                packageInfo = packageManager.getPackageInfo(package_name, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (packageInfo != null) {
                if (packageInfo.versionName != null) {
                    version_name = packageInfo.versionName;
                }
            } else {
                version_name = "---";
            }
            // update_check_task keeps only one task; the previous one is cancelled before the next
            // is created.
            if (update_check_task != null) {
                update_check_task.cancel(true);
                Log.e("Task :: ", "Task killed/cancel...");
            }
            update_check_task = new UpdateCheckTask();
            // execute runs onPreExecute on this thread before it returns, so onPreExecute still
            // sees the old app_counter. Because the increment comes after execute, onPreExecute
            // sees 0 only on the first dispatch.
            update_check_task.execute();
            app_counter = app_counter + 1;
        }
        Log.e("App Counter ::", String.valueOf(app_counter));
        // Once at least one hit exists, the list is rebuilt after every answer, not only at the
        // end, so hits appear while the scan is still running.
        if (update_app_list.size() > 0) {
            RefreshAdapter();
            txt_no_data.setVisibility(View.GONE);
        }
        // Runs once the last package's answer is in (the call that dispatches it does not count),
        // which also covers the empty-list case where both values are 0.
        if (is_scan_done) {
            Log.e("Available Apps :: ", String.valueOf(update_app_list.size()));
            if (update_check_task != null) {
                update_check_task.cancel(true);
                Log.e("Task :: ", "Task killed/cancel...");
            }
            dismissProgressBar();
            dismissUpdateProgressBar();
            if (update_app_list.size() == 0) {
                txt_no_data.setVisibility(View.VISIBLE);
            } else {
                txt_no_data.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rebuilds every row from update_app_list on each call, so the work grows with the number of
     * hits. Each icon goes through drawableToBitmap, a PNG byte array, and back to a Bitmap, so a
     * row carries both forms, like rows read from the database.
     */
    private void RefreshAdapter() {
        if (update_app_list.size() > 0) {
            array_update_requires.clear();
            for (int i = 0; i < update_app_list.size(); i++) {
                PackageInfo packageInfo = update_app_list.get(i);
                String app_name = package_manager.getApplicationLabel(packageInfo.applicationInfo).toString();
                String app_package = packageInfo.packageName;
                String app_version = packageInfo.versionName;
                String install_time = EUGeneralClass.setDateFormat(packageInfo.firstInstallTime);
                String last_update_time = EUGeneralClass.setDateFormat(packageInfo.lastUpdateTime);
                String target_sdk_version = Integer.toString(packageInfo.applicationInfo.targetSdkVersion);
                String app_path = packageInfo.applicationInfo.sourceDir.trim();
                String[] require_permissions = packageInfo.requestedPermissions;
                Drawable icon_drawable = package_manager.getApplicationIcon(packageInfo.applicationInfo);
                Bitmap icon_bitmap = drawableToBitmap(icon_drawable);
                if (icon_bitmap == null) {
                    icon_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_commen);
                }
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                icon_bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] byte_data = stream.toByteArray();
                if (app_name == null) {
                    app_name = "-";
                }
                if (app_package == null) {
                    app_package = "-";
                }
                if (app_version == null) {
                    app_version = "-";
                }
                if (install_time == null) {
                    install_time = "-";
                }
                if (last_update_time == null) {
                    last_update_time = "-";
                }
                if (target_sdk_version == null) {
                    target_sdk_version = "-";
                }
                if (app_path == null) {
                    app_path = "-";
                }
                if (require_permissions == null) {
                    require_permissions = new String[]{"-"};
                }
                if (byte_data == null) {
                    byte_data = null;
                }
                update_require_data = new UpdateRequireAppsClass();
                // These rows are not read from the table, so row_id is left at 0.
                update_require_data.row_id = 0;
                update_require_data.app_name = app_name.trim();
                update_require_data.app_package = app_package.trim();
                update_require_data.app_version = app_version.trim();
                update_require_data.install_time = install_time.trim();
                update_require_data.last_update_time = last_update_time.trim();
                update_require_data.check_update = "Check Update";
                update_require_data.target_sdk_version = target_sdk_version.trim();
                update_require_data.app_path = app_path.trim();
                update_require_data.require_permissions = require_permissions;
                update_require_data.icon_byte = byte_data;
                Bitmap app_icon = BitmapFactory.decodeByteArray(byte_data, 0, byte_data.length);
                update_require_data.icon_bitmap = app_icon;
                array_update_requires.add(update_require_data);
            }
        }
        // A new adapter is set each time instead of updating the old one. Showing rel_refresh lets
        // the user start a new scan.
        update_adapter = new UpdateRequireAppsAdapter(UpdateCheckerActivity.this, array_update_requires);
        update_adapter.notifyDataSetChanged();
        app_list.setAdapter(update_adapter);
        rel_refresh.setVisibility(View.VISIBLE);
    }


    /**
     * The dialog is not cancelable, so back does not close it. Hide dismisses it and toggles the
     * small indicator, through which the dialog can be reopened. The progress views are kept in
     * fields that showResult keeps updating even while the dialog is hidden.
     */
    public void MyProgressDialog() {
        custom_progress_dialog = new Dialog(UpdateCheckerActivity.this, R.style.TransparentBackground);
        custom_progress_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        custom_progress_dialog.setContentView(R.layout.dialog_progress);
        custom_progress_dialog.setCancelable(false);
        progress_btn_hide = (Button) custom_progress_dialog.findViewById(R.id.dialog_progress_btn_hide);
        progress_txt_header = (TextView) custom_progress_dialog.findViewById(R.id.dialog_progress_txt_header);
        progress_txt_message = (TextView) custom_progress_dialog.findViewById(R.id.dialog_progress_txt_message);
        progress_txt_percentage = (TextView) custom_progress_dialog.findViewById(R.id.dialog_progress_txt_percentage);
        progress_txt_progress_count = (TextView) custom_progress_dialog.findViewById(R.id.dialog_progress_txt_count);
        liner_progress = (ProgressBar) custom_progress_dialog.findViewById(R.id.dialog_progress_linear);
        progress_header = "Checking for App Update";
        progress_message = "Processing Please Wait....";
        progress_txt_header.setText(progress_header);
        progress_txt_message.setText(progress_message);
        progress_btn_hide.setText("Hide");
        progress_btn_hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (av_loading_view.getVisibility() == View.GONE) {
                    showProgressBar();
                } else {
                    dismissProgressBar();
                }
                custom_progress_dialog.dismiss();
            }
        });
        custom_progress_dialog.show();
    }

    /**
     * Runs checkIsUpdateAvailable off the main thread for the package held in package_name and
     * package_info. It returns null, because the answer reaches showResult through the RxJava
     * subscription instead.
     */
    private class UpdateCheckTask extends AsyncTask<String, Integer, String> {
        protected String doInBackground(String... str) {
            try {
                checkIsUpdateAvailable(package_name, package_info);
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows progress only on the first dispatch of a scan. A dialog left from an earlier
            // scan, as after refresh, is shown again instead of being rebuilt.
            if (app_counter == 0) {
                if (custom_progress_dialog != null) {
                    custom_progress_dialog.show();
                } else {
                    showUpdateProgressBar();
                }
            }
        }
    }
}
