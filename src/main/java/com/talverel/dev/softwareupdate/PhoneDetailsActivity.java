/*
 * Shows a read-only sheet of device facts: Build fields, the secure Android ID and a screen pixel
 * count, each in its own TextView. onCreate inflates the layout, sets up the toolbar, binds the
 * views and fills them once. The values are not refreshed on resume. Each onResume instead reloads
 * ad settings from FastSave into static EUGeneralHelper fields and runs the same consent and
 * banner chain used elsewhere. That chain either loads a banner into ad_layout, starts the consent
 * flow, or hides the ad area.
 */
package com.talverel.dev.softwareupdate;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;

public class PhoneDetailsActivity extends AppCompatActivity {
    /**
     * Holds the instance last created. It is assigned only in onCreate, not on resume.
     */
    public static Activity phone_details_activity;
    /**
     * These are bound in onCreate after setContentView and filled once by getDeviceInfo; nothing
     * else writes to them.
     */
    TextView txtBrand, txtManufacturer, txtModelNumber, txtBoard, txtHardware, txtSerialNo, txtAndroidId, txtScreenResolution, txtBootLoader, txtHost, txtUser;


    /* AdMob Start*/
    RelativeLayout rel_ad_layout;
    AdView adView;
    AdRequest banner_adRequest;

    AdManagerAdView adManagerAdView;
    AdManagerAdRequest banner_manager_request;
    /* AdMob End*/


    @Override
    public void onBackPressed() {
        // Hardware back and the toolbar up arrow both end in BackScreen, which sets
        // is_show_open_ad and plays the exit animation.
        super.onBackPressed();
        BackScreen();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstants.overridePendingTransitionEnter(this);
        setContentView(R.layout.activity_phone_info);
        phone_details_activity = PhoneDetailsActivity.this;
        EUGeneralHelper.is_show_open_ad = true;
        // Must follow setContentView, because the toolbar and title views come from the inflated
        // layout.
        initToolbar();

        //initialize xml text views
        txtBrand = (TextView) findViewById(R.id.device_txt_brand_name);
        txtManufacturer = (TextView) findViewById(R.id.device_txt_manufacturer);
        txtModelNumber = (TextView) findViewById(R.id.device_txt_model);
        txtBoard = (TextView) findViewById(R.id.device_txt_board);
        txtHardware = (TextView) findViewById(R.id.device_txt_hardware);
        txtSerialNo = (TextView) findViewById(R.id.device_txt_serial_no);
        txtAndroidId = (TextView) findViewById(R.id.device_txt_android_id);
        txtScreenResolution = (TextView) findViewById(R.id.device_txt_screen_resolution);
        txtBootLoader = (TextView) findViewById(R.id.device_txt_boot_loader);
        txtUser = (TextView) findViewById(R.id.device_txt_user);
        txtHost = (TextView) findViewById(R.id.device_txt_host);

        // Called only after all eleven views are bound; an unbound field here would throw, since
        // onCreate has no try block.
        getDeviceInfo();
    }


    //get device info and set to xml
    private void getDeviceInfo() {
        txtBrand.setText(Build.BRAND);
        txtManufacturer.setText(Build.MANUFACTURER);
        txtModelNumber.setText(Build.MODEL);
        txtBoard.setText(Build.BOARD);
        txtHardware.setText(Build.HARDWARE);
        txtSerialNo.setText(Build.SERIAL);

        // Read from the secure settings provider through this activity's ContentResolver.
        String android_id = Settings.Secure.getString(this.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        txtAndroidId.setText(android_id);

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // This is the width times the height as a float, not a "w x h" pair. For example, 1080 by
        // 1920 gives 2073600.0, shown as "2073600.0 Pixels". Float formatting switches to
        // E-notation from ten million pixels up.
        float screen_pixels = (float) outMetrics.widthPixels * (float) outMetrics.heightPixels;
        txtScreenResolution.setText(screen_pixels + " Pixels");

        txtBootLoader.setText(Build.BOOTLOADER);
        txtHost.setText(Build.HOST);
        txtUser.setText(Build.USER);
    }

    /**
     * Hides the toolbar's built-in title so only toolbar_title shows "Phone Details", and shows
     * the up arrow.
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        TextView txt_actionTitle = (TextView) findViewById(R.id.toolbar_title);
        txt_actionTitle.setText("Phone Details");

        setSupportActionBar(toolbar);
        final ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(false);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow takes the same onBackPressed path as the back key. The result still comes
        // from the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onResume() {
        try {
            // Ad IDs and flags are reread from FastSave on every resume, so changes saved while
            // away take effect. Any exception from the reads or the ad chain is swallowed.
            super.onResume();
            /* AdMob Start */
            EUGeneralHelper.ad_mob_banner_ad_id = FastSave.getInstance().getString(EUGeneralHelper.banner_code, "");
            EUGeneralHelper.ad_mob_interstitial_ad_id = FastSave.getInstance().getString(EUGeneralHelper.interstitial_code, "");
            EUGeneralHelper.ad_mob_native_ad_id = FastSave.getInstance().getString(EUGeneralHelper.native_code, "");
            EUGeneralHelper.ad_mob_reward_ad_id = FastSave.getInstance().getString(EUGeneralHelper.reward_code, "");
            EUGeneralHelper.ad_mob_open_ads_ad_id = FastSave.getInstance().getString(EUGeneralHelper.open_code, "");
            EUGeneralHelper.ad_type = FastSave.getInstance().getString(EUGeneralHelper.adtype, "");
            EUGeneralHelper.ad_mob_pub_id = FastSave.getInstance().getString(EUGeneralHelper.pub_id_code, "");
            AdMobConsent();
            /* AdMob End */
        } catch (Exception e) {
            e.toString();
        }
    }

    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        AppConstants.overridePendingTransitionExit(PhoneDetailsActivity.this);
    }

    /* AdMob Start */
    /* Call AdMob Consent Method */
    private void AdMobConsent() {
        // Hides ads when REMOVE_ADS is set or there is no connection. An EEA user without
        // ADS_CONSENT_SET goes to DoConsentProcess, leaving the ad layout untouched. Everyone else
        // continues to AdsProcess.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(PhoneDetailsActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        /* Load Method */
                        AdsProcess();
                    } else {
                        /* Consent Method */
                        EUGeneralClass.DoConsentProcess(PhoneDetailsActivity.this, PhoneDetailsActivity.this);
                    }
                } else {
                    /* Load Method */
                    AdsProcess();
                }
            } else {
                /* HideViews */
                HideViews();
            }
        } else {
            /* HideViews */
            HideViews();
        }

    }

    private void AdsProcess() {
        // Loads the banner only when GOOGLE_PLAY_STORE_USERS_ONLY is true; with the default false,
        // the ad area is hidden.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
            LoadAdMobBannerAd();
        } else {
            /* HideViews */
            HideViews();
        }
    }

    /**
     * Finds ad_layout itself rather than relying on the field, which is null until a banner has
     * been loaded.
     */
    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    /**
     * ad_type picks the pair: "1" gives AdView plus AdRequest, and "2" gives AdManagerAdView plus
     * AdManagerAdRequest. Other values build no request and add no view.
     */
    private void LoadAdMobBannerAd() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        // The npa=1 extras bundle is passed to AdMobAdapter only in the non-personalized branch.
        // Otherwise a plain request is built.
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
            adView = new AdView(PhoneDetailsActivity.this);
            AdSize adSize = getAdSize();
            adView.setAdSize(adSize);
            adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
            adView.loadAd(banner_adRequest);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.removeAllViews();
            rel_ad_layout.addView(adView, params);
        } else if (EUGeneralHelper.ad_type.equals("2")) {
            adManagerAdView = new AdManagerAdView(PhoneDetailsActivity.this);
            AdSize adSize = getAdSize();
            adManagerAdView.setAdSize(adSize);
            adManagerAdView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
            adManagerAdView.loadAd(banner_manager_request);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.removeAllViews();
            rel_ad_layout.addView(adManagerAdView, params);
        }
    }

    /**
     * The banner width in dp is derived from the screen. On API 30 and above it comes from
     * screenWidthDp. Earlier versions divide widthPixels by density; for example, 720 px at
     * density 2.0 gives a 360 dp anchored adaptive size.
     */
    private AdSize getAdSize() {
        //Determine the screen width to use for the ad width.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {

            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, getResources().getConfiguration().screenWidthDp);
        } else {

            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            float density = outMetrics.density;
            float adWidthPixels = outMetrics.widthPixels;
            int adWidth = (int) (adWidthPixels / density);
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        }
    }
    /* AdMob End */
}
