/*
 * Shows a snapshot of the device's network state (connection status, type, name, addresses, Wi-Fi
 * or cell link details), then keeps refreshing download speed and byte counters on a timer.
 * onCreate calls SetView, which inflates the layout, binds every text view and only then calls
 * SetInfoData, because SetInfoData writes into those views. The connection name comes from the
 * Wi-Fi SSID or, off Wi-Fi, from the carrier of the default data subscription that
 * getDefaultDataSubscriptionId finds. onResume reloads the banner and builds a new interstitial
 * manager, and onBackPressed relies on that manager to decide how the screen closes, updating
 * shared EUGeneralHelper flags along the way.
 */
package com.talverel.dev.softwareupdate;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talverel.dev.softwareupdate.appads.AdNetworkClass;
import com.talverel.dev.softwareupdate.appads.MyInterstitialAdsManager;
import com.talverel.dev.softwareupdate.classes.Connectivity;
import com.talverel.dev.softwareupdate.classes.Methods;
import com.talverel.dev.softwareupdate.classes.NetworkSpeedCheckTask;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class NetworkInfoActivity extends AppCompatActivity {
    /**
     * Assigned the current instance in SetView, so the latest created screen can be reached
     * through the class.
     */
    public static Activity network_info_activity;
    /**
     * Null until the first onResume and replaced on every later one; onBackPressed takes a
     * different path while it is still null.
     */
    MyInterstitialAdsManager interstitialAdManager;
    TextView txt_connection_status, txt_connection_name, txt_connection_type, txt_ip_address, txt_data_type,
            txt_download_speed, txt_link_speed, txt_byte_received, txt_byte_transmitted, txt_signal_strength,
            txt_frequency, txt_mac_address, txt_ipv4, txt_ipv6;
    WifiManager wifi_manager;
    /**
     * Reassigned from wifi_manager each time it is read, so every block sees fresh connection
     * info.
     */
    WifiInfo wifi_info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetView();
    }

    private void SetView() {
        setContentView(R.layout.activity_network_info);
        network_info_activity = this;
        EUGeneralHelper.is_show_open_ad = true;
        setUpActionBar();

        txt_connection_status = findViewById(R.id.network_info_txt_connection_status);
        txt_connection_name = findViewById(R.id.network_info_txt_connection_name);
        txt_connection_type = findViewById(R.id.network_info_txt_connection_type);
        txt_data_type = findViewById(R.id.network_info_txt_data_type);
        txt_ip_address = findViewById(R.id.network_info_txt_ip_address);
        txt_download_speed = findViewById(R.id.network_info_txt_download_speed);
        txt_link_speed = findViewById(R.id.network_info_txt_link_speed);
        txt_byte_received = findViewById(R.id.network_info_txt_byte_received);
        txt_byte_transmitted = findViewById(R.id.network_info_txt_byte_transmitted);
        txt_signal_strength = findViewById(R.id.network_info_txt_signal_strength);
        txt_frequency = findViewById(R.id.network_info_txt_frequency);
        txt_mac_address = findViewById(R.id.network_info_txt_mac_address);
        txt_ipv4 = findViewById(R.id.network_info_txt_ipv4);
        txt_ipv6 = findViewById(R.id.network_info_txt_ipv6);
        SetInfoData();
    }

    private void SetInfoData() {
        try {
            // Taken from the application context rather than the activity, as Android lint advises
            // for the Wi-Fi service, so the manager does not hold on to this activity.
            wifi_manager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            //CHECK CONNECTION STATUS
            if (Methods.isNetworkConnected(this)) {
                txt_connection_status.setText(getResources().getString(R.string.lbl_connected));
                txt_ip_address.setText(Methods.getIPAddress(true));
            } else {
                txt_connection_status.setText(getResources().getString(R.string.lbl_disconnect));
                txt_ip_address.setText(getResources().getString(R.string.lbl_unavailable));
            }

            //CHECK CONNECTION TYPE
            if (Connectivity.isConnectedMobile(this)) {
                txt_connection_type.setText(getResources().getString(R.string.lbl_mobile_network));
            } else if (Connectivity.isConnectedWifi(this)) {
                txt_connection_type.setText(getResources().getString(R.string.lbl_wifi));
            } else {
                txt_connection_type.setText(getResources().getString(R.string.lbl_disconnect));
            }

            //GET NETWORK/WIFI NAME
            if (Connectivity.isConnectedWifi(this)) {
                wifi_info = wifi_manager.getConnectionInfo();
                if (wifi_info.getSSID() != null) {
                    txt_connection_name.setText(wifi_info.getSSID());
                } else {
                    txt_connection_name.setText("N/A");
                }
            } else {
                // If there is no valid subscription id or no active subscription info, the name
                // view is left with whatever text the layout gave it.
                SubscriptionManager subscriptionManager;
                subscriptionManager = (SubscriptionManager) getApplicationContext().
                        getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                final int subscriptionId = getDefaultDataSubscriptionId(subscriptionManager);

                if (subscriptionId != SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
                    final SubscriptionInfo subscriptionInfo = subscriptionManager.getActiveSubscriptionInfo(subscriptionId);

                    if (subscriptionInfo != null) {
                        txt_connection_name.setText(subscriptionInfo.getCarrierName().toString());
                    }
                }
            }

            //DATA TYPE
            final String connectionType = Methods.getConnectionType(this);
            if (connectionType == getResources().getString(R.string.lbl_wifi)) {
                wifi_info = wifi_manager.getConnectionInfo();
                // WifiInfo gives link speed in Mbps, RSSI in dBm and frequency in MHz; for example
                // a link speed of 433 is shown as 433, a space, then the lbl_mbps label.
                int linkSpeed = wifi_info.getLinkSpeed();
                int linkSignalStrength = wifi_info.getRssi();
                int frequency = wifi_info.getFrequency();

                //SHOW DATA TYPE
                txt_data_type.setText(getResources().getString(R.string.lbl_wifi));
                // The MAC address is looked up for the wlan0 interface on Wi-Fi and for eth0 in
                // the network branch.
                txt_mac_address.setText(Methods.getMACAddress("wlan0"));
                txt_link_speed.setText(linkSpeed + " " + getResources().getString(R.string.lbl_mbps));
                txt_signal_strength.setText(String.valueOf(linkSignalStrength));
                txt_frequency.setText(String.valueOf(frequency));
            } else if (connectionType == getResources().getString(R.string.lbl_network)) {
                TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
                // Signal strength here is the dBm of the first entry in the cell info list, of
                // whatever type it is.
                final List<CellInfo> cells = telephonyManager.getAllCellInfo();
                final String rssi = cells == null || cells.isEmpty() ? getResources().getString(R.string.lbl_unavailable) : String.valueOf(getDbm(cells.get(0)));

                //SHOW DATA TYPE
                txt_data_type.setText(getResources().getString(R.string.lbl_network));
                txt_mac_address.setText(Methods.getMACAddress("eth0"));
                txt_link_speed.setText(getResources().getString(R.string.lbl_unavailable));
                txt_signal_strength.setText(rssi);
                txt_frequency.setText(getResources().getString(R.string.lbl_unavailable));
            } else {
                txt_data_type.setText(getResources().getString(R.string.lbl_unavailable));
                txt_mac_address.setText(getResources().getString(R.string.lbl_unavailable));
                txt_link_speed.setText(getResources().getString(R.string.lbl_unavailable));
                txt_signal_strength.setText(getResources().getString(R.string.lbl_unavailable));
                txt_frequency.setText(getResources().getString(R.string.lbl_unavailable));
            }

            //LOAD IPV4/IPV6
            String ipv4 = Connectivity.getIPAddress(true);
            String ipv6 = Connectivity.getIPAddress(false);
            txt_ipv4.setText(ipv4);
            txt_ipv6.setText(ipv6);

            // Created on the main thread, so the posted runnable runs on the UI thread and may
            // write to the text views directly.
            final Handler handler = new Handler();

            //DOWNLOAD SPEED AND DATA SPEED LOADER
            Runnable runnable_byte = new Runnable() {
                @Override
                public void run() {
                    // Stops once the screen is gone.
                    if (isDestroyed()) {
                        return;
                    }
                    //DOWNLOAD SPEED
                    new NetworkSpeedCheckTask(txt_download_speed).execute();
                    //DATA SPEED
                    String byteReceived = Connectivity.getBytesReceived();
                    String byteTransmitted = Connectivity.getBytesTransmitted();
                    txt_byte_received.setText(byteReceived);
                    txt_byte_transmitted.setText(byteTransmitted);
                    //RE-RUN
                    handler.postDelayed(this, 2 * 1000);
                }
            };
            handler.postDelayed(runnable_byte, 1 * 1000);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * On API 24 and above the public static getDefaultDataSubscriptionId is tried first. If that
     * returns INVALID_SUBSCRIPTION_ID, or on older releases, the hidden getDefaultDataSubId is
     * called by reflection on the manager's runtime class. Any reflective failure is logged and
     * the method falls through to INVALID_SUBSCRIPTION_ID, which SetInfoData treats as having no
     * carrier name.
     */
    private int getDefaultDataSubscriptionId(SubscriptionManager subscriptionManager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int defaultDataSubId = SubscriptionManager.getDefaultDataSubscriptionId();
            if (defaultDataSubId != SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
                return defaultDataSubId;
            }
        }

        try {
            // Looking up the manager's own class name gives the same class as
            // subscriptionManager.getClass().
            Class c = Class.forName(subscriptionManager.getClass().getName());
            Method method;
            try {
                method = c.getMethod("getDefaultDataSubId");

                try {
                    // invoke returns the result as an Object holding an Integer, and the (int)
                    // cast unboxes it.
                    return (int) method.invoke(subscriptionManager);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return SubscriptionManager.INVALID_SUBSCRIPTION_ID;
    }

    /**
     * Uses the toolbar as the action bar, hides its built-in title in favour of the custom
     * toolbar_title view and shows the up arrow, which onOptionsItemSelected routes to
     * onBackPressed.
     */
    private void setUpActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        TextView txt_toolbar_title = findViewById(R.id.toolbar_title);
        txt_toolbar_title.setText(getResources().getString(R.string.lbl_header_network_info));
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
        // The toolbar's up arrow is handled the same way as the system back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the banner is reloaded and interstitialAdManager is replaced
        // each time the screen returns to the foreground.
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
        // On success the screen is closed through BackScreen and the shared
        // is_show_interstitial_ad flag is cleared; on failure only the flag is set back to true
        // and the screen stays open.
        interstitialAdManager = new MyInterstitialAdsManager(this) {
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

    /**
     * With a manager, the activity is handed to ShowInterstitialAd; without one, the screen closes
     * directly and the shared flag is set to true. In both cases super.onBackPressed then runs,
     * and overridePendingTransition(0, 0) turns off the exit animation.
     */
    @Override
    public void onBackPressed() {
        if (interstitialAdManager != null) {
            interstitialAdManager.ShowInterstitialAd(this);
        } else {
            BackScreen();
            EUGeneralHelper.is_show_interstitial_ad = true;
        }
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    /**
     * Sets the open-ad flag, finishes the activity and turns off the exit animation; both the ad
     * callback and onBackPressed reach it.
     */
    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }

    // The dBm of a cell of any type; before Android 11 each type has its own signal class
    private static int getDbm(CellInfo cell) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return cell.getCellSignalStrength().getDbm();
        } else if (cell instanceof CellInfoLte) {
            return ((CellInfoLte) cell).getCellSignalStrength().getDbm();
        } else if (cell instanceof CellInfoWcdma) {
            return ((CellInfoWcdma) cell).getCellSignalStrength().getDbm();
        } else if (cell instanceof CellInfoCdma) {
            return ((CellInfoCdma) cell).getCellSignalStrength().getDbm();
        }
        return ((CellInfoGsm) cell).getCellSignalStrength().getDbm();
    }
}
