/*
 * Shows battery details in two groups. Health, technology, voltage and capacity are read once at
 * creation. Charge level, power source, charging state and temperature are refreshed by a receiver
 * for ACTION_BATTERY_CHANGED. SetInfoData creates the DeviceInformation and BatteryInfo helpers
 * before registering the receiver, because onReceive reads from both. Each broadcast turns the
 * plug extra into a label through GetChargingPlugState and updates the meter and text views, and
 * the fields keep the last values shown. Ads follow the same pattern as the sensor list: a banner
 * and a fresh interstitial manager on every resume, with back routed through the interstitial.
 */
package com.talverel.dev.softwareupdate;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talverel.dev.softwareupdate.appads.AdNetworkClass;
import com.talverel.dev.softwareupdate.appads.MyInterstitialAdsManager;
import com.talverel.dev.softwareupdate.classes.BatteryInfo;
import com.talverel.dev.softwareupdate.classes.DeviceInformation;

import eo.view.batterymeter.BatteryMeterView;

public class BatteryInfoActivity extends AppCompatActivity {
    /**
     * Static handle to the running screen, set in SetView and cleared when it is destroyed.
     */
    public static Activity battery_info_activity;
    BatteryMeterView battery_meter_view;
    TextView txt_health, txt_power_source, txt_charging_status, txt_battery_percentage, txt_temperature, txt_technology, txt_voltage, txt_capacity;
    MyInterstitialAdsManager interstitialAdManager;
    DeviceInformation deviceInformation;
    BatteryInfo batteryInfo;
    /**
     * Last values written to the views; plugged holds the raw EXTRA_PLUGGED value from the latest
     * broadcast.
     */
    int battery_percentage = 0;
    String power_source = "", charging_status = "", battery_health;
    float battery_temperature = 0.0f;
    String battery_technology = "";
    String battery_voltage = "";
    String battery_capacity = "";
    int plugged;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetView();
    }

    private void SetView() {
        setContentView(R.layout.activity_battery_info);
        battery_info_activity = this;
        EUGeneralHelper.is_show_open_ad = true;

        setUpActionBar();
        battery_meter_view = findViewById(R.id.battery_info_percentage);
        txt_health = findViewById(R.id.battery_info_txt_health);
        txt_power_source = findViewById(R.id.battery_info_txt_power_source);
        txt_charging_status = findViewById(R.id.battery_info_txt_charging_status);
        txt_battery_percentage = findViewById(R.id.battery_info_txt_percentage);
        txt_temperature = findViewById(R.id.battery_info_txt_temperature);
        txt_technology = findViewById(R.id.battery_info_txt_technology);
        txt_voltage = findViewById(R.id.battery_info_txt_voltage);
        txt_capacity = findViewById(R.id.battery_info_txt_capacity);

        SetInfoData();
    }

    private void SetInfoData() {
        deviceInformation = new DeviceInformation(this, BatteryInfoActivity.this);
        batteryInfo = new BatteryInfo(BatteryInfoActivity.this);
        // The health text is upper-cased for display.
        battery_health = deviceInformation.getBatteryHealth().toUpperCase();
        txt_health.setText(battery_health);
        battery_technology = deviceInformation.getBatteryTechnology();
        txt_technology.setText(battery_technology);
        // Units are appended for display, giving a voltage of 4200 the text "4200 mV".
        battery_voltage = deviceInformation.getBatteryVoltage() + " mV";
        txt_voltage.setText(battery_voltage);
        // The int cast drops the fraction before the unit is added, so a capacity of 3000.7 shows
        // as "3000 mAh".
        battery_capacity = (int) deviceInformation.getBatteryCapacity(BatteryInfoActivity.this) + " mAh";
        txt_capacity.setText(battery_capacity);

        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current state
        // at once. The dynamic fields are therefore filled without waiting for a change.
        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryReceiver, batteryFilter);
    }

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The default is 0 when the extra is absent. 0 matches none of the plug constants, so
            // it shows the unknown label.
            plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
            power_source = GetChargingPlugState(plugged);
            txt_power_source.setText(power_source);

            // Charging state comes from BatteryInfo rather than from this intent's extras.
            if (batteryInfo.isCharging()) {
                charging_status = getResources().getString(R.string.lbl_charging);
            } else {
                charging_status = getResources().getString(R.string.lbl_dis_charging);
            }
            txt_charging_status.setText(charging_status);

            // Temperature and percentage are read again from DeviceInformation on each broadcast
            // instead of from the intent, and the float is shown unformatted.
            battery_temperature = deviceInformation.getBatteryTemperature();
            txt_temperature.setText(String.valueOf(battery_temperature));

            battery_percentage = deviceInformation.getBatteryPercent();
            battery_meter_view.setChargeLevel(battery_percentage);
            // A percentage of 57 sets the meter to 57 and the text to "57 %".
            txt_battery_percentage.setText(battery_percentage + " %");
        }
    };

    /**
     * Maps a plug value to its label by exact equality. Any other value, including 0 or a value
     * that is not one of the four constants, gives the unknown label.
     */
    private String GetChargingPlugState(int chargePlug) {
        String charging_plug = "";
        if (chargePlug == BatteryManager.BATTERY_PLUGGED_AC) {
            charging_plug = getResources().getString(R.string.lbl_ac_power);
        } else if (chargePlug == BatteryManager.BATTERY_PLUGGED_USB) {
            charging_plug = getResources().getString(R.string.lbl_usb_power);
        } else if (chargePlug == BatteryManager.BATTERY_PLUGGED_WIRELESS) {
            charging_plug = getResources().getString(R.string.lbl_wireless_power);
        } else if (chargePlug == BatteryManager.BATTERY_PLUGGED_DOCK) {
            charging_plug = getResources().getString(R.string.lbl_dock_power);
        } else {
            charging_plug = getResources().getString(R.string.lbl_unknown);
        }

        return charging_plug;
    }

    private void setUpActionBar() {
        Toolbar mToolbar = findViewById(R.id.toolbar_actionbar);
        TextView toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_title.setText(getResources().getString(R.string.lbl_header_battery_info));
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        AdMobConsent();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(batteryReceiver);
        battery_info_activity = null;
        super.onDestroy();
    }

    private void AdMobConsent() {
        LoadBannerAd();
        LoadInterstitialAd();
    }

    private void LoadBannerAd() {
        AdNetworkClass.ShowBannerAd(BatteryInfoActivity.this, (RelativeLayout) findViewById(R.id.ad_layout));
    }

    private void LoadInterstitialAd() {
        // A new manager is built on every resume, replacing the one from the previous resume.
        interstitialAdManager = new MyInterstitialAdsManager(BatteryInfoActivity.this) {
            @Override
            public void onSuccessInterstitialAd() {
                // A shown interstitial finishes this screen from its callback and lowers the
                // shared interstitial flag.
                BackScreen();
                EUGeneralHelper.is_show_interstitial_ad = false;
            }

            @Override
            public void onFailedInterstitialAd() {
                // On failure the flag is raised again and the screen is not finished from this
                // callback.
                EUGeneralHelper.is_show_interstitial_ad = true;
            }
        };
    }

    @Override
    public void onBackPressed() {
        // Once onResume has run, the manager is non-null and back goes through the interstitial.
        // Without it, the screen finishes directly and the flag is raised.
        if (interstitialAdManager != null) {
            interstitialAdManager.ShowInterstitialAd(BatteryInfoActivity.this);
        } else {
            BackScreen();
            EUGeneralHelper.is_show_interstitial_ad = true;
        }

        // The default back handling runs in both branches.
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    private void BackScreen() {
        // Leaving this screen sets is_show_open_ad to true, matching the sensor list screen.
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }

}
