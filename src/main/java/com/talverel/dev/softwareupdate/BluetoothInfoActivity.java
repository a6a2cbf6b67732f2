/*
 * Shows the facts of the device's Bluetooth adapter: name, address, state, scan mode, paired
 * devices and Bluetooth LE support. A device without Bluetooth shows the not-supported label.
 * Toolbar, banner and interstitial on back follow the other info screens.
 */
package com.talverel.dev.softwareupdate;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.pm.PackageManager;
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

public class BluetoothInfoActivity extends AppCompatActivity {

    /**
     * Holds the most recently created instance of this screen; it is set in SetView.
     */
    public static Activity bluetooth_info_activity;
    MyInterstitialAdsManager interstitialAdManager;
    TextView txt_name, txt_address, txt_state, txt_scan_mode, txt_paired_devices, txt_le_supported;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetView();
    }

    private void SetView() {
        setContentView(R.layout.activity_bluetooth_info);
        bluetooth_info_activity = BluetoothInfoActivity.this;
        // Sets the shared open-ad flag each time the screen is built; BackScreen sets it again on
        // the way out.
        EUGeneralHelper.is_show_open_ad = true;
        setUpActionBar();

        txt_name = findViewById(R.id.bluetooth_info_txt_name);
        txt_address = findViewById(R.id.bluetooth_info_txt_address);
        txt_state = findViewById(R.id.bluetooth_info_txt_state);
        txt_scan_mode = findViewById(R.id.bluetooth_info_txt_scan_mode);
        txt_paired_devices = findViewById(R.id.bluetooth_info_txt_paired_devices);
        txt_le_supported = findViewById(R.id.bluetooth_info_txt_le_supported);

        SetInfoData();
    }

    private void SetInfoData() {
        // BluetoothManager.getAdapter() returns null on a device without Bluetooth, which is the
        // case handled just below.
        BluetoothAdapter bluetoothAdapter = ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter();
        if (bluetoothAdapter == null) {
            // With no adapter, each of the six fields gets the same not-supported label, and the
            // method returns before any adapter call.
            for (TextView txt_value : new TextView[]{txt_name, txt_address, txt_state, txt_scan_mode, txt_paired_devices, txt_le_supported}) {
                txt_value.setText(getResources().getString(R.string.lbl_not_supported));
            }
            return;
        }
        txt_name.setText(bluetoothAdapter.getName());
        txt_address.setText(bluetoothAdapter.getAddress());
        txt_state.setText(StateName(bluetoothAdapter.getState()));
        txt_scan_mode.setText(ScanModeName(bluetoothAdapter.getScanMode()));
        // The count is the number of bonded (paired) devices the adapter reports, shown as a plain
        // number; for example, three paired devices show "3".
        txt_paired_devices.setText(String.valueOf(bluetoothAdapter.getBondedDevices().size()));
        // LE support is read from the package manager's feature list, not from the adapter.
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            txt_le_supported.setText(getResources().getString(R.string.lbl_available));
        } else {
            txt_le_supported.setText(getResources().getString(R.string.lbl_not_supported));
        }
    }

    private String StateName(int state) {
        // Only the on state and the two transitional states get their own text. STATE_OFF and any
        // other value fall to the default and show "Off".
        switch (state) {
            case BluetoothAdapter.STATE_ON:
                return "On";
            case BluetoothAdapter.STATE_TURNING_ON:
                return "Turning On";
            case BluetoothAdapter.STATE_TURNING_OFF:
                return "Turning Off";
            default:
                return "Off";
        }
    }

    private String ScanModeName(int scan_mode) {
        // SCAN_MODE_NONE and any unknown mode both reach the default and show "None".
        switch (scan_mode) {
            case BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE:
                return "Connectable and Discoverable";
            case BluetoothAdapter.SCAN_MODE_CONNECTABLE:
                return "Connectable";
            default:
                return "None";
        }
    }

    private void setUpActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        TextView toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_title.setText(getResources().getString(R.string.lbl_header_bluetooth_info));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The title is shown in the custom toolbar_title view, so the action bar's own title is
        // hidden to keep it from appearing twice.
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
        // The up arrow is routed through onBackPressed so it takes the same
        // interstitial-and-finish path as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the banner is requested again and a fresh interstitial manager
        // replaces the previous one each time the screen comes back.
        AdMobConsent();
    }

    private void AdMobConsent() {
        LoadBannerAd();
        LoadInterstitialAd();
    }

    private void LoadBannerAd() {
        RelativeLayout adLayout = findViewById(R.id.ad_layout);
        AdNetworkClass.ShowBannerAd(BluetoothInfoActivity.this, adLayout);
    }

    private void LoadInterstitialAd() {
        interstitialAdManager = new MyInterstitialAdsManager(BluetoothInfoActivity.this) {
            @Override
            public void onSuccessInterstitialAd() {
                // When the interstitial succeeds, the screen is finished here and the shared flag
                // is cleared; a failure only sets the flag back to true.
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
        // The manager is null only before the first onResume has created it, and in that case the
        // screen finishes straight away.
        if (interstitialAdManager != null) {
            interstitialAdManager.ShowInterstitialAd(BluetoothInfoActivity.this);
        } else {
            BackScreen();
            EUGeneralHelper.is_show_interstitial_ad = true;
        }
        // The superclass back handling runs in both branches, right after the interstitial is
        // asked for or the screen is finished.
        super.onBackPressed();
        // Passing 0 for both animations turns off the transition when leaving.
        overridePendingTransition(0, 0);
    }

    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }
}
