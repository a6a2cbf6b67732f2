/*
 * Lists the device's non-system installed packages in a RecyclerView and, when a row's
 * check-update control is tapped, asks for confirmation before opening that package's Play Store
 * details page. onCreate takes one snapshot of the installed packages, and GetInstalledAppsTask
 * turns each non-system PackageInfo into an InstalledAppsData in array_all_apps off the main
 * thread. It then posts message 0 to data_handler, which binds the adapter or shows the
 * empty-state text on the main looper. Every onResume copies ad unit ids and the ad type from
 * FastSave into EUGeneralHelper statics and runs the consent chain, which may load a banner and an
 * interstitial. Leaving by the back key or the toolbar arrow goes through onBackPressed, which
 * shows a loaded interstitial first when allowed and otherwise calls BackScreen at once.
 */
package com.talverel.dev.softwareupdate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.appizona.yehiahd.fastsave.FastSave;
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
import com.talverel.dev.softwareupdate.adapter.InstalledAppsAdapter;
import com.talverel.dev.softwareupdate.classes.InstalledAppsData;

import java.util.ArrayList;
import java.util.List;

public class InstalledAppsActivity extends AppCompatActivity {

    /**
     * Created only in data_handler once the scan has produced at least one app; it stays null
     * until then and when the list is empty.
     */
    InstalledAppsAdapter adapter_installed_apps;

    /**
     * Filled by GetInstalledAppsTask on a worker thread and read on the main thread by
     * data_handler and the row click callback, whose adapter positions index straight into this
     * list.
     */
    ArrayList<InstalledAppsData> array_all_apps = new ArrayList<>();

    /**
     * Scratch holder reassigned for every qualifying package in the scan loop; each fresh instance
     * is what gets appended to array_all_apps.
     */
    InstalledAppsData all_apps;

    LottieAnimationView lottie_anim_view;
    GetInstalledAppsTask get_apps_data_task;

    TextView txt_no_data;
    RecyclerView rv_apps;

    /**
     * packageList is captured once in onCreate with GET_ACTIVITIES and the task walks that
     * snapshot, so packages installed afterwards appear only when the activity is created again.
     */
    PackageManager packageManager;
    List<PackageInfo> packageList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The package list must be read before the task is executed, because doInBackground
        // iterates packageList directly and does not fetch it itself.
        super.onCreate(savedInstanceState);
        AppConstants.overridePendingTransitionEnter(InstalledAppsActivity.this);
        setContentView(R.layout.activity_installed_apps);

        // Keeps this instance in a static field so code outside this class can reach the running
        // screen.
        installed_apps_activity = this;
        // is_show_open_ad is set true on entry and on every exit path here, and false only after
        // an interstitial is displayed.
        EUGeneralHelper.is_show_open_ad = true;

        initToolbar();

        packageManager = getPackageManager();
        packageList = packageManager.getInstalledPackages(PackageManager.GET_ACTIVITIES);

        txt_no_data = findViewById(R.id.installed_apps_txt_no_data);
        // Both the empty-state text and the animation start hidden; onPreExecute shows the
        // animation and the handler or onPostExecute hides it again.
        txt_no_data.setVisibility(View.GONE);

        lottie_anim_view = findViewById(R.id.animation_view);
        lottie_anim_view.setVisibility(View.GONE);

        rv_apps = findViewById(R.id.installed_apps_rv_apps);
        rv_apps.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        rv_apps.setLayoutManager(mLayoutManager);

        get_apps_data_task = new GetInstalledAppsTask();
        get_apps_data_task.execute();
    }

    /**
     * The title is written into the custom toolbar_title TextView, so the action bar's own title
     * is turned off; enabling the up arrow makes android.R.id.home reach onOptionsItemSelected.
     */
    private void initToolbar() {

        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        TextView txt_page_title = findViewById(R.id.toolbar_title);
        txt_page_title.setText(getResources().getString(R.string.lbl_header_update_checker));
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
    }

    /**
     * Inflates blank_menu; the only item this screen reacts to is the home arrow handled below.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow is routed through onBackPressed so it follows the same
        // interstitial-and-exit path as the hardware back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A package counts as system when the FLAG_SYSTEM bit is set in its flags; for example flags
     * 0x81 AND FLAG_SYSTEM (0x1) gives 1, so that package is left out of the list.
     */
    private boolean isSystemPackage(PackageInfo pkgInfo) {
        return (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * Building array_all_apps happens in doInBackground; completion is signalled through
     * data_handler message 0 rather than through the String result, which is always null.
     */
    public class GetInstalledAppsTask extends AsyncTask<String, Void, String> {

        @Override
        public String doInBackground(String... params) {

            try {

                // Clearing first keeps a repeated run from appending duplicates of every package.
                array_all_apps.clear();

                // For each non-system package it collects label, package name, version and icon,
                // falling back to the lbl_dash string for a null text value and to the launcher
                // icon when ApplicationInfo is missing.
                for (PackageInfo packageInfo : packageList) {

                    if (!isSystemPackage(packageInfo)) {

                        String app_name, app_package, app_version, app_install_time, app_update_time;
                        Drawable app_icon;

                        if (packageInfo.applicationInfo != null) {
                            app_name = packageManager.getApplicationLabel(packageInfo.applicationInfo).toString();
                        } else {
                            app_name = getResources().getString(R.string.lbl_dash);
                        }

                        if (packageInfo.packageName != null) {
                            app_package = packageInfo.packageName;
                        } else {
                            app_package = getResources().getString(R.string.lbl_dash);
                        }

                        if (packageInfo.versionName != null) {
                            app_version = packageInfo.versionName;
                        } else {
                            app_version = getResources().getString(R.string.lbl_dash);
                        }

                        if (packageInfo.applicationInfo != null) {
                            app_icon = packageManager.getApplicationIcon(packageInfo.applicationInfo);
                        } else {
                            app_icon = getResources().getDrawable(R.drawable.ic_launcher);
                        }

                        // firstInstallTime and lastUpdateTime are millisecond timestamps;
                        // EUGeneralClass.setDateFormat turns them into the display strings, and
                        // the format is decided there.
                        app_install_time = EUGeneralClass.setDateFormat(packageInfo.firstInstallTime);
                        app_update_time = EUGeneralClass.setDateFormat(packageInfo.lastUpdateTime);

                        all_apps = new InstalledAppsData();

                        // Every text field is trimmed when stored, so the trim calls in the click
                        // handler work on values that are already trimmed.
                        all_apps.app_name = app_name.trim();
                        all_apps.app_package = app_package.trim();
                        all_apps.app_version = app_version.trim();
                        all_apps.install_time = app_install_time.trim();
                        all_apps.last_update_time = app_update_time.trim();
                        all_apps.icon_drawable = app_icon;
                        // The whole PackageInfo is kept alongside the copied fields so readers of
                        // the row data can still reach anything not copied.
                        all_apps.packageInfo = packageInfo;

                        array_all_apps.add(all_apps);
                    }
                }
                // Sent only after the loop finishes; if any exception escapes the loop, the catch
                // below prints it and the handler message is never sent, leaving the list unbound.
                data_handler.sendMessage(data_handler.obtainMessage(0));

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the main thread after doInBackground returns, so the animation is hidden even on
         * the exception path where no handler message went out.
         */
        @Override
        protected void onPostExecute(String result) {
            HideProgressBar();
        }

        /**
         * Runs on the main thread before the scan starts, making the loading animation visible.
         */
        @Override
        protected void onPreExecute() {
            ShowProgressBar();
        }
    }

    /**
     * Bound to the main looper, so messages sent from the worker thread are handled on the UI
     * thread; what 0 binds the results and what 99 only hides the animation.
     */
    private Handler data_handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    try {
                        // An empty list, as when every package is a system package, shows
                        // txt_no_data instead of creating an adapter.
                        if (array_all_apps.size() > 0) {

                            txt_no_data.setVisibility(View.GONE);

                            // The anonymous adapter subclass supplies the click behaviour; only a
                            // view with id row_installed_rel_check_update opens the dialog, and
                            // other clicked views are ignored.
                            adapter_installed_apps = new InstalledAppsAdapter(InstalledAppsActivity.this, array_all_apps) {

                                @Override
                                public void onInstalledListClickItem(int position, View view) {

                                    if (view.getId() == R.id.row_installed_rel_check_update) {

                                        // app_name holds the app's label, which becomes the
                                        // dialog header, while app_package holds the package id
                                        // used to build the store link.
                                        String app_name = array_all_apps.get(position).app_name.trim();
                                        String app_package = array_all_apps.get(position).app_package.trim();

                                        ConformDialog(app_name, app_package);
                                    }
                                }
                            };
                            rv_apps.setAdapter(adapter_installed_apps);

                        } else {

                            txt_no_data.setVisibility(View.VISIBLE);
                        }
                        HideProgressBar();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 99:
                    HideProgressBar();
                    break;
            }
        }
    };

    /**
     * Reuses the dialog_rate layout with the TransparentBackground style and no title bar,
     * overriding its header, message and button texts for this confirmation; Continue opens the
     * store page and Cancel only dismisses.
     */
    private void ConformDialog(String app_name, String app_package) {

        final Dialog dialog = new Dialog(InstalledAppsActivity.this, R.style.TransparentBackground);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rate);

        Button btn_yes, btn_no;
        btn_yes = dialog.findViewById(R.id.dialog_conform_btn_yes);
        btn_no = dialog.findViewById(R.id.dialog_conform_btn_no);

        TextView txt_header = dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView txt_message = dialog.findViewById(R.id.dialog_conform_txt_message);

        txt_header.setText(app_name);
        txt_message.setText("This function will redirect you to Google Play Store page for check update of this app.\n" + "\n" + "Are you sure you want to open google play-store?");

        btn_yes.setText("Continue");
        btn_no.setText("Cancel");

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the intent starts, so it is gone whether or not
                // starting the activity succeeds.
                dialog.dismiss();
                try {
                    // The package id becomes the id query parameter; for example com.example.app
                    // gives the details URL ending in ?id=com.example.app, and ACTION_VIEW lets
                    // whichever app handles that URL open it, with any exception in starting it
                    // caught and printed.
                    String url = "http://play.google.com/store/apps/details?id=" + app_package;
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Both toggles check for null, so a call made before onCreate assigns lottie_anim_view does
     * nothing.
     */
    public void ShowProgressBar() {
        if (lottie_anim_view != null) {
            lottie_anim_view.setVisibility(View.VISIBLE);
        }
    }

    public void HideProgressBar() {
        if (lottie_anim_view != null) {
            lottie_anim_view.setVisibility(View.GONE);
        }
    }

    /**
     * Banner state: only one of adView and adManagerAdView is created, chosen by ad_type, and that
     * view is added into the ad_layout container.
     */
    RelativeLayout rel_ad_layout;
    AdView adView;
    AdRequest banner_adRequest;
    AdManagerAdView adManagerAdView;
    AdManagerAdRequest banner_manager_request;

    /**
     * Interstitial state: each ad field is set by its load callback and cleared when loading fails
     * or once the ad has been shown, and the back-press path checks it for null.
     */
    AdRequest interstitial_adRequest;
    InterstitialAd ad_mob_interstitial;
    AdManagerAdRequest interstitial_manager_request;
    AdManagerInterstitialAd adManagerInterstitialAd;

    public static Activity installed_apps_activity;

    /**
     * Run from every onResume: with REMOVE_ADS set or no connection the ad container is hidden; an
     * EEA user whose consent is not yet recorded is sent through EUGeneralClass.DoConsentProcess
     * instead of loading ads, and everyone else goes on to AdsProcess.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(InstalledAppsActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        AdsProcess();
                    } else {
                        EUGeneralClass.DoConsentProcess(InstalledAppsActivity.this, InstalledAppsActivity.this);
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
     * Ads load only while GOOGLE_PLAY_STORE_USERS_ONLY is true; the banner is always requested,
     * and ad_type picks the interstitial loader, "1" for the AdMob classes and "2" for the Ad
     * Manager classes, while any other value loads no interstitial.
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
     * Builds the request for the current ad_type, attaching the extras bundle through AdMobAdapter
     * only when SHOW_NON_PERSONALIZE_ADS is set, then creates the matching banner view, sizes it
     * with getAdSize and adds it full width to ad_layout; an ad_type other than "1" or "2" creates
     * nothing.
     */
    private void LoadAdMobBannerAd() {

        Bundle extras = new Bundle();
        extras.putString("npa", "1");

        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
            if (EUGeneralHelper.ad_type.equals("1")) {
                banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else if (EUGeneralHelper.ad_type.equals("2")) {
                banner_manager_request = new AdManagerAdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            }
        } else {
            if (EUGeneralHelper.ad_type.equals("1")) {
                banner_adRequest = new AdRequest.Builder().build();
            } else if (EUGeneralHelper.ad_type.equals("2")) {
                banner_manager_request = new AdManagerAdRequest.Builder().build();
            }
        }

        if (EUGeneralHelper.ad_type.equals("1")) {
            adView = new AdView(InstalledAppsActivity.this);
            AdSize adSize = getAdSize();
            adView.setAdSize(adSize);
            adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
            adView.loadAd(banner_adRequest);

            RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
            rel_ad_layout.removeAllViews();
            rel_ad_layout.addView(adView, adParams);
        } else if (EUGeneralHelper.ad_type.equals("2")) {
            adManagerAdView = new AdManagerAdView(InstalledAppsActivity.this);
            AdSize adSize = getAdSize();
            adManagerAdView.setAdSize(adSize);
            adManagerAdView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
            adManagerAdView.loadAd(banner_manager_request);

            RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
            rel_ad_layout.removeAllViews();
            rel_ad_layout.addView(adManagerAdView, adParams);
        }
    }

    /**
     * Loading is asynchronous: the callback stores the ad for the back-press path or nulls the
     * field on failure, while an exception while building or starting the request is printed and
     * leaves the field as it was.
     */
    private void LoadAdMobInterstitialAd() {

        try {

            Bundle extras = new Bundle();
            extras.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                interstitial_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                interstitial_adRequest = new AdRequest.Builder().build();
            }

            InterstitialAd.load(this, EUGeneralHelper.ad_mob_interstitial_ad_id, interstitial_adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    ad_mob_interstitial = interstitialAd;
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    ad_mob_interstitial = null;
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same flow as LoadAdMobInterstitialAd for the Ad Manager classes, using the same
     * ad_mob_interstitial_ad_id unit id and filling adManagerInterstitialAd.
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

            AdManagerInterstitialAd.load(this, EUGeneralHelper.ad_mob_interstitial_ad_id, interstitial_manager_request, new AdManagerInterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(AdManagerInterstitialAd interstitialAd) {
                    adManagerInterstitialAd = interstitialAd;
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    adManagerInterstitialAd = null;
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns an anchored adaptive banner size for the current orientation from the screen width
     * in dp; below API 30 the width comes from display metrics, e.g. 1080 px at density 2.75 gives
     * 392.7, which the int cast truncates to 392.
     */
    private AdSize getAdSize() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, getResources().getConfiguration().screenWidthDp);
        } else {
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            float widthPixels = outMetrics.widthPixels;
            float density = outMetrics.density;
            int adWidth = (int) (widthPixels / density);
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        }
    }

    /**
     * Displays the interstitial for the current ad_type only when it is loaded and the whole
     * process is at least STARTED, that is in the foreground; otherwise it goes straight to
     * BackScreen, and an ad_type other than "1" or "2" does neither.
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
     * Registers callbacks so that dismissing the ad closes this screen through BackScreen and a
     * shown ad clears its field, which stops the same ad being shown twice; afterwards
     * is_show_open_ad is set false.
     */
    private void DisplayInterstitialAd() {
        if (EUGeneralHelper.ad_type.equals("1")) {
            if (ad_mob_interstitial != null) {
                ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Log.e("TAG", "The ad was dismissed.");
                        BackScreen();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.e("TAG", "The ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        ad_mob_interstitial = null;
                        Log.e("TAG", "The ad was shown.");
                    }
                });
            }
            ad_mob_interstitial.show(InstalledAppsActivity.this);
        } else if (EUGeneralHelper.ad_type.equals("2")) {
            if (adManagerInterstitialAd != null) {
                adManagerInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Log.e("TAG", "The ad was dismissed.");
                        BackScreen();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        Log.e("TAG", "The ad failed to show.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        adManagerInterstitialAd = null;
                        Log.e("TAG", "The ad was shown.");
                    }
                });
            }
            adManagerInterstitialAd.show(InstalledAppsActivity.this);
        }
        EUGeneralHelper.is_show_open_ad = false;
    }

    /**
     * Looks up ad_layout again because rel_ad_layout is assigned only when a banner was built, and
     * this path runs when no banner is loaded.
     */
    private void HideViews() {
        rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    /**
     * An interstitial is offered only when ads are not removed, the device is online and an ad
     * for the current ad_type is loaded; every other case calls BackScreen directly.
     */
    @Override
    public void onBackPressed() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(InstalledAppsActivity.this)) {
                if (EUGeneralHelper.ad_type.equals("1")) {
                    if (ad_mob_interstitial != null) {
                        ShowAdMobInterstitialAd();
                    } else {
                        BackScreen();
                    }
                } else if (EUGeneralHelper.ad_type.equals("2")) {
                    if (adManagerInterstitialAd != null) {
                        ShowAdMobInterstitialAd();
                    } else {
                        BackScreen();
                    }
                } else {
                    BackScreen();
                }
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    /**
     * Finishes the HomePage instance held in its static field, if any, as well as this screen,
     * and re-enables is_show_open_ad.
     */
    private void HomeScreen() {
        if (HomePage.home_activity != null) {
            HomePage.home_activity.finish();
        }
        EUGeneralHelper.is_show_open_ad = true;
        finish();
    }

    /**
     * Re-enables is_show_open_ad, finishes, and applies the exit transition matching the enter
     * transition used in onCreate.
     */
    private void BackProcess() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        AppConstants.overridePendingTransitionExit(InstalledAppsActivity.this);
    }

    /**
     * Picks HomeScreen when is_come_from_notification is set and BackProcess otherwise, then
     * clears the flag so it affects only one exit.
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
     * Reloads ad unit ids, ad type and publisher id from FastSave into EUGeneralHelper statics on
     * every resume, so AdMobConsent and the loaders always read the latest stored values.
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
}
