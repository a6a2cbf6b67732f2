/*
 * Shows a one-time list of OS and device details read from DeviceInformation, plus a system uptime
 * clock refreshed every second. onCreate calls SetView, which binds the toolbar and text views and
 * then calls SetInfoData to fill them and start the clock. onResume reloads the banner and builds
 * an interstitial manager. onBackPressed shows that interstitial before leaving, and the toolbar
 * up arrow goes through the same path.
 */
package com.talverel.dev.softwareupdate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talverel.dev.softwareupdate.appads.AdNetworkClass;
import com.talverel.dev.softwareupdate.appads.MyInterstitialAdsManager;
import com.talverel.dev.softwareupdate.classes.DeviceInformation;

public class SystemInfoActivity extends AppCompatActivity {

    /**
     * Static reference to the current instance, set in SetView.
     */
    public static Activity system_info_activity;
    TextView txt_android_no,
            txt_root,txt_sdk_version,
            txt_code_name,txt_security_patch_level,
            txt_build_number, txt_baseband,
            txt_java_vm,txt_kernel,txt_opengl_es,
            txt_root_access,txt_se_linux,
            txt_google_play_service,txt_system_up_time,txt_project_treble;

    /**
     * Handler and task that rewrite the uptime label every second; SetInfoData creates and starts
     * them.
     */
    Handler clock_handler;
    Runnable clock_runnable;
    MyInterstitialAdsManager interstitialAdManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetView();
    }

    private void SetView()
    {
        setContentView(R.layout.activity_system_info);
        system_info_activity = SystemInfoActivity.this;
        // The same static open-ad flag that BackScreen sets on exit.
        EUGeneralHelper.is_show_open_ad = true;
        setUpActionBar();

        txt_android_no = findViewById(R.id. system_info_txt_android_no);
        txt_root = findViewById(R.id.system_info_txt_root);
        txt_sdk_version = findViewById(R.id.system_info_txt_sdk_version);
        txt_code_name = findViewById(R.id.system_info_txt_code_name);
        txt_security_patch_level = findViewById(R.id.system_info_txt_security);
        txt_build_number = findViewById(R.id.system_info_txt_build_no);
        txt_baseband = findViewById(R.id.system_info_txt_baseband);
        txt_java_vm = findViewById(R.id.system_info_txt_java_vm);
        txt_kernel = findViewById(R.id.system_info_txt_kernel);
        txt_opengl_es = findViewById(R.id.system_info_txt_opengl);
        txt_root_access = findViewById(R.id.system_info_txt_root_access);
        txt_se_linux = findViewById(R.id.system_info_txt_se_linux);
        txt_google_play_service = findViewById(R.id.system_info_txt_google_play_service);
        txt_system_up_time = findViewById(R.id.system_info_txt_system_up_time);
        txt_project_treble = findViewById(R.id.system_info_txt_project_treble);
        SetInfoData();
    }

    @SuppressLint("SetTextI18n")
    private void SetInfoData()
    {
        // Built with the context only; the clock task below captures this local, so it must stay
        // effectively final.
        DeviceInformation deviceClass = new DeviceInformation(this);
        txt_android_no.setText("Android " + deviceClass.getOsVersion());
        // The root check is called separately here and again for the root access label, so both
        // labels depend on the same method.
        if (deviceClass.isDeviceRooted() != true){
            txt_root.setText("Root: Not Rooted");
        }else if(deviceClass.isDeviceRooted() == true){
            txt_root.setText("Root: Rooted");
        }
        txt_sdk_version.setText("SDK Version: " + deviceClass.getSdkVersion());
        txt_code_name.setText("Android "  + deviceClass.getOsVersion());
        txt_security_patch_level.setText(deviceClass.getSecurityPatchLevel());
        txt_build_number.setText(deviceClass.getBuildHost());
        txt_baseband.setText(deviceClass.getRadioVer());
        txt_java_vm.setText(deviceClass.systemProperty());
        txt_kernel.setText(deviceClass.readKernelVersion());
        txt_opengl_es.setText( deviceClass.openGlVersion(this));

        if (deviceClass.isDeviceRooted() == true){
            txt_root_access.setText("Rooted");
        }else {
            txt_root_access.setText("Not Rooted");
        }
        txt_se_linux.setText(deviceClass.isSeLinuxEnforcing());
        txt_google_play_service.setText( deviceClass.getPlayVersion(this));

        // SystemClock.uptimeMillis counts milliseconds since boot, not including deep sleep, and
        // formatTime's output goes to the label.
        long uptimeMillis = SystemClock.uptimeMillis();
        txt_system_up_time.setText(deviceClass.formatTime(uptimeMillis));

        clock_handler = new Handler();
        // Each run re-reads the uptime, updates the label and posts itself again one second later,
        // so the single post below keeps the clock going.
        clock_runnable = new Runnable(){
            @Override
            public void run() {
                long uptimeMillis = SystemClock.uptimeMillis();
                txt_system_up_time.setText(deviceClass.formatTime(uptimeMillis));
                clock_handler.postDelayed(this, 1000);
            }
        };
        // The first tick comes one second after the initial value set above.
        clock_handler.postDelayed(clock_runnable, 1000);

        txt_project_treble.setText(deviceClass.getTreble(this));


    }

    /**
     * Hides the built-in title, shows the header string in the custom toolbar_title view, and
     * enables the up arrow.
     */
    private void setUpActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        TextView txt_action_bar_title = findViewById(R.id.toolbar_title);
        String action_bar_title = getResources().getString(R.string.lbl_header_system_info);
        txt_action_bar_title.setText(action_bar_title);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow goes through onBackPressed, so it gets the same interstitial handling as
        // the back key.
        if (id == android.R.id.home)
        {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, reloading the banner and replacing the interstitial manager.
        AdMobConsent();
    }

    @Override
    protected void onDestroy() {
        // The clock keeps ticking while the screen exists and stops with it.
        clock_handler.removeCallbacks(clock_runnable);
        super.onDestroy();
    }
    private void AdMobConsent() {
        LoadBannerAd();LoadInterstitialAd();
    }

    private void LoadBannerAd() {
        RelativeLayout rl_ad_layout = findViewById(R.id.ad_layout);
        AdNetworkClass.ShowBannerAd(SystemInfoActivity.this, rl_ad_layout);
    }

    private void LoadInterstitialAd() {
        // A successful interstitial closes the screen through BackScreen and clears
        // is_show_interstitial_ad; a failed one sets the flag to true.
        interstitialAdManager = new MyInterstitialAdsManager(SystemInfoActivity.this) {
            @Override
            public void onSuccessInterstitialAd() {
                BackScreen();
                EUGeneralHelper.is_show_interstitial_ad = false;
            }

            @Override
            public void onFailedInterstitialAd() {
                EUGeneralHelper.is_show_interstitial_ad = true;
            }
        };
    }

    @Override
    public void onBackPressed() {
        // The else branch covers a back press before any manager exists, closing the screen
        // directly.
        if (interstitialAdManager != null)
            interstitialAdManager.ShowInterstitialAd(SystemInfoActivity.this);
        else {
            BackScreen();
            EUGeneralHelper.is_show_interstitial_ad = true;
        }
        // Called in both branches; the zero arguments turn off the transition animation.
        super.onBackPressed();
        overridePendingTransition(0,0);
    }

    /**
     * Sets the open-ad flag, then finishes without a transition animation.
     */
    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }
}
