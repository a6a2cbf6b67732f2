/*
 * Shows the device's installed apps in two swipeable tabs, Installed and System, and may show a
 * banner ad under them. onCreate builds the toolbar first, because it fills txt_actionTitle, and
 * then the tabs, which keep changing that title. Each onResume reloads ad settings from FastSave
 * into static EUGeneralHelper fields. It then runs AdMobConsent, which either loads a banner into
 * ad_layout, starts the consent flow, or hides the layout. The static list_of_apps_activity and
 * EUGeneralHelper.is_show_open_ad are state shared with the wider app.
 */
package com.talverel.dev.softwareupdate;

import android.os.Build;
import android.os.Bundle;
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
import androidx.viewpager.widget.ViewPager;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.material.tabs.TabLayout;
import com.talverel.dev.softwareupdate.adapter.AppsPagerAdapter;

public class ListOfAppsActivity extends AppCompatActivity {
    String TAG = "ListOfAppsActivity ::";


    /**
     * Set in SetView and again in every onResume, so it always points at the latest created or
     * resumed instance.
     */
    public static ListOfAppsActivity list_of_apps_activity;

    ActionBar actionBar;
    TextView txt_actionTitle;

    AppsPagerAdapter tab_pager_adapter;
    ViewPager installed_apps_pager;
    TabLayout tabLayout;

    /* AdMob Start*/
    RelativeLayout rel_ad_layout;
    AdView adView;
    AdRequest banner_adRequest;

    AdManagerAdView adManagerAdView;
    AdManagerAdRequest banner_manager_request;
    /* AdMob End*/


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstants.overridePendingTransitionEnter(this);
        SetView();
    }

    /**
     * All of setup sits in one try. If a view is missing, the rest of setup is skipped and the
     * stack trace is printed instead of crashing.
     */
    private void SetView() {
        try {
            setContentView(R.layout.activity_list_of_apps);
            list_of_apps_activity = ListOfAppsActivity.this;
            EUGeneralHelper.is_show_open_ad = true;

            // This must run before setupActionbarTab, which writes to txt_actionTitle; in the
            // reverse order that write would throw and abort setup.
            setUpActionBar();
            setupActionbarTab();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The two tabs added here must match the pages AppsPagerAdapter serves. The adapter takes its
     * titles and page count from EUGeneralHelper, so tab positions 0 and 1 map to pager pages 0
     * and 1.
     */
    private void setupActionbarTab() {
        tabLayout = findViewById(R.id.apps_tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("Installed"));
        tabLayout.addTab(tabLayout.newTab().setText("System"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        installed_apps_pager = findViewById(R.id.pager_list);
        tab_pager_adapter = new AppsPagerAdapter(getSupportFragmentManager(), EUGeneralHelper.array_apps_tabs_title, EUGeneralHelper.apps_total_tabs);
        installed_apps_pager.setAdapter(tab_pager_adapter);
        // Swiping the pager selects the matching tab. That selection fires onTabSelected below, so
        // the title also updates for swipes, not just taps.
        installed_apps_pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Sets the title for the tab shown on open, since addOnTabSelectedListener is attached
        // after the first tab is already selected.
        txt_actionTitle.setText("Installed Apps");

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int tabPosition = tab.getPosition();
                installed_apps_pager.setCurrentItem(tab.getPosition());
                // Position 0 shows "Installed Apps" and 1 shows "System Apps". Any other position
                // leaves the title unchanged.
                if (tabPosition == 0) {
                    txt_actionTitle.setText("Installed Apps");
                } else if (tabPosition == 1) {
                    txt_actionTitle.setText("System Apps");
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        installed_apps_pager.setOffscreenPageLimit(0);
    }

    /**
     * The toolbar's own title is turned off, so the visible heading always comes from
     * txt_actionTitle; the up arrow reaches onOptionsItemSelected as android.R.id.home.
     */
    private void setUpActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        txt_actionTitle = findViewById(R.id.toolbar_title);
        txt_actionTitle.setText("List Of Apps");

        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();

    }

    /**
     * Sets is_show_open_ad back to true, closes the screen and plays the exit animation from
     * AppConstants after finish.
     */
    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        AppConstants.overridePendingTransitionExit(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow is routed through onBackPressed, so it takes the same exit path as
        // the hardware back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onResume() {
        try {
            // Runs on every resume, not only the first, so ad settings stored in FastSave while
            // the screen was away are picked up on return. Any exception in the reads or the ad
            // chain is caught and dropped.
            super.onResume();
            list_of_apps_activity = ListOfAppsActivity.this;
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

    /* AdMob Start */
    /* Call AdMob Consent Method */
    private void AdMobConsent() {
        // Ads are hidden when REMOVE_ADS is true or the device is offline. EEA users get a banner
        // only after ADS_CONSENT_SET. Otherwise DoConsentProcess runs and the ad layout is left as
        // it is. Non-EEA users go straight to AdsProcess.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS", false)) {
            if (EUGeneralClass.isOnline(ListOfAppsActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        /* Load Method */
                        AdsProcess();
                    } else {
                        /* Consent Method */
                        EUGeneralClass.DoConsentProcess(ListOfAppsActivity.this, ListOfAppsActivity.this);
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
        // A banner loads only when GOOGLE_PLAY_STORE_USERS_ONLY is true. With the default false,
        // the ad area is hidden.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false)) {
            LoadAdMobBannerAd();
        } else {
            /* HideViews */
            HideViews();
        }
    }

    /**
     * Looks up ad_layout each time, since this can run before LoadAdMobBannerAd has ever stored
     * it.
     */
    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
    }

    /**
     * Builds the request first and then the matching view. ad_type "1" uses AdView with AdRequest,
     * and "2" uses AdManagerAdView with AdManagerAdRequest. Any other value, including the empty
     * default, builds and adds nothing.
     */
    private void LoadAdMobBannerAd() {
        Bundle extras = new Bundle();
        // These extras are attached only when SHOW_NON_PERSONALIZE_ADS is true; they pass npa=1 to
        // the AdMob adapter.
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
            adView = new AdView(ListOfAppsActivity.this);
            AdSize adSize = getAdSize();
            adView.setAdSize(adSize);
            adView.setAdUnitId(EUGeneralHelper.ad_mob_banner_ad_id);
            adView.loadAd(banner_adRequest);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.removeAllViews();
            rel_ad_layout.addView(adView, params);
        } else if (EUGeneralHelper.ad_type.equals("2")) {
            adManagerAdView = new AdManagerAdView(ListOfAppsActivity.this);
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
     * On API 30 and above, the width comes from screenWidthDp. Below that it is computed from
     * pixels over density. For example, 1080 px at density 2.75 gives 392.7, truncated to a 392 dp
     * adaptive banner.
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
