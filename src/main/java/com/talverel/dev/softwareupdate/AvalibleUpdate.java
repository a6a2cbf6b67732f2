/*
 * Scans installed packages against the store, lists those with a newer version, and routes a tap
 * on an entry to the ApkInfo screen, possibly after an interstitial ad. onResume reloads the
 * package list and starts a scan; Check handles one package per call, and each UpdateChecker
 * callback calls Check again to move on. ProgressTask only turns the cursor into a percentage
 * shown in a ProgressDialog it creates for the first package. A tapped entry's PackageInfo is
 * stored in AppData before ApkInfo opens, and ApkInfo reads it from there.
 */
package com.talverel.dev.softwareupdate;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.rampo.updatechecker.UpdateChecker;
import com.rampo.updatechecker.UpdateCheckerResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Walks every installed package one at a time, asking the store for a newer version, and lists
 * those with updates; the shared EUGeneralHelper.counter is the cursor across callbacks.
 */
public class AvalibleUpdate extends AppCompatActivity implements UpdateCheckerResult {
    ApkAdapter adaptar;
    AdView admob_banner_view_bottom;
    InterstitialAd admob_interstitial;
    ListView apkList;
    AdRequest banner_adRequest;
    GifMovieView gif1;
    AdRequest interstial_adRequest;
    ProgressDialog mProgressDialog;
    TextView notext;
    /**
     * Package currently being checked; the found-update callbacks add it, so it must still be the
     * one Check last set when the result arrives.
     */
    PackageInfo packInfo;
    List<PackageInfo> packageList;
    PackageManager packageManager;
    String packagname;
    /**
     * Number of packages in packageList, refreshed on each onResume; Check compares the cursor
     * against it.
     */
    int size;
    private TextView title;
    String versionname;
    /**
     * Packages found to have an update, in scan order; Check replaces it with a new list when a
     * scan starts at 0.
     */
    List<PackageInfo> updatePackageList = new ArrayList<>();
    /**
     * Marks the pending navigation as a back press, so Go_To_Main or onAdClosed finishes this
     * screen instead of opening ApkInfo; both clear it.
     */
    boolean back = false;

    @Override
    protected void onResume() {
        // Views, the package list and the ads are all set up again on every resume, so size
        // follows packages installed or removed while away.
        this.packageManager = getPackageManager();
        // Each entry carries requestedPermissions for the details screen.
        this.packageList = this.packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS);
        this.apkList = (ListView) findViewById(R.id.applist);
        this.notext = (TextView) findViewById(R.id.notext);
        this.gif1 = (GifMovieView) findViewById(R.id.gif1);
        this.gif1.setMovieResource(R.drawable.circleload);
        LoadAd();
        // Tapping the loading animation toggles its visibility and shows the progress dialog
        // again.
        this.gif1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AvalibleUpdate.this.gif1.getVisibility() == View.GONE) {
                    AvalibleUpdate.this.gif1.setVisibility(View.VISIBLE);
                } else {
                    AvalibleUpdate.this.gif1.setVisibility(View.GONE);
                }
                AvalibleUpdate.this.mProgressDialog.show();
            }
        });
        this.size = this.packageList.size();
        this.title = (TextView) findViewById(R.id.title);
        this.title.setText("List Of update");
        final Typeface font = Typeface.createFromAsset(getAssets(), "JosefinSans-Regular(1).ttf");
        this.title.setTypeface(font);
        // Starts the chain unless one is still running: each UpdateChecker callback below calls
        // Check again, so only one package is checked at a time.
        if (EUGeneralHelper.counter == 0) {
            Check();
        }
        super.onResume();
    }

    @Override
    @SuppressLint({"NewApi"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.installapp);
        // Reset here, not in onResume, so resuming leaves a running scan to go on; Check also
        // resets it to 0 after the last package.
        EUGeneralHelper.counter = 0;
    }

    public void Check() {
        if (EUGeneralHelper.counter < this.size) {
            // A new scan starts with an empty list.
            if (EUGeneralHelper.counter == 0) {
                this.updatePackageList = new ArrayList<>();
            }
            // execute runs onPreExecute at once on this thread, before the counter++ below, so the
            // dialog is created while the first package is processed; doInBackground runs later
            // and sees the incremented value.
            new ProgressTask().execute("");
            // The cursor indexes packageList: with size 3 successive calls take indices 0, 1 and
            // 2, the counter reaches 3, and the next call takes the end branch.
            this.packInfo = this.packageList.get(EUGeneralHelper.counter);
            this.packagname = this.packInfo.applicationInfo.packageName;
            PackageManager pm = getPackageManager();
            EUGeneralHelper.counter++;
            PackageInfo info = null;
            try {
                // Reads the package again with no flags to get its versionName for the store
                // comparison.
                info = pm.getPackageInfo(this.packagname, 0);
            } catch (PackageManager.NameNotFoundException e) {
                // A package removed since the list was read is skipped.
                e.printStackTrace();
                Check();
                return;
            }
            this.versionname = info.versionName;
            // Same registration as on the details screen; the callback below that fires for this
            // package moves the scan on by calling Check.
            new UpdateChecker(this, this);
            UpdateChecker.setSuccessfulChecksRequired(2);
            UpdateChecker.start(this.versionname, this.packagname);
        }
        // Once the last package has answered, the cursor returns to 0, so a later Check call (the
        // next onResume) starts a new scan from the first package, and the dialog closes even if
        // the last progress update did not see the final count.
        else if (EUGeneralHelper.counter == this.size) {
            EUGeneralHelper.counter = 0;
            if (this.mProgressDialog != null) {
                this.mProgressDialog.dismiss();
            }
            if (this.updatePackageList.isEmpty()) {
                this.notext.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void returnUpToDate(String versionDownloadable, String versionInstalled) {
        Check();
    }

    @Override
    public void returnNetworkError() {
        Check();
    }

    @Override
    public void returnStoreError() {
        Check();
    }

    @Override
    public void returnAppUnpublished() {
        Check();
    }

    @Override
    public void returnMultipleApksPublished() {
        Check();
    }

    @Override
    public void foundUpdateAndShowIt(String versionDownloadable, String versionInstalled) {
        this.updatePackageList.add(this.packInfo);
        this.adaptar = new ApkAdapter(this, this.updatePackageList, this.packageManager);
        this.adaptar.notifyDataSetChanged();
        this.apkList.setAdapter(this.adaptar);
        this.apkList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from ApkAdapter and is cast to PackageInfo; storing it in AppData
                // is how ApkInfo's onCreate finds it.
                PackageInfo selectedPackageInfo = (PackageInfo) parent.getItemAtPosition(position);
                AppData appData = (AppData) AvalibleUpdate.this.getApplicationContext();
                appData.setPackageInfo(selectedPackageInfo);
                AvalibleUpdate.this.Go_To_Main();
            }
        });
        Check();
    }

    @Override
    public void foundUpdateAndDontShowIt(String versionDownloadable, String versionInstalled) {
        this.updatePackageList.add(this.packInfo);
        this.adaptar = new ApkAdapter(this, this.updatePackageList, this.packageManager);
        this.adaptar.notifyDataSetChanged();
        this.apkList.setAdapter(this.adaptar);
        this.apkList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PackageInfo selectedPackageInfo = (PackageInfo) parent.getItemAtPosition(position);
                AppData appData = (AppData) AvalibleUpdate.this.getApplicationContext();
                appData.setPackageInfo(selectedPackageInfo);
                AvalibleUpdate.this.Go_To_Main();
            }
        });
        Check();
    }

    /**
     * Used only to report progress: doInBackground computes a percentage and returns null, and
     * nothing reads the result.
     */
    private class ProgressTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only the task started for the first package of a scan builds the dialog; later tasks
            // reuse it. It cannot be cancelled, but Hide dismisses it and toggles the animation,
            // whose own tap shows the dialog again.
            if (EUGeneralHelper.counter == 0) {
                AvalibleUpdate.this.mProgressDialog = new ProgressDialog(AvalibleUpdate.this);
                AvalibleUpdate.this.mProgressDialog.setTitle("Checking for App Update");
                AvalibleUpdate.this.mProgressDialog.setMessage("Processing Please Wait....");
                AvalibleUpdate.this.mProgressDialog.setIndeterminate(false);
                AvalibleUpdate.this.mProgressDialog.setMax(100);
                AvalibleUpdate.this.mProgressDialog.setCancelable(false);
                AvalibleUpdate.this.mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                AvalibleUpdate.this.mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Hide", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (AvalibleUpdate.this.gif1.getVisibility() == View.GONE) {
                            AvalibleUpdate.this.gif1.setVisibility(View.VISIBLE);
                        } else {
                            AvalibleUpdate.this.gif1.setVisibility(View.GONE);
                        }
                        dialog.dismiss();
                    }
                });
                AvalibleUpdate.this.mProgressDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Percentage of packages done, e.g. counter 30 of size 120 gives 25; size 0 throws
                // ArithmeticException, caught below.
                int percent = (EUGeneralHelper.counter * 100) / AvalibleUpdate.this.size;
                // Delivered to onProgressUpdate on the main thread, where the dialog may be
                // touched.
                publishProgress(Integer.valueOf(percent));
                return null;
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            AvalibleUpdate.this.mProgressDialog.setProgress(progress[0].intValue());
            // Dismisses the dialog if the progress update sees the final count; Check's end
            // branch dismisses it otherwise.
            if (EUGeneralHelper.counter == AvalibleUpdate.this.size) {
                AvalibleUpdate.this.mProgressDialog.dismiss();
                if (AvalibleUpdate.this.updatePackageList.isEmpty()) {
                    AvalibleUpdate.this.notext.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Loads the bottom banner and an interstitial; the interstitial's listener decides where
     * navigation goes once the ad is closed.
     */
    private void LoadAd() {
        this.admob_banner_view_bottom = (AdView) findViewById(R.id.main_adView_bottom);
        this.banner_adRequest = new AdRequest.Builder().build();
        this.admob_banner_view_bottom.loadAd(this.banner_adRequest);
        this.admob_interstitial = new InterstitialAd(this);
        this.admob_interstitial.setAdUnitId(getResources().getString(R.string.admob_interstial_ad_unit));
        this.interstial_adRequest = new AdRequest.Builder().build();
        this.admob_interstitial.loadAd(this.interstial_adRequest);
        this.admob_interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e("Ad mob", "Ad loading...");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("Ad mob", "Ad Failed to Load...");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdClosed() {
                if (AvalibleUpdate.this.back) {
                    AvalibleUpdate.this.back = false;
                    AvalibleUpdate.this.finish();
                    AvalibleUpdate.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                    return;
                }
                Intent appInfo = new Intent(AvalibleUpdate.this, ApkInfo.class);
                AvalibleUpdate.this.startActivity(appInfo);
                AvalibleUpdate.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Routed through Go_To_Main so a loaded interstitial is shown before the screen closes.
        this.back = true;
        Go_To_Main();
    }

    protected void Go_To_Main() {
        // With an interstitial ready, navigation waits for onAdClosed; otherwise it happens right
        // here, with the same two outcomes chosen by the back flag.
        if (this.admob_interstitial.isLoaded()) {
            this.admob_interstitial.show();
            return;
        }
        if (this.back) {
            this.back = false;
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            return;
        }
        Intent appInfo = new Intent(this, ApkInfo.class);
        startActivity(appInfo);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
