/*
 * Builds a screen that lists device capabilities as rows, each pairing a feature name with an
 * available or not-supported label. onCreate calls SetView, which inflates the layout, sets up the
 * toolbar and configures a vertical RecyclerView, then calls SetInfoData to fill array_features
 * and attach the adapter. The RecyclerView has to be set up before SetInfoData runs, because
 * SetInfoData sets the adapter on it. Each onResume requests a banner and builds a new
 * interstitial manager whose callbacks can close the screen. Static flags in EUGeneralHelper are
 * shared with other screens and are written here on creation, on leaving and on ad results.
 */
package com.talverel.dev.softwareupdate;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talverel.dev.softwareupdate.adapter.DeviceFeaturesAdapter;
import com.talverel.dev.softwareupdate.appads.AdNetworkClass;
import com.talverel.dev.softwareupdate.appads.MyInterstitialAdsManager;
import com.talverel.dev.softwareupdate.classes.DeviceFeaturesDetails;

import java.util.ArrayList;

public class DeviceFeaturesActivity extends AppCompatActivity {

    /**
     * Static reference to the latest instance, assigned in SetView; every new creation overwrites
     * it, and nothing in this class sets it back to null.
     */
    public static Activity device_features_activity;

    RecyclerView rv_features;
    DeviceFeaturesAdapter adapter_features;
    /**
     * Scratch slot reused by every region of SetInfoData; each region assigns a fresh object
     * before filling it, so rows already added to the list are not changed by later regions.
     */
    DeviceFeaturesDetails featuresData;
    /**
     * Rows handed to the adapter; their order on screen is the order of the add calls in
     * SetInfoData.
     */
    ArrayList<DeviceFeaturesDetails> array_features = new ArrayList<>();
    /**
     * Stays null until SetInfoData fetches it, so it must not be used before that call.
     */
    PackageManager mPackageManager = null;

    /**
     * Null until the first onResume and replaced on every resume; onBackPressed chooses its path
     * by whether this is still null.
     */
    MyInterstitialAdsManager interstitialAdManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SetView();
    }

    private void SetView() {

        setContentView(R.layout.activity_device_features);

        device_features_activity = this;

        // Raises the shared open-ad flag as soon as the screen is built; BackScreen raises it
        // again when the screen closes.
        EUGeneralHelper.is_show_open_ad = true;

        setUpActionBar();

        rv_features = findViewById(R.id.features_rv_data);
        // A LinearLayoutManager with no orientation argument lays rows out vertically.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(DeviceFeaturesActivity.this);
        rv_features.setLayoutManager(mLayoutManager);
        rv_features.setItemAnimator(new DefaultItemAnimator());
        // false lets the RecyclerView remeasure itself when its contents change, instead of
        // assuming a fixed size.
        rv_features.setHasFixedSize(false);

        // Must come after rv_features is assigned, since SetInfoData ends by setting the adapter
        // on it.
        SetInfoData();
    }

    private void SetInfoData() {

        mPackageManager = getPackageManager();

        // Clearing first means a repeat call rebuilds exactly one row per feature instead of
        // appending a second set.
        array_features.clear();

        ConnectivityManager cMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // getNetworkInfo can return null when the device has no network of this type, which the
        // Wi-Fi check below treats as not supported.
        NetworkInfo netInfo = cMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // region Wifi
        featuresData = new DeviceFeaturesDetails();
        // Names and status labels come from string resources, so they follow the device's locale.
        featuresData.feature_name = getResources().getString(R.string.lbl_wifi);
        // Unlike every other row, Wi-Fi is judged from the connectivity service rather than
        // PackageManager: null info or isAvailable() false both give the not-supported label.
        if (netInfo != null && netInfo.isAvailable())
        {
            featuresData.feature_status = getResources().getString(R.string.lbl_available);
        }
        else
        {
            featuresData.feature_status = getResources().getString(R.string.lbl_not_supported);
        }
        // Adds the Wi-Fi row first, so it is the top row on screen.
        array_features.add(featuresData);
        // endregion

        // region WiFi Direct
        featuresData = new DeviceFeaturesDetails();
        featuresData.feature_name = getResources().getString(R.string.lbl_wifi_direct);
        // hasSystemFeature reports what the device declares; true gives lbl_available and false
        // gives lbl_not_supported. Every region below repeats this pattern with its own feature
        // constant and name.
        if (mPackageManager.hasSystemFeature(PackageManager.FEATURE_WIFI_DIRECT))
        {
            featuresData.feature_status = getResources().getString(R.string.lbl_available);
        }
        else
        {
            featuresData.feature_status = getResources().getString(R.string.lbl_not_supported);
        }
        array_features.add(featuresData);
        // endregion

        // region Bluetooth
        featuresData = new DeviceFeaturesDetails();
        featuresData.feature_name = getResources().getString(R.string.lbl_bluetooth);
        // Classic Bluetooth is checked apart from Bluetooth LE below, so a device can show one as
        // available and the other as not supported.
        if (mPackageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH))
        {
            featuresData.feature_status = getResources().getString(R.string.lbl_available);
        }
        else
        {
            featuresData.feature_status = getResources().getString(R.string.lbl_not_supported);
        }
        array_features.add(featuresData);
        // endregion

        // region Bluetooth LE
        featuresData = new DeviceFeaturesDetails();
        featuresData.feature_name = getResources().getString(R.string.lbl_bluetooth_le);
        if (mPackageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
        {
            featuresData.feature_status = getResources().getString(R.string.lbl_available);
        }
        else
        {
            featuresData.feature_status = getResources().getString(R.string.lbl_not_supported);
        }
        array_features.add(featuresData);
        // endregion

        // region GPS
        featuresData = new DeviceFeaturesDetails();
        featuresData.feature_name = getResources().getString(R.string.lbl_gps);
        // Checks the GPS location feature only; a device that locates itself only through the
        // network shows this row as not supported.
        if (mPackageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS))
        {
            featuresData.feature_status = getResources().getString(R.string.lbl_available);
        }
        else
        {
            featuresData.feature_status = getResources().getString(R.string.lbl_not_supported);
        }
        array_features.add(featuresData);
        // endregion

        // region Camera Flash
        featuresData = new DeviceFeaturesDetails();
        featuresData.feature_name = getResources().getString(R.string.lbl_camera_flash);
        // Flash and front camera are separate feature flags, so each gets its own row and result.
        if (mPackageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH))
        {
            featuresData.feature_status = getResources().getString(R.string.lbl_available);
        }
        else
        {
            featuresData.feature_status = getResources().getString(R.string.lbl_not_supported);
        }
        array_features.add(featuresData);
        // endregion

        // region Camera Front
        featuresData = new DeviceFeaturesDetails();
        featuresData.feature_name = getResources().getString(R.string.lbl_camera_front);
        if (mPackageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT))
        {
            featuresData.feature_status = getResources().getString(R.string.lbl_available);
        }
        else
        {
            featuresData.feature_status = getResources().getString(R.string.lbl_not_supported);
        }
        array_features.add(featuresData);
        // endregion

        // region Microphone
        featuresData = new DeviceFeaturesDetails();
        featuresData.feature_name = getResources().getString(R.string.lbl_microphone);
        if (mPackageManager.hasSystemFeature(PackageManager.FEATURE_MICROPHONE))
        {
            featuresData.feature_status = getResources().getString(R.string.lbl_available);
        }
        else
        {
            featuresData.feature_status = getResources().getString(R.string.lbl_not_supported);
        }
        array_features.add(featuresData);
        // endregion

        // region NFC
        featuresData = new DeviceFeaturesDetails();
        featuresData.feature_name = getResources().getString(R.string.lbl_nfc);
        // The row reflects whether the device declares NFC, not whether NFC is currently switched
        // on.
        if (mPackageManager.hasSystemFeature(PackageManager.FEATURE_NFC))
        {
            featuresData.feature_status = getResources().getString(R.string.lbl_available);
        }
        else
        {
            featuresData.feature_status = getResources().getString(R.string.lbl_not_supported);
        }
        array_features.add(featuresData);
        // endregion

        // region USB Host
        featuresData = new DeviceFeaturesDetails();
        featuresData.feature_name = getResources().getString(R.string.lbl_usb_host);
        // USB host and USB accessory are two independent declarations and can differ on the same
        // device.
        if (mPackageManager.hasSystemFeature(PackageManager.FEATURE_USB_HOST))
        {
            featuresData.feature_status = getResources().getString(R.string.lbl_available);
        }
        else
        {
            featuresData.feature_status = getResources().getString(R.string.lbl_not_supported);
        }
        array_features.add(featuresData);
        // endregion

        // region USB Accessory
        featuresData = new DeviceFeaturesDetails();
        featuresData.feature_name = getResources().getString(R.string.lbl_usb_accessory);
        if (mPackageManager.hasSystemFeature(PackageManager.FEATURE_USB_ACCESSORY))
        {
            featuresData.feature_status = getResources().getString(R.string.lbl_available);
        }
        else
        {
            featuresData.feature_status = getResources().getString(R.string.lbl_not_supported);
        }
        array_features.add(featuresData);
        // endregion

        // region Multi Touch
        featuresData = new DeviceFeaturesDetails();
        featuresData.feature_name = getResources().getString(R.string.lbl_multitouch);
        // The multitouch feature is a distinct flag from basic touchscreen support, which this
        // screen does not list.
        if (mPackageManager.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH))
        {
            featuresData.feature_status = getResources().getString(R.string.lbl_available);
        }
        else
        {
            featuresData.feature_status = getResources().getString(R.string.lbl_not_supported);
        }
        array_features.add(featuresData);
        // endregion

        // region Low Latency Audio
        featuresData = new DeviceFeaturesDetails();
        featuresData.feature_name = getResources().getString(R.string.lbl_audio_low_latency);
        // Low-latency audio and professional audio are checked as separate flags, so each has its
        // own row.
        if (mPackageManager.hasSystemFeature(PackageManager.FEATURE_AUDIO_LOW_LATENCY))
        {
            featuresData.feature_status = getResources().getString(R.string.lbl_available);
        }
        else
        {
            featuresData.feature_status = getResources().getString(R.string.lbl_not_supported);
        }
        array_features.add(featuresData);
        // endregion

        // region Audio Output
        featuresData = new DeviceFeaturesDetails();
        featuresData.feature_name = getResources().getString(R.string.lbl_audio_output);
        if (mPackageManager.hasSystemFeature(PackageManager.FEATURE_AUDIO_OUTPUT))
        {
            featuresData.feature_status = getResources().getString(R.string.lbl_available);
        }
        else
        {
            featuresData.feature_status = getResources().getString(R.string.lbl_not_supported);
        }
        array_features.add(featuresData);
        // endregion

        // region Professional Audio
        featuresData = new DeviceFeaturesDetails();
        featuresData.feature_name = getResources().getString(R.string.lbl_professional_audio);
        if (mPackageManager.hasSystemFeature(PackageManager.FEATURE_AUDIO_PRO))
        {
            featuresData.feature_status = getResources().getString(R.string.lbl_available);
        }
        else
        {
            featuresData.feature_status = getResources().getString(R.string.lbl_not_supported);
        }
        array_features.add(featuresData);
        // endregion

        // region Consumer IR
        featuresData = new DeviceFeaturesDetails();
        featuresData.feature_name = getResources().getString(R.string.lbl_consumer_ir);
        if (mPackageManager.hasSystemFeature(PackageManager.FEATURE_CONSUMER_IR))
        {
            featuresData.feature_status = getResources().getString(R.string.lbl_available);
        }
        else
        {
            featuresData.feature_status = getResources().getString(R.string.lbl_not_supported);
        }
        array_features.add(featuresData);
        // endregion

        // region Gamepad Support
        featuresData = new DeviceFeaturesDetails();
        featuresData.feature_name = getResources().getString(R.string.lbl_gamepad_support);
        // Reports whether the device declares gamepad support as a feature.
        if (mPackageManager.hasSystemFeature(PackageManager.FEATURE_GAMEPAD))
        {
            featuresData.feature_status = getResources().getString(R.string.lbl_available);
        }
        else
        {
            featuresData.feature_status = getResources().getString(R.string.lbl_not_supported);
        }
        array_features.add(featuresData);
        // endregion

        // region HiFi Sensor
        featuresData = new DeviceFeaturesDetails();
        featuresData.feature_name = getResources().getString(R.string.lbl_hifi_sensor);
        if (mPackageManager.hasSystemFeature(PackageManager.FEATURE_HIFI_SENSORS))
        {
            featuresData.feature_status = getResources().getString(R.string.lbl_available);
        }
        else
        {
            featuresData.feature_status = getResources().getString(R.string.lbl_not_supported);
        }
        array_features.add(featuresData);
        // endregion

        // region Printing
        featuresData = new DeviceFeaturesDetails();
        featuresData.feature_name = getResources().getString(R.string.lbl_printing);
        if (mPackageManager.hasSystemFeature(PackageManager.FEATURE_PRINTING))
        {
            featuresData.feature_status = getResources().getString(R.string.lbl_available);
        }
        else
        {
            featuresData.feature_status = getResources().getString(R.string.lbl_not_supported);
        }
        array_features.add(featuresData);
        // endregion

        // region CDMA
        featuresData = new DeviceFeaturesDetails();
        featuresData.feature_name = getResources().getString(R.string.lbl_cdma);
        // CDMA and GSM are checked independently, so a device declaring both shows both as
        // available.
        if (mPackageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY_CDMA))
        {
            featuresData.feature_status = getResources().getString(R.string.lbl_available);
        }
        else
        {
            featuresData.feature_status = getResources().getString(R.string.lbl_not_supported);
        }
        array_features.add(featuresData);
        // endregion

        // region GSM
        featuresData = new DeviceFeaturesDetails();
        featuresData.feature_name = getResources().getString(R.string.lbl_gsm);
        if (mPackageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY_GSM))
        {
            featuresData.feature_status = getResources().getString(R.string.lbl_available);
        }
        else
        {
            featuresData.feature_status = getResources().getString(R.string.lbl_not_supported);
        }
        array_features.add(featuresData);
        // endregion

        // region Fingerprint
        featuresData = new DeviceFeaturesDetails();
        featuresData.feature_name = getResources().getString(R.string.lbl_fingerprint);
        // Uses the fingerprint feature flag, so the row shows hardware support, not whether a
        // fingerprint is enrolled.
        if (mPackageManager.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT))
        {
            featuresData.feature_status = getResources().getString(R.string.lbl_available);
        }
        else
        {
            featuresData.feature_status = getResources().getString(R.string.lbl_not_supported);
        }
        array_features.add(featuresData);
        // endregion

        // region App Widget
        featuresData = new DeviceFeaturesDetails();
        featuresData.feature_name = getResources().getString(R.string.lbl_app_widgets);
        if (mPackageManager.hasSystemFeature(PackageManager.FEATURE_APP_WIDGETS))
        {
            featuresData.feature_status = getResources().getString(R.string.lbl_available);
        }
        else
        {
            featuresData.feature_status = getResources().getString(R.string.lbl_not_supported);
        }
        array_features.add(featuresData);
        // endregion

        // region SIP
        featuresData = new DeviceFeaturesDetails();
        featuresData.feature_name = getResources().getString(R.string.lbl_sip);
        // The SIP API and SIP-based VOIP are separate flags and are checked in two regions.
        if (mPackageManager.hasSystemFeature(PackageManager.FEATURE_SIP))
        {
            featuresData.feature_status = getResources().getString(R.string.lbl_available);
        }
        else
        {
            featuresData.feature_status = getResources().getString(R.string.lbl_not_supported);
        }
        array_features.add(featuresData);
        // endregion

        // region SIP based VOIP
        featuresData = new DeviceFeaturesDetails();
        featuresData.feature_name = getResources().getString(R.string.lbl_sip_based_voip);
        if (mPackageManager.hasSystemFeature(PackageManager.FEATURE_SIP_VOIP))
        {
            featuresData.feature_status = getResources().getString(R.string.lbl_available);
        }
        else
        {
            featuresData.feature_status = getResources().getString(R.string.lbl_not_supported);
        }
        array_features.add(featuresData);
        // endregion

        if (array_features.size() > 0) {
            // A new adapter is created on each call and bound to the same array_features list.
            adapter_features = new DeviceFeaturesAdapter(DeviceFeaturesActivity.this, array_features);
            rv_features.setAdapter(adapter_features);
        }
    }

    /**
     * Fills the custom title TextView and turns off the built-in title so the text is not shown
     * twice; the up arrow enabled here arrives in onOptionsItemSelected as android.R.id.home.
     */
    private void setUpActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        TextView toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_title.setText(getResources().getString(R.string.lbl_header_device_features));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns the toolbar just passed to setSupportActionBar, so it is not
        // null here.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    // region Set Option menu for actionbar
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the blank_menu resource into the toolbar before the default handling runs.
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }
    // endregion

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // android.R.id.home is the up arrow; sending it to onBackPressed gives it the same
        // ad-then-close path as the system back key.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        // The up arrow is handled above, but the call still passes to the superclass, which gets
        // the final say on the return value.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so returning to this screen loads a banner again and replaces the
        // interstitial manager.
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
        // The banner is placed inside the ad_layout container of this screen's layout.
        AdNetworkClass.ShowBannerAd(DeviceFeaturesActivity.this, adLayout);
    }

    private void LoadInterstitialAd()
    {
        // Anonymous subclass that supplies the two result callbacks; a success closes the screen
        // through BackScreen, a failure only sets the flag.
        interstitialAdManager = new MyInterstitialAdsManager(DeviceFeaturesActivity.this) {
            @Override
            public void onSuccessInterstitialAd() {

                // Closes the screen first, then clears the shared interstitial flag.
                BackScreen();
                EUGeneralHelper.is_show_interstitial_ad = false;
            }
            @Override
            public void onFailedInterstitialAd() {
                // On failure the screen is not closed from here; the flag is set back to true.
                EUGeneralHelper.is_show_interstitial_ad = true;
            }
        };
    }

    @Override
    public void onBackPressed() {
        // Non-null whenever onResume has run; it asks the manager to show the ad and leaves
        // closing to its callbacks.
        if (interstitialAdManager != null) {
            interstitialAdManager.ShowInterstitialAd(DeviceFeaturesActivity.this);
        } else {
            // Without a manager the screen closes right away and the interstitial flag is set to
            // true.
            BackScreen();
            EUGeneralHelper.is_show_interstitial_ad = true;
        }
        // Runs in both branches, after the ad request or after BackScreen.
        super.onBackPressed();
        // Zero for both animations removes the enter and exit transition.
        overridePendingTransition(0, 0);
    }

    /**
     * Shared exit path: sets the open-ad flag, finishes the activity and switches off its
     * transition animation.
     */
    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }
}
