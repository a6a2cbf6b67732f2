/*
 * Shows a fixed set of device properties, one TextView per value, on a detail screen. onCreate
 * calls SetView, which inflates the layout, sets up the toolbar, binds every TextView and then
 * calls SetInfoData to read values from DeviceInformation and the default display. Toolbar, back
 * handling and the banner and interstitial ads loaded on each onResume follow the same flow as the
 * device features screen, sharing the static EUGeneralHelper flags.
 */
package com.talverel.dev.softwareupdate;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talverel.dev.softwareupdate.appads.AdNetworkClass;
import com.talverel.dev.softwareupdate.appads.MyInterstitialAdsManager;
import com.talverel.dev.softwareupdate.classes.DeviceInformation;

public class DeviceInfoActivity extends AppCompatActivity {

    /**
     * Static reference to the latest instance, overwritten on every creation.
     */
    public static Activity device_info_activity;

    TextView txt_device_name, txt_model, txt_manufacturer, txt_device, txt_board, txt_hardware, txt_brand, txt_device_id, txt_language, txt_fingerprint, txt_usb_host;
    TextView txt_device_type, txt_network_type, txt_screen_resolution;
    MyInterstitialAdsManager interstitialAdManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SetView();
    }

    // region Set Activity View and Controls
    private void SetView() {

        setContentView(R.layout.activity_device_info);

        device_info_activity = this;

        EUGeneralHelper.is_show_open_ad = true;

        setUpActionBar();

        txt_device_name = findViewById(R.id.device_info_txt_device_name);
        txt_model = findViewById(R.id.device_info_txt_model);
        txt_manufacturer = findViewById(R.id.device_info_txt_manufacturer);
        txt_device = findViewById(R.id.device_info_txt_device);
        txt_board = findViewById(R.id.device_info_txt_board);
        txt_hardware = findViewById(R.id.device_info_txt_hardware);
        txt_brand = findViewById(R.id.device_info_txt_brand);
        txt_device_id = findViewById(R.id.device_info_txt_device_id);
        txt_language = findViewById(R.id.device_info_txt_language);
        txt_fingerprint = findViewById(R.id.device_info_txt_fingerprint);
        txt_usb_host = findViewById(R.id.device_info_txt_usb_host);
        txt_device_type = findViewById(R.id.device_info_txt_device_type);
        txt_network_type = findViewById(R.id.device_info_txt_network_type);
        txt_screen_resolution = findViewById(R.id.device_info_txt_screen_resolution);

        // Must follow the findViewById calls, since SetInfoData writes into these fields and they
        // are null before that.
        SetInfoData();
    }
    // endregion

    private void SetInfoData() {

        // Built with this activity as context; each getter below supplies the text for one
        // TextView.
        DeviceInformation mInfo = new DeviceInformation(DeviceInfoActivity.this);

        txt_device_name.setText(mInfo.getDeviceName());
        txt_model.setText(mInfo.getModel());
        txt_manufacturer.setText(mInfo.getManufacturer());
        txt_device.setText(mInfo.getDevice());
        txt_board.setText(mInfo.getBoard());
        txt_hardware.setText(mInfo.getHardware());
        txt_brand.setText(mInfo.getBuildBrand());
        txt_device_id.setText(mInfo.getAndroidId());
        txt_language.setText(mInfo.getLanguage());
        txt_fingerprint.setText(mInfo.getFingerprint());
        txt_device_type.setText(mInfo.getPhoneType());
        txt_network_type.setText(mInfo.getNetworkType());

        // A true result from hasUsbHost shows "Supported", anything else "Not Supported"; these two
        // strings are literals, not string resources.
        if (mInfo.hasUsbHost(DeviceInfoActivity.this) == true) {
            txt_usb_host.setText("Supported");
        } else {
            txt_usb_host.setText("Not Supported");
        }

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // getSize gives the display's usable area, which can leave out system decor such as a
        // navigation bar, so it may be smaller than the physical panel.
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        // Builds width then height, so a 1080 by 2220 area shows as "1080 * 2220 Pixels".
        txt_screen_resolution.setText(String.valueOf(width) + " * " + String.valueOf(height) + " " + "Pixels");
    }

    // region Set Top ActionBar
    private void setUpActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        TextView toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_title.setText(getResources().getString(R.string.lbl_header_device_info));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        // The built-in title is hidden because the custom title TextView already shows the header
        // text; the up arrow is enabled.
        actionBar.setDisplayHomeAsUpEnabled(true);
    }
    // endregion

    // region Set Option menu for actionbar
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }
    // endregion

    // region Set Option menu for actionbar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Sends the up arrow to onBackPressed so it takes the same path as the back key.
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
    // endregion

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, reloading the banner and replacing the interstitial manager.
        AdMobConsent();
    }

    private void AdMobConsent()
    {
        LoadBannerAd();
        LoadInterstitialAd();
    }

    private void LoadBannerAd()
    {
        RelativeLayout adLayout = findViewById(R.id.ad_layout);
        AdNetworkClass.ShowBannerAd(DeviceInfoActivity.this, adLayout);
    }

    private void LoadInterstitialAd()
    {
        // A success closes the screen and clears the shared interstitial flag; a failure only sets
        // the flag to true.
        interstitialAdManager = new MyInterstitialAdsManager(DeviceInfoActivity.this) {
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
        // Non-null once onResume has run; otherwise the screen closes at once and the interstitial
        // flag is set.
        if (interstitialAdManager != null) {
            interstitialAdManager.ShowInterstitialAd(DeviceInfoActivity.this);
        } else {
            BackScreen();
            EUGeneralHelper.is_show_interstitial_ad = true;
        }
        // Runs in both branches, and the transition is then switched off again.
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    /**
     * Sets the open-ad flag, finishes the activity and disables its exit animation.
     */
    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }
}
