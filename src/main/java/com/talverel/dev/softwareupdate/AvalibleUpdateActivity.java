/*
 * Checks each installed package against the store one at a time and lists the packages that have
 * an update. CheckUpdateList takes the package at the static EUGeneralHelper.counter, advances the
 * counter and starts an UpdateChecker. Every UpdateCheckerResult callback calls CheckUpdateList
 * again, so the answers drive the loop until the counter reaches the package count. Packages
 * reported with an update are added to the list shown through ApkAdapter. Tapping one stores it in
 * EUGeneralHelper.selected_package_info and shows the interstitial before the info screen. A
 * ProgressTask per package updates a horizontal progress dialog, and back cancels the work and
 * leaves through the ad.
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
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.rampo.updatechecker.UpdateChecker;
import com.rampo.updatechecker.UpdateCheckerResult;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class AvalibleUpdateActivity extends AppCompatActivity implements UpdateCheckerResult {

    /**
     * The package whose check is in flight. RefreshAdapter adds this one, so it must not change
     * until the current checker answers.
     */
    PackageInfo packInfo;
    ListView apkList;
    ApkAdapter adaptar;
    TextView notext;
    List<PackageInfo> main_pakage_list = new ArrayList<PackageInfo>();
    PackageManager packageManager;
    /**
     * Packages found to have an update, in the order their answers arrive.
     */
    ArrayList<PackageInfo> final_pakage_list = new ArrayList<PackageInfo>();
    String versionname;
    String packagname;
    /**
     * Count of the list read in onResume. It is both the stop value for the counter and the
     * divisor for progress. With zero packages, CheckUpdateList goes straight to its finishing
     * branch and shows the no-updates text.
     */
    int size;
    ProgressTask progress_task;
    private TextView title;
    ProgressDialog mProgressDialog;

    AVLoadingIndicatorView av_loadingview;

    InterstitialAd admob_interstitial;
    AdRequest interstial_adRequest;

    /**
     * Set only by onBackPressed, so BackScreen can tell leaving apart from an item tap. BackScreen
     * clears it again.
     */
    boolean is_back = false;

    /**
     * Everything is rebuilt on each resume, including the installed package list and a fresh ad,
     * and a new check chain starts unless one is still running.
     */
    @Override
    protected void onResume() {
        packageManager = getPackageManager();
        main_pakage_list = packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS);

        LoadAd();
        apkList = (ListView) findViewById(R.id.applist);
        notext = (TextView) findViewById(R.id.notext);

        //loading view
        av_loadingview = (AVLoadingIndicatorView) findViewById(R.id.av_loading);

        av_loadingview.setVisibility(View.GONE);
        // Tapping the indicator toggles it between shown and hidden, then brings the progress
        // dialog back up.
        av_loadingview.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if(av_loadingview.getVisibility() == View.GONE) {
                   showProgressBar();
               } else {
                   dismissProgressBar();
               }
                mProgressDialog.show();
            }
        } );

        size = main_pakage_list.size();

        title = (TextView) findViewById(R.id.title);
        title.setText("List Of update");
        Typeface font = Typeface.createFromAsset( getAssets(), EUGeneralHelper.app_font_path );
        title.setTypeface(font);

        // A nonzero counter means a check chain is already waiting on an answer, so resuming does
        // not start a second one.
        if (EUGeneralHelper.counter == 0) {
            CheckUpdateList();
        }

        super.onResume();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_installapp);
        // The counter is static in EUGeneralHelper, so it must be reset here or a check left unfinished
        // by an earlier visit would resume part way through.
        EUGeneralHelper.counter = 0;
    }

    public void CheckUpdateList() {
        if (EUGeneralHelper.counter < size) {
            // A new scan starts with an empty list.
            if (EUGeneralHelper.counter == 0) {
                final_pakage_list = new ArrayList<PackageInfo>();
            }
            // A new task is started for every package, only to report progress.
            progress_task = new ProgressTask();
            progress_task.execute();
            packInfo = main_pakage_list.get(EUGeneralHelper.counter);
            packagname = packInfo.applicationInfo.packageName;
            PackageManager pm = getPackageManager();
            // The counter advances before the checker starts, so each callback's CheckUpdateList
            // call moves on to the next package. For example, with 3 packages the third start
            // leaves the counter at 3, and the third answer reaches the finishing branch.
            EUGeneralHelper.counter++;
            PackageInfo info = null;
            try {
                info = pm.getPackageInfo(packagname, 0);
            } catch (PackageManager.NameNotFoundException e) {
                // A package removed since the list was read is skipped.
                e.printStackTrace();
                CheckUpdateList();
                return;
            }
            versionname = info.versionName;
            UpdateChecker updatechecker = new UpdateChecker(this, this);
            updatechecker.setSuccessfulChecksRequired(2);
            // The checker gets this package's name and version name and answers through one of
            // this activity's UpdateCheckerResult methods.
            updatechecker.start(versionname, packagname);
            Log.e("Available Update ::", String.valueOf(EUGeneralHelper.counter));
        }
        // Once the last package has answered, the counter goes back to 0, the checker is stopped
        // and the dialog closed (the last progress update may not have seen the final count); an
        // empty result list shows the "no updates" text.
        else if (EUGeneralHelper.counter == size) {
            EUGeneralHelper.counter = 0;
            UpdateChecker.stop();
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }

            if (final_pakage_list.size() == 0) {
                notext.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Every result callback continues the chain; those that report no update add nothing to the
     * list.
     */
    @Override
    public void returnMultipleApksPublished() {
        CheckUpdateList();
    }

    @Override
    public void returnNetworkError() {
        CheckUpdateList();
    }

    /**
     * Both update-found callbacks add the current package before moving on, whether or not the
     * checker asks for it to be shown.
     */
    @Override
    public void foundUpdateAndDontShowIt(String versionDownloadable, String versionInstalled) {
        RefreshAdapter();
        CheckUpdateList();
    }

    @Override
    public void foundUpdateAndShowIt(String versionDownloadable, String versionInstalled) {
        RefreshAdapter();
        CheckUpdateList();
    }

    /**
     * Adds packInfo, the package whose check just answered. It then builds a new adapter over the
     * whole list and sets it along with the item listener, so the list view is rebuilt on each
     * hit.
     */
    private void RefreshAdapter() {
        final_pakage_list.add(packInfo);
        adaptar = new ApkAdapter(this, final_pakage_list, packageManager);
        adaptar.notifyDataSetChanged();
        apkList.setAdapter(adaptar);

        apkList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The item comes from the adapter at the tapped position. Storing it in the shared
                // helper is how ApkInfo learns which package to show; BackScreen opens ApkInfo
                // once the ad closes or if it never loaded.
                PackageInfo packageInfo = (PackageInfo) parent.getItemAtPosition(position);
                EUGeneralHelper.selected_package_info = packageInfo;
                ShowInterstitialAd();
            }
        });
    }

    @Override
    public void returnAppUnpublished() {
        CheckUpdateList();
    }

    @Override
    public void returnStoreError() {
        CheckUpdateList();
    }

    @Override
    public void returnUpToDate(String versionDownloadable, String versionInstalled) {
        CheckUpdateList();
    }

    /**
     * Only creates the progress dialog on the first package and reports progress.
     */
    private class ProgressTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // execute() runs onPreExecute at once on the main thread, before CheckUpdateList
            // increments the counter, so only the first package's task sees 0 and creates the
            // dialog.
            if(EUGeneralHelper.counter == 0) {
                mProgressDialog = new ProgressDialog( AvalibleUpdateActivity.this);
                mProgressDialog.setTitle("Checking for App Update");
                mProgressDialog.setMessage("Processing Please Wait....");
                mProgressDialog.setIndeterminate(false);
                mProgressDialog.setMax(100);
                // The dialog is not cancelable, so only the Hide button or the end of the scan
                // closes it.
                mProgressDialog.setCancelable(false);
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

                // Hide closes the dialog but keeps the scan running and toggles the small loading
                // indicator. Tapping that indicator shows the dialog again.
                mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Hide", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if(av_loadingview.getVisibility() == View.GONE) {
                            showProgressBar();
                        } else {
                            dismissProgressBar();
                        }
                        dialog.dismiss();
                    }
                });

                mProgressDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Progress is a percentage, e.g. counter 5 of size 20 gives 5 * 100 / 20 = 25.
                publishProgress(EUGeneralHelper.counter * 100 / size);
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // Takes the percentage published by doInBackground.
            mProgressDialog.setProgress(progress[0]);
            // The last package's progress comes after CheckUpdateList has raised the counter to
            // size: the dialog closes, while the counter waits for that package's answer.
            if(EUGeneralHelper.counter == size) {
                if(mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                if (final_pakage_list.size() == 0) {
                    notext.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * A new interstitial is requested on each onResume. Closing it leads to BackScreen, which
     * either leaves or opens the info screen depending on is_back.
     */
    private void LoadAd() {
        //Interstial admob
        admob_interstitial = new InterstitialAd(this);
        admob_interstitial.setAdUnitId(EUGeneralHelper.admob_interstial_ad_id);
        interstial_adRequest = new AdRequest.Builder().build();
        admob_interstitial.loadAd(interstial_adRequest);
        admob_interstitial.setAdListener(new AdListener() {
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
                BackScreen();
            }
        });
    }

    @Override
    public void onBackPressed() {
        is_back = true;
        if(progress_task != null) {
            // Cancelling the progress task and stopping the checker halts the chain before the
            // screen is left.
            progress_task.cancel(true);
        }
        UpdateChecker.stop();
        ShowInterstitialAd();
    }

    protected void ShowInterstitialAd() {
        // admob_interstitial is set in every onResume, before any tap or back press can reach this
        // method.
        if (admob_interstitial.isLoaded()) {
            admob_interstitial.show();
        } else {
            BackScreen();
        }
    }

    /**
     * On back, leaving from a notification restarts HomePage, finishing an old instance first,
     * so the stack has a home screen. Otherwise, such as after an item tap, it opens the info
     * screen for the chosen package.
     */
    private void BackScreen() {
        if(is_back) {
            is_back = false;
            if(EUGeneralHelper.is_come_from_notification) {
                if (HomePage.home_activity != null) {
                    HomePage.home_activity.finish();
                }
                Intent homePage = new Intent(AvalibleUpdateActivity.this, HomePage.class);
                startActivity(homePage);
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            } else {
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
            // The notification flag is cleared on every back exit, so a later visit from the home
            // screen just finishes.
            EUGeneralHelper.is_come_from_notification = false;
        } else {
            // Without finish, this screen stays under ApkInfo, so returning resumes it and
            // onResume runs again.
            Intent appInfo = new Intent(AvalibleUpdateActivity.this, ApkInfo.class);
            startActivity(appInfo);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    /**
     * Both indicator helpers do nothing until onResume has found the view.
     */
    public void showProgressBar() {
        if (av_loadingview != null) {
            av_loadingview.setVisibility(View.VISIBLE);
            av_loadingview.smoothToShow();
        }
    }

    public void dismissProgressBar() {
        if (av_loadingview != null) {
            av_loadingview.setVisibility(View.GONE);
            av_loadingview.smoothToHide();
        }
    }
}
