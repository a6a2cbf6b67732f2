/*
 * Shows device RAM, system storage, internal storage and an optional second external volume as arc
 * gauges and text, and refreshes RAM every two seconds. onCreate calls SetView, which binds the
 * views and then calls SetInfoData. SetInfoData takes a DeviceInformation snapshot, sets the
 * system-storage gauge, then calls SetRamUsage to build the periodic RAM task and
 * SetStorageDetails to fill the storage cards from StatFs. onResume starts the RAM task, because
 * SetRamUsage only creates it, and reloads the banner and interstitial ads. Leaving by the back
 * key or the toolbar arrow goes through onBackPressed, which shows the interstitial once one has
 * been created.
 */
package com.talverel.dev.softwareupdate;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.talverel.dev.softwareupdate.appads.AdNetworkClass;
import com.talverel.dev.softwareupdate.appads.MyInterstitialAdsManager;
import com.talverel.dev.softwareupdate.classes.DeviceInformation;
import com.talverel.dev.softwareupdate.classes.Methods;

import java.io.File;
import java.text.DecimalFormat;

public class StorageMemoryInfoActivity extends AppCompatActivity {

    DeviceInformation deviceInformation;
    /**
     * Static reference set in SetView so other code can reach this screen; it is also passed to
     * DeviceInformation as its activity argument.
     */
    public static Activity storage_memory_info_activity;
    Handler ram_handler;
    /**
     * RAM figures shared between SetInfoData and the periodic task: totalRam is read once in
     * SetRamUsage, while availableRam and memoryProgress are overwritten on every tick.
     */
    int  totalRam, availableRam, memoryProgress;
    TextView txt_ram_used,txt_storage_used,
            txt_internal_free,txt_internal_used,txt_internal_total,
            txt_external_total,txt_external_used,txt_external_free;
    ArcProgress arc_progress_ram_usage,arc_progress_storage_usage,arc_progress_internal_usage,arc_progress_external_usage;
    Runnable ram_runnable;
    CardView card_external_storage;

    MyInterstitialAdsManager interstitialAdManager;

    int osStoragePercentage,storagePercentage;
    /**
     * The "#" pattern formats with no decimals, so SetStorageDetails uses it to round the external
     * percentage to a whole number, e.g. 45.6 becomes "46".
     */
    DecimalFormat df = new DecimalFormat("#");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetView();
    }

    private void SetView()
    {
        setContentView(R.layout.activity_storage_memory_info);
        // Assigned before SetInfoData runs, because SetInfoData hands this reference to
        // DeviceInformation.
        storage_memory_info_activity = StorageMemoryInfoActivity.this;
        // Static flag that BackScreen also sets on the way out.
        EUGeneralHelper.is_show_open_ad = true;
        setUpActionBar();

        card_external_storage = findViewById(R.id.storage_info_card_external);

        arc_progress_ram_usage = findViewById(R.id.storage_info_arc_progress_ram);
        arc_progress_storage_usage = findViewById(R.id.storage_info_arc_progress_system_storage);
        arc_progress_internal_usage = findViewById(R.id.storage_info_arc_progress_internal_storage);
        arc_progress_external_usage = findViewById(R.id.storage_info_arc_progress_external_storage);

        txt_ram_used = findViewById(R.id.storage_info_txt_ram_used);
        txt_storage_used = findViewById(R.id.storage_info_txt_storage_used);

        txt_internal_free = findViewById(R.id.storage_info_txt_internal_free);
        txt_internal_used = findViewById(R.id.storage_info_txt_internal_used);
        txt_internal_total = findViewById(R.id.storage_info_txt_internal_total);

        txt_external_free = findViewById(R.id.storage_info_txt_external_free);
        txt_external_used = findViewById(R.id.storage_info_txt_external_used);
        txt_external_total = findViewById(R.id.storage_info_txt_external_total);
        SetInfoData();
    }

    @SuppressLint("SetTextI18n")
    private void SetInfoData()
    {
        deviceInformation = new DeviceInformation(StorageMemoryInfoActivity.this,storage_memory_info_activity);

        totalRam = (int) deviceInformation.getTotalRam();
        availableRam = (int) deviceInformation.getAvailableRam();

        // Used share of RAM, e.g. a total of 4000 with 1000 available gives
        // calculatePercentage(3000, 4000).
        memoryProgress = deviceInformation.calculatePercentage(totalRam - availableRam,totalRam);

        // Animates the gauge's "progress" property from its current value to memoryProgress over
        // one second; the periodic task later sets the value directly.
        ObjectAnimator animation = ObjectAnimator.ofInt (arc_progress_ram_usage, "progress", memoryProgress);
        animation.setDuration (1000);
        animation.start();

        int  totalExternalMemory =  (int) (deviceInformation.totalExternalMemory());
        int  availableExternalMemory =  (int) (deviceInformation.availableExternalMemory());

        // The int cast applies before the division by 100, so the truncated value is the one that
        // gets divided.
        int totalOsStorage = (int) deviceInformation.getTotalOsStorage() / 100;
        int usedOsStorage =  (int) deviceInformation.getUsedOsStorage() / 100;

        storagePercentage = deviceInformation.calculatePercentage(totalExternalMemory - availableExternalMemory, totalExternalMemory);
        // Only this percentage reaches the system-storage gauge and its label.
        osStoragePercentage = deviceInformation.calculatePercentage(usedOsStorage,totalOsStorage);

        arc_progress_storage_usage.setProgress(osStoragePercentage);
        txt_storage_used.setText(osStoragePercentage+" %");

        // SetRamUsage has to run here, before onResume, because onResume posts the RAM task only
        // when ram_handler is non-null.
        SetRamUsage();
        SetStorageDetails();
    }

    /**
     * Builds the RAM refresh task without posting it. Each run re-reads available RAM and
     * recomputes the used share against the total read here. It then updates the gauge and the
     * "used / total MB" label and reposts itself two seconds later, so a single post keeps it
     * running until its callbacks are removed.
     */
    public void SetRamUsage()
    {
        totalRam = (int) deviceInformation.getTotalRam();
        ram_handler = new Handler();
        final int delay = 2000;
        // Posted from onResume()
        ram_runnable = new Runnable() {
            @SuppressLint("SetTextI18n")
            public void run() {

                availableRam = (int) deviceInformation.getAvailableRam();
                memoryProgress = deviceInformation.calculatePercentage(totalRam - availableRam, totalRam);

                arc_progress_ram_usage.setProgress(memoryProgress);
                txt_ram_used.setText(totalRam - availableRam + " / " + totalRam + " MB");

                ram_handler.postDelayed(this, delay);
            }
        };
    }

    @SuppressLint("SetTextI18n")
    private void SetStorageDetails()
    {
        // Internal figures come in bytes from StatFs on the data directory, and the used size is
        // total minus available.
        long m_internal_total_Size = getTotalInternalMemorySize();
        long m_internal_available_Size = getAvailableInternalMemorySize();
        long m_internal_used_Size = m_internal_total_Size - m_internal_available_Size;

        txt_internal_used.setText(formatSize(m_internal_used_Size));
        txt_internal_free.setText(formatSize(m_internal_available_Size));
        txt_internal_total.setText(formatSize(m_internal_total_Size));

        double res = Methods.calculatePercentage(m_internal_used_Size, m_internal_total_Size);
        // The cast truncates, so 67.9 percent shows as 67.
        int i_res = (int) res;
        arc_progress_internal_usage.setProgress(i_res);

        // The external card is shown only when Methods.getExternalMounts reports at least one
        // mount; otherwise it is hidden.
        if (Methods.getExternalMounts().size() > 0)
        {
            try {
                // Sizes are read from the second entry of this array, the first directory after
                // the primary external one; when the array has only one entry, both helpers return
                // 0.
                File[] external_files = ContextCompat.getExternalFilesDirs(StorageMemoryInfoActivity.this, null);
                card_external_storage.setVisibility(View.VISIBLE);

                long m_external_total_Size = getTotalExternalMemorySize(external_files);
                long m_external_available_Size = getAvailableExternalMemorySize(external_files);
                long m_external_used_Size = m_external_total_Size - m_external_available_Size;

                txt_external_used.setText(formatSize(m_external_used_Size));
                txt_external_free.setText(formatSize(m_external_available_Size));
                txt_external_total.setText(formatSize(m_external_total_Size));

                double res_external = Methods.calculatePercentage(m_external_used_Size,m_external_total_Size);
                // Rounds through the "#" pattern, parses the text back and casts it; since the
                // text has no fraction, the cast keeps the rounded value.
                String per = df.format(res_external);
                double res_external_format = Float.parseFloat(per);
                int i_res_external = (int) res_external_format;

                arc_progress_external_usage.setProgress(i_res_external);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        else {
            card_external_storage.setVisibility(View.GONE);
        }
    }


    private long freeRamMemorySize() {
        MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        return mi.availMem;
    }

    private long totalRamMemorySize() {
        MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        return mi.totalMem;
    }

    /**
     * Bytes available on the data partition, computed as available blocks times block size; e.g.
     * 1000 blocks of 4096 bytes give 4,096,000.
     */
    private long getAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath().trim());
        long blockSize = stat.getBlockSizeLong();
        long availableBlocks = stat.getAvailableBlocksLong();
        return availableBlocks * blockSize;
    }

    /**
     * Same computation using the total block count, which gives the partition's full size in
     * bytes.
     */
    private long getTotalInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath().trim());
        long blockSize = stat.getBlockSizeLong();
        long totalBlocks = stat.getBlockCountLong();
        return totalBlocks * blockSize;
    }

    /**
     * Returns 0 when there is no second directory or when StatFs throws; otherwise it returns the
     * total blocks of s[1] times the block size.
     */
    private long getTotalExternalMemorySize(File[] s ) {
        if (s.length > 1) {
            try {
                StatFs stat = new StatFs(s[1].getPath().trim());
                long blockSize = stat.getBlockSizeLong();
                long totalBlocks = stat.getBlockCountLong();
                return totalBlocks * blockSize;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            return 0;
        }
        return 0;
    }

    /**
     * Available bytes of s[1]; returns 0 when the array holds one entry or none, or when StatFs
     * throws.
     */
    private long getAvailableExternalMemorySize(File[] s) {
        if (s.length > 1) {
            try {
                StatFs stat = new StatFs(s[1].getPath().trim());
                long blockSize = stat.getBlockSizeLong();
                long availableBlocks = stat.getAvailableBlocksLong();
                return availableBlocks * blockSize;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            return 0;
        }
        return 0;
    }

    /**
     * Picks the unit index as floor(log base 1024 of v) and divides v by 1024 to that power, shown
     * with at most one decimal. For example, 1536 gives index 1 and "1.5 KB", while 500 gives "500
     * B". Values below 1 return "0" before log10 is reached, and index 4 (TB) is the largest unit
     * the array holds.
     */
    private String formatSize(Long v) {
        if (v < 1) return "0";
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int i = (int) (Math.log10(v) / Math.log10(1024));

        DecimalFormat decimalFormat = new DecimalFormat("#,##0.#");
        double d = v / Math.pow(1024, i);
        return decimalFormat.format(d) + " " + units[i];
    }

    /**
     * Hides the built-in title, shows the string in the custom toolbar_title view instead, and
     * enables the up arrow.
     */
    private void setUpActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        TextView txt_action_bar_title = findViewById(R.id.toolbar_title);
        String action_bar_title = getResources().getString(R.string.lbl_header_storage_memory_info);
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
        // The toolbar up arrow is routed through onBackPressed, so it gets the same interstitial
        // handling as the back key.
        if (id == android.R.id.home)
        {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Removing the task before posting stops repeated resumes from stacking several refresh
        // chains; the first tick comes two seconds after resume.
        if (ram_handler != null) {
            ram_handler.removeCallbacks(ram_runnable);
            ram_handler.postDelayed(ram_runnable, 2000);
        }
        // Runs on every resume, so the banner is reloaded and a new interstitial manager replaces
        // the previous one.
        AdMobConsent();
    }

    @Override
    protected void onPause() {
        // onResume posts the task again.
        if (ram_handler != null) {
            ram_handler.removeCallbacks(ram_runnable);
        }
        super.onPause();
    }

    private void AdMobConsent() {
        LoadBannerAd();LoadInterstitialAd();
    }

    private void LoadBannerAd() {
        RelativeLayout rl_ad_layout = findViewById(R.id.ad_layout);
        AdNetworkClass.ShowBannerAd(StorageMemoryInfoActivity.this, rl_ad_layout);
    }

    private void LoadInterstitialAd() {
        // A successful interstitial closes the screen through BackScreen and clears
        // is_show_interstitial_ad; a failed one sets the flag to true.
        interstitialAdManager = new MyInterstitialAdsManager(StorageMemoryInfoActivity.this) {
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
        // The else branch runs only while no manager has been created yet, and in that case it
        // closes the screen directly.
        if (interstitialAdManager != null)
            interstitialAdManager.ShowInterstitialAd(StorageMemoryInfoActivity.this);
        else {
            BackScreen();
            EUGeneralHelper.is_show_interstitial_ad = true;
        }
        // Runs in both branches; the zero arguments turn off the transition animation.
        super.onBackPressed();
        overridePendingTransition(0,0);
    }

    /**
     * Sets the open-ad flag, then finishes with no transition animation.
     */
    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }
}
