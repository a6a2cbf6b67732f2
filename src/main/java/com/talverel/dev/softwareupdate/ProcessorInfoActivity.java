/*
 * Shows each "name: value" line of /proc/cpuinfo as a row in a RecyclerView. SetView builds the
 * toolbar and list, then SetInfoData parses the file off the UI path into array_processors and
 * posts message 0 on success or 99 on failure to listHandler. listHandler attaches the adapter and
 * hides the loading animation. Each onResume shows a banner and rebuilds the interstitial manager,
 * and both the toolbar's up arrow and back navigation go through onBackPressed.
 */
package com.talverel.dev.softwareupdate;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.talverel.dev.softwareupdate.adapter.ProcessorDetailsAdapter;
import com.talverel.dev.softwareupdate.appads.AdNetworkClass;
import com.talverel.dev.softwareupdate.appads.MyInterstitialAdsManager;
import com.talverel.dev.softwareupdate.classes.BackgroundTask;
import com.talverel.dev.softwareupdate.classes.ProcessorDetails;

import java.io.File;
import java.util.ArrayList;
import java.util.Scanner;

public class ProcessorInfoActivity extends AppCompatActivity {

    MyInterstitialAdsManager interstitialAdManager;
    /**
     * Static, so it keeps whichever instance last ran SetView.
     */
    public static Activity processor_info_activity;

    RecyclerView rv_processor;
    /**
     * Written by the background parse and read by listHandler when message 0 arrives; the adapter
     * wraps this same list.
     */
    ArrayList<ProcessorDetails> array_processors = new ArrayList<>();
    ProcessorDetailsAdapter adapter_processors;
    LottieAnimationView lottie_loading_view;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetView();
    }
    private void SetView(){
        setContentView(R.layout.activity_processor_info);
        processor_info_activity = ProcessorInfoActivity.this;
        EUGeneralHelper.is_show_open_ad = true;
        setUpActionBar();

        lottie_loading_view = findViewById(R.id.lottie_animation_view);
        // Starts hidden; onPreExecute shows it while /proc/cpuinfo is parsed.
        HideLoadingView();

        rv_processor = findViewById(R.id.rv_processor_feature_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rv_processor.setLayoutManager(layoutManager);
        rv_processor.setItemAnimator(new DefaultItemAnimator());
        rv_processor.setHasFixedSize(false);

        SetInfoData();
    }
    private void SetInfoData(){
        new BackgroundTask(ProcessorInfoActivity.this) {
            @Override
            public void onPreExecute() {
                ShowLoadingView();
            }
            @Override
            public void doInBackground() {
                try {
                    // Clearing first stops rows from doubling if SetInfoData runs again on this
                    // instance.
                    array_processors.clear();

                    Scanner s = new Scanner(new File("/proc/cpuinfo"));
                    while (s.hasNextLine()) {
                        // For "processor\t: 0" this gives ["processor\t", "0"]. Blank lines, and
                        // lines such as "x: " whose trailing empty part split drops, give one part
                        // and are skipped. If a value itself holds ": ", only the text before that
                        // second separator is kept.
                        String[] parts = s.nextLine().split(": ");
                        if (parts.length > 1) {
                            String tempName = parts[0].trim();
                            // Upper-cases only the first letter, so "cpu MHz" becomes "Cpu MHz"
                            // and "processor" becomes "Processor".
                            String pName = tempName.substring(0, 1).toUpperCase()+tempName.substring(1);
                            String pValue = parts[1].trim();

                            ProcessorDetails processorDetails = new ProcessorDetails();
                            processorDetails.processor_name = pName;
                            processorDetails.processor_value = pValue;
                            array_processors.add(processorDetails);
                        }
                    }
                    s.close();

                    // 0 marks a finished parse; the handler attaches the adapter only if at least
                    // one row was read.
                    listHandler.sendMessage(listHandler.obtainMessage(0));
                } catch (Exception e) {
                    e.printStackTrace();
                    // 99 only hides the loading view, so a failed read leaves the list empty.
                    listHandler.sendMessage(listHandler.obtainMessage(99));
                }
            }
            @Override
            public void onPostExecute() {
                HideLoadingView();
            }
        }.execute();
    }
    private void ShowLoadingView(){
        if (lottie_loading_view != null){
            lottie_loading_view.setVisibility(View.VISIBLE);
        }
    }
    private void HideLoadingView(){
        if (lottie_loading_view != null){
            lottie_loading_view.setVisibility(View.GONE);
        }
    }

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whichever thread sends the
     * message.
     */
    private Handler listHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // With no rows the RecyclerView is left without an adapter.
                    if (array_processors.size() > 0) {
                        adapter_processors = new ProcessorDetailsAdapter(ProcessorInfoActivity.this, array_processors);
                        rv_processor.setAdapter(adapter_processors);
                    }
                    // onPostExecute also hides the view; both only set GONE, so the order between
                    // them does not matter.
                    HideLoadingView();
                    break;
                case 99:
                    HideLoadingView();
                    break;
                default:
                    break;
            }

        }
    };
    private void setUpActionBar() {
        final Toolbar mToolbar = findViewById(R.id.toolbar_actionbar);
        TextView tv_title = findViewById(R.id.toolbar_title);
        tv_title.setText(getResources().getString(R.string.lbl_header_processor_info));
        setSupportActionBar(mToolbar);
        final ActionBar actionBar = getSupportActionBar();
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
        // Every resume shows the banner again and replaces interstitialAdManager with a new
        // instance.
        AdMobConsent();
    }
    private void AdMobConsent(){
                LoadBannerAd();
                LoadInterstitialAd();
    }
    private void LoadBannerAd(){
        AdNetworkClass.ShowBannerAd(ProcessorInfoActivity.this,
                findViewById(R.id.ad_layout));
    }
    private void LoadInterstitialAd(){
        // Success finishes the screen through BackScreen and clears the shared interstitial flag;
        // failure sets the flag and leaves the screen open.
        interstitialAdManager = new MyInterstitialAdsManager(ProcessorInfoActivity.this) {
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
        // The manager is built in onResume, so it is normally set by the time back is pressed; the
        // else branch covers the case where it is not.
        if (interstitialAdManager != null) {
            interstitialAdManager.ShowInterstitialAd(ProcessorInfoActivity.this);
        }else{
            BackScreen();
            EUGeneralHelper.is_show_interstitial_ad = true;
        }
        // Runs on both branches, after the ad call or BackScreen.
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }
    private void BackScreen(){
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }
}
