/*
 * Shows each CPU core's current and maximum frequency and its load (current against maximum
 * frequency), read from /sys/devices/system/cpu, as rows of CPUHistoryAdapter. The rows are read
 * again every two seconds while the screen is shown. Toolbar, banner and interstitial on back
 * follow the other info screens.
 */
package com.talverel.dev.softwareupdate;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talverel.dev.softwareupdate.adapter.CPUHistoryAdapter;
import com.talverel.dev.softwareupdate.appads.AdNetworkClass;
import com.talverel.dev.softwareupdate.appads.MyInterstitialAdsManager;
import com.talverel.dev.softwareupdate.classes.CPUHistoryDetails;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;

public class CPUInfoActivity extends AppCompatActivity {

    public static Activity cpu_info_activity;
    MyInterstitialAdsManager interstitialAdManager;
    RecyclerView rv_cpu;
    /**
     * Reused for every refresh: SetInfoData clears and refills it, and the adapter holds this same
     * list object.
     */
    ArrayList<CPUHistoryDetails> array_cpu = new ArrayList<>();
    CPUHistoryAdapter adapter_cpu;

    /**
     * Created on the thread that builds the activity, so the runnable and its view updates run on
     * that thread's looper.
     */
    Handler cpu_handler = new Handler();
    /**
     * Each run refreshes the rows and then reposts itself, giving one refresh every 2000 ms until
     * onPause removes it.
     */
    Runnable cpu_runnable = new Runnable() {
        @Override
        public void run() {
            SetInfoData();
            cpu_handler.postDelayed(this, 2000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetView();
    }

    private void SetView() {
        setContentView(R.layout.activity_cpu_info);
        cpu_info_activity = CPUInfoActivity.this;
        EUGeneralHelper.is_show_open_ad = true;
        setUpActionBar();

        rv_cpu = findViewById(R.id.cpu_info_rv_data);
        rv_cpu.setLayoutManager(new LinearLayoutManager(CPUInfoActivity.this));
        adapter_cpu = new CPUHistoryAdapter(CPUInfoActivity.this, array_cpu);
        rv_cpu.setAdapter(adapter_cpu);

        // Fills the rows once at creation; the timed refreshes start only from onResume.
        SetInfoData();
    }

    private void SetInfoData() {
        // Clearing first keeps one row per core; without it, each two-second refresh would append
        // another full set.
        array_cpu.clear();
        // Cores are numbered from 0 to availableProcessors() - 1, each with its own cpufreq
        // folder, for example cpu0 through cpu7 on an eight-core device.
        for (int i = 0; i < Runtime.getRuntime().availableProcessors(); i++) {
            String cpufreq_path = "/sys/devices/system/cpu/cpu" + i + "/cpufreq/";
            // scaling_cur_freq holds the core's present clock and cpuinfo_max_freq its ceiling.
            long frequency = ReadFrequency(cpufreq_path + "scaling_cur_freq");
            long max_frequency = ReadFrequency(cpufreq_path + "cpuinfo_max_freq");

            CPUHistoryDetails cpuDetails = new CPUHistoryDetails();
            cpuDetails.cpu_core_number = getResources().getString(R.string.lbl_core) + " " + i;
            cpuDetails.cpu_frequency = FrequencyText(frequency);
            cpuDetails.cpu_max_frequency = FrequencyText(max_frequency);
            // Load is the current frequency as a whole percentage of the maximum, computed in long
            // and truncated: 1200000 kHz against 2400000 kHz gives 1200000 * 100 / 2400000 = 50. A
            // zero maximum gives 0 instead of dividing by zero.
            cpuDetails.cpu_usage = max_frequency > 0 ? (int) (frequency * 100 / max_frequency) : 0;
            array_cpu.add(cpuDetails);
        }
        // The whole list was rebuilt, so every row is rebound.
        adapter_cpu.notifyDataSetChanged();
    }

    // kHz, or 0 when the file can't be read (core offline, or no cpufreq)
    private long ReadFrequency(String path) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            // readLine returns null on an empty file, and the resulting exception, like a
            // non-numeric line, falls to the catch.
            return Long.parseLong(reader.readLine().trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private String FrequencyText(long frequency) {
        // Converting kHz to MHz by integer division drops the remainder, so 1804800 kHz shows
        // "1804 MHz". Zero or less shows the unavailable label.
        return frequency > 0 ? frequency / 1000 + " MHz" : getResources().getString(R.string.lbl_unavailable);
    }

    private void setUpActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        TextView toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_title.setText(getResources().getString(R.string.lbl_header_cpu_info));
        setSupportActionBar(toolbar);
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
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removing any pending run first means repeated resumes never start a second, parallel
        // refresh chain.
        cpu_handler.removeCallbacks(cpu_runnable);
        cpu_handler.postDelayed(cpu_runnable, 2000);
        AdMobConsent();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the refresh while the screen isn't in the foreground; onResume starts it again.
        cpu_handler.removeCallbacks(cpu_runnable);
    }

    private void AdMobConsent() {
        LoadBannerAd();
        LoadInterstitialAd();
    }

    private void LoadBannerAd() {
        RelativeLayout adLayout = findViewById(R.id.ad_layout);
        AdNetworkClass.ShowBannerAd(CPUInfoActivity.this, adLayout);
    }

    private void LoadInterstitialAd() {
        interstitialAdManager = new MyInterstitialAdsManager(CPUInfoActivity.this) {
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
        // As on the other info screens, the interstitial is requested when the manager exists, and
        // the superclass back handling runs either way.
        if (interstitialAdManager != null) {
            interstitialAdManager.ShowInterstitialAd(CPUInfoActivity.this);
        } else {
            BackScreen();
            EUGeneralHelper.is_show_interstitial_ad = true;
        }
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }
}
