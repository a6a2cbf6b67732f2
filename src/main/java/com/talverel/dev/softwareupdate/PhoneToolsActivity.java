/*
 * Menu screen of twelve rows, each opening an information screen (device, system, storage, CPU,
 * processor, battery, screen, camera, network, Bluetooth, sensors, features). SetView inflates the
 * layout, sets up the toolbar, binds the rows and gives each a listener that calls a small method
 * starting the matching activity with an explicit Intent. Leaving is governed by the shared
 * EUGeneralHelper.is_show_interstitial_ad flag, which NetworkInfoActivity's ad callbacks also
 * write: when it is set and an interstitial manager exists the ad path is taken, and otherwise the
 * screen closes at once.
 */
package com.talverel.dev.softwareupdate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talverel.dev.softwareupdate.appads.AdNetworkClass;
import com.talverel.dev.softwareupdate.appads.MyInterstitialAdsManager;

public class PhoneToolsActivity extends AppCompatActivity {
    /**
     * Assigned the current instance in SetView, so the latest created menu screen can be reached
     * through the class.
     */
    public static Activity phone_tools_activity;
    LinearLayout lin_device_info, lin_system_info, lin_storage_info,
            lin_cpu_info, lin_processor_info, lin_battery_info, lin_screen_info, lin_camera_info,
            lin_network_info, lin_bluetooth_info, lin_available_sensors, lin_available_features;
    /**
     * Null until the first onResume and rebuilt on each one; onBackPressed checks for null before
     * using it.
     */
    MyInterstitialAdsManager interstitialAdManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetView();
    }

    private void SetView() {
        setContentView(R.layout.activity_phone_tools);
        phone_tools_activity = this;
        // The open-ad flag is set on entry and set again in BackScreen on exit.
        EUGeneralHelper.is_show_open_ad = true;
        SetToolbar();
        // The rows must be bound before the listeners below are attached to them; a missing view
        // id would leave a field null.
        lin_device_info = findViewById(R.id.hw_tools_lin_device_info);
        lin_system_info = findViewById(R.id.hw_tools_lin_system_info);
        lin_storage_info = findViewById(R.id.hw_tools_lin_storage_info);
        lin_cpu_info = findViewById(R.id.hw_tools_lin_cpu_info);
        lin_processor_info = findViewById(R.id.hw_tools_lin_processor_info);
        lin_battery_info = findViewById(R.id.hw_tools_lin_battery_info);
        lin_screen_info = findViewById(R.id.hw_tools_lin_screen_info);
        lin_camera_info = findViewById(R.id.hw_tools_lin_camera_info);
        lin_available_sensors = findViewById(R.id.hw_tools_lin_sensors);
        lin_network_info = findViewById(R.id.hw_tools_lin_network_info);
        lin_bluetooth_info = findViewById(R.id.hw_tools_lin_bluetooth_info);
        lin_available_features = findViewById(R.id.hw_tools_lin_features);

        // Each listener only forwards to a private method near the end of the class, which builds
        // the Intent and starts the target screen.
        lin_device_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceInfoScreen();
            }
        });
        lin_system_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemInfoScreen();
            }
        });
        lin_storage_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StorageInfoScreen();
            }
        });
        lin_cpu_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CPUInfoScreen();
            }
        });
        lin_processor_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProcessorInfoScreen();
            }
        });
        lin_battery_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BatteryInfoScreen();
            }
        });
        lin_screen_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenInfoScreen();
            }
        });
        lin_camera_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CameraInfoScreen();
            }
        });
        lin_network_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetworkInfoScreen();
            }
        });
        lin_bluetooth_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BluetoothInfoScreen();
            }
        });
        lin_available_sensors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AvailableSensorsScreen();
            }
        });
        lin_available_features.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AvailableFeaturesScreen();
            }
        });
    }

    /**
     * Same toolbar setup as the other info screens: the custom title view shows
     * lbl_header_phone_info, the built-in title is hidden and the up arrow is enabled.
     */
    private void SetToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        TextView txt_toolbar_title = findViewById(R.id.toolbar_title);
        txt_toolbar_title.setText(getResources().getString(R.string.lbl_header_phone_info));
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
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
        // The up arrow takes the same path as the system back button, including the interstitial
        // check.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the banner is reloaded and a new interstitial manager replaces
        // the previous one.
        AdMobConsent();
    }

    private void AdMobConsent() {
        LoadBannerAd();
        LoadInterstitialAd();
    }

    private void LoadBannerAd() {
        RelativeLayout bannerAdLayout = findViewById(R.id.ad_layout);
        AdNetworkClass.ShowBannerAd(this, bannerAdLayout);
    }

    private void LoadInterstitialAd() {
        // Both callbacks call BackScreen, so the screen closes whether the ad succeeds or fails,
        // and unlike NetworkInfoActivity the shared flag is not touched here.
        interstitialAdManager = new MyInterstitialAdsManager(this) {
            @Override
            public void onSuccessInterstitialAd() {
                BackScreen();
            }

            @Override
            public void onFailedInterstitialAd() {
                BackScreen();
            }
        };
    }

    /**
     * The ad path is taken only when the shared flag is true and a manager exists; otherwise
     * BackScreen closes the screen directly. For example, after NetworkInfoActivity's success
     * callback has cleared the flag, pressing back here closes the menu without an ad.
     * super.onBackPressed always runs afterwards, and the exit animation is turned off.
     */
    @Override
    public void onBackPressed() {
        if (EUGeneralHelper.is_show_interstitial_ad) {
            if (interstitialAdManager != null) {
                interstitialAdManager.ShowInterstitialAd(this);
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    /**
     * Sets the open-ad flag, finishes and disables the transition animation; it is reached from
     * the ad callbacks and from onBackPressed.
     */
    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Starts the target without flags, so this menu stays underneath it in the back stack and
     * reappears, running onResume again, when that screen closes.
     */
    private void DeviceInfoScreen() {
        Intent intent = new Intent(this, DeviceInfoActivity.class);
        startActivity(intent);
    }

    private void SystemInfoScreen() {
        Intent intent = new Intent(this, SystemInfoActivity.class);
        startActivity(intent);
    }

    private void StorageInfoScreen() {
        // The storage row opens StorageMemoryInfoActivity.
        Intent intent = new Intent(this, StorageMemoryInfoActivity.class);
        startActivity(intent);
    }

    private void CPUInfoScreen() {
        Intent intent = new Intent(this, CPUInfoActivity.class);
        startActivity(intent);
    }

    private void ProcessorInfoScreen() {
        Intent intent = new Intent(this, ProcessorInfoActivity.class);
        startActivity(intent);
    }

    private void BatteryInfoScreen() {
        Intent intent = new Intent(this, BatteryInfoActivity.class);
        startActivity(intent);
    }

    private void ScreenInfoScreen() {
        Intent intent = new Intent(this, ScreenInfoActivity.class);
        startActivity(intent);
    }

    private void CameraInfoScreen() {
        Intent intent = new Intent(this, CameraInfoActivity.class);
        startActivity(intent);
    }

    private void NetworkInfoScreen() {
        Intent intent = new Intent(this, NetworkInfoActivity.class);
        startActivity(intent);
    }

    private void BluetoothInfoScreen() {
        Intent intent = new Intent(this, BluetoothInfoActivity.class);
        startActivity(intent);
    }

    private void AvailableSensorsScreen() {
        Intent intent = new Intent(this, AvailableSensorsActivity.class);
        startActivity(intent);
    }

    private void AvailableFeaturesScreen() {
        // The features row, bound to hw_tools_lin_features, opens DeviceFeaturesActivity.
        Intent intent = new Intent(this, DeviceFeaturesActivity.class);
        startActivity(intent);
    }
}
