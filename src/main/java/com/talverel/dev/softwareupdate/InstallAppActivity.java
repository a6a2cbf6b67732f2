/*
 * Reads the installed packages once, on creation, and keeps those that match the mode in
 * arry_package_info, which backs the ApkAdapter list. Each kept package also gets an AllAppsClass
 * record in array_all_apps holding the trimmed name, package, version, formatted install and
 * update times, and icon. A tap either starts the system uninstall flow, reopening this screen
 * when it succeeds, or stores the package in EUGeneralHelper.selected_package_info and opens
 * ApkInfo. Back goes through an interstitial only when EUGeneralHelper.is_come_from_home is set.
 */
package com.talverel.dev.softwareupdate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.talverel.dev.softwareupdate.classes.AllAppsClass;
import com.talverel.dev.softwareupdate.classes.InstalledAppsClass;
import com.talverel.dev.softwareupdate.classes.SystemAppsClass;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists installed packages in a mode picked by HomePage.click: 1 for user apps, 2 for system
 * apps, 3 for all apps with uninstall on tap.
 */
public class InstallAppActivity extends Activity {

    TextView title;
    ListView apkList;
    ApkAdapter adaptar;
    /**
     * packageList holds everything installed. arry_package_info holds only the packages kept for
     * the current mode and is indexed by list position in the item listener.
     */
    List<PackageInfo> packageList, arry_package_info = new ArrayList<>();
    PackageManager packageManager;
    String packname;

    /**
     * Static reference to the most recently created instance, set in setview.
     */
    public static Activity activity_install = null;

    Typeface font_type;
    InterstitialAd admob_interstitial;
    AdRequest interstial_adRequest;
    /**
     * Request code that onActivityResult matches to recognise the uninstall result.
     */
    int UNINSTALL_REQUEST_CODE = 1;

    AllAppsClass all_apps_data;
    InstalledAppsClass installed_apps_data;
    SystemAppsClass system_apps_data;

    /**
     * Filled in setview with one AllAppsClass per kept package.
     */
    ArrayList<Object> array_all_apps = new ArrayList<>();
    ArrayList<Object> array_installed_apps = new ArrayList<>();
    ArrayList<Object> array_system_apps = new ArrayList<>();

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A window feature must be requested before setContentView, which setview calls, so this
        // order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setview();
    }

    private void setview() {
        setContentView(R.layout.activity_installapp);
        activity_install = this;

        font_type = Typeface.createFromAsset(getAssets(), EUGeneralHelper.app_font_path);
        title = (TextView) findViewById(R.id.title);
        title.setTypeface(font_type);

        packageManager = getPackageManager();
        packageList = packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS);

        LoadAd();

        // The three mode checks are separate ifs on the shared HomePage.click. Any other value
        // leaves both lists empty and keeps the layout's title.
        if (HomePage.click == 1) {
            title.setText("Install App");

            for (PackageInfo packageInfo : packageList) {

                // User apps are those without the FLAG_SYSTEM bit.
                if (!isSystemPackage(packageInfo)) {
                    String appName = packageManager.getApplicationLabel(packageInfo.applicationInfo).toString();
                    String appPackage = packageInfo.packageName;
                    String versionName = packageInfo.versionName;

                    String installTime = EUGeneralClass.setDateFormat(packageInfo.firstInstallTime);
                    String lastUpdateTime = EUGeneralClass.setDateFormat(packageInfo.lastUpdateTime);
                    Drawable appIconDrawable = packageManager.getApplicationIcon(packageInfo.applicationInfo);

                    all_apps_data = new AllAppsClass();
                    all_apps_data.app_name = appName.trim();
                    all_apps_data.app_package = appPackage.trim();
                    // PackageInfo.versionName can be null, so null becomes an empty string before
                    // trimming.
                    all_apps_data.app_version = versionName == null ? "" : versionName.trim();
                    all_apps_data.install_time = installTime.trim();
                    all_apps_data.last_update_time = lastUpdateTime.trim();
                    all_apps_data.icon_drawable = appIconDrawable;
                    all_apps_data.packageInfo = packageInfo;

                    array_all_apps.add(all_apps_data);

                    arry_package_info.add(packageInfo);
                }
            }
        }
        if (HomePage.click == 2) {
            title.setText("System App");

            for (PackageInfo packageInfo : packageList) {

                // System apps are those with the FLAG_SYSTEM bit set.
                if (isSystemPackage(packageInfo)) {
                    String appName = packageManager.getApplicationLabel(packageInfo.applicationInfo).toString();
                    String appPackage = packageInfo.packageName;
                    String versionName = packageInfo.versionName;

                    String installTime = EUGeneralClass.setDateFormat(packageInfo.firstInstallTime);
                    String lastUpdateTime = EUGeneralClass.setDateFormat(packageInfo.lastUpdateTime);
                    Drawable appIconDrawable = packageManager.getApplicationIcon(packageInfo.applicationInfo);

                    all_apps_data = new AllAppsClass();
                    all_apps_data.app_name = appName.trim();
                    all_apps_data.app_package = appPackage.trim();
                    all_apps_data.app_version = versionName == null ? "" : versionName.trim();
                    all_apps_data.install_time = installTime.trim();
                    all_apps_data.last_update_time = lastUpdateTime.trim();
                    all_apps_data.icon_drawable = appIconDrawable;
                    all_apps_data.packageInfo = packageInfo;

                    array_all_apps.add(all_apps_data);

                    arry_package_info.add(packageInfo);
                }
            }
        }
        // All-apps mode applies no filter, so user and system packages appear in the order the
        // package manager returned them.
        if (HomePage.click == 3) {
            title.setText("App List");

            for (PackageInfo packageInfo : packageList) {
                String appName = packageManager.getApplicationLabel(packageInfo.applicationInfo).toString();
                String appPackage = packageInfo.packageName;
                String versionName = packageInfo.versionName;

                String installTime = EUGeneralClass.setDateFormat(packageInfo.firstInstallTime);
                String lastUpdateTime = EUGeneralClass.setDateFormat(packageInfo.lastUpdateTime);
                Drawable appIconDrawable = packageManager.getApplicationIcon(packageInfo.applicationInfo);

                all_apps_data = new AllAppsClass();
                all_apps_data.app_name = appName.trim();
                all_apps_data.app_package = appPackage.trim();
                all_apps_data.app_version = versionName == null ? "" : versionName.trim();
                all_apps_data.install_time = installTime.trim();
                all_apps_data.last_update_time = lastUpdateTime.trim();
                all_apps_data.icon_drawable = appIconDrawable;
                all_apps_data.packageInfo = packageInfo;

                array_all_apps.add(all_apps_data);

                arry_package_info.add(packageInfo);
            }
        }
        apkList = (ListView) this.findViewById(R.id.applist);
        // The adapter shows arry_package_info, so list position n maps to the nth kept package.
        // array_all_apps follows the same order.
        adaptar = new ApkAdapter(this, arry_package_info, packageManager);
        apkList.setAdapter(adaptar);
        apkList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("InlinedApi")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In all-apps mode the package is taken from arry_package_info by position and
                // passed to the system uninstaller with EXTRA_RETURN_RESULT, so a result code
                // comes back to onActivityResult.
                if (HomePage.click == 3) {
                    PackageInfo packInfo = arry_package_info.get(position);
                    String packageName = packInfo.applicationInfo.packageName.toString();
                    Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
                    intent.setData(Uri.parse("package:" + packageName));
                    intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
                    startActivityForResult(intent, UNINSTALL_REQUEST_CODE);
                } else {
                    // The other modes read the item from the adapter and pass it to ApkInfo
                    // through the shared helper field.
                    PackageInfo packageInfo = (PackageInfo) parent.getItemAtPosition(position);
                    EUGeneralHelper.selected_package_info = packageInfo;
                    ApkInfoScreen();
                }
            }
        });
    }

    private void ApkInfoScreen() {
        Intent appInfo = new Intent(InstallAppActivity.this, ApkInfo.class);
        startActivity(appInfo);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK rebuilds the list. A cancel, or a failure reported as RESULT_FIRST_USER,
        // is only logged and the list stays as it is.
        if (requestCode == UNINSTALL_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                Log.e("TAG", "onActivityResult: user accepted the (un)install");
                // Restarts this screen so the list is read again without the removed package.
                Intent i = new Intent(InstallAppActivity.this, InstallAppActivity.class);
                startActivity(i);
                finish();
            } else if (resultCode == RESULT_CANCELED) {
                Log.e("TAG", "onActivityResult: user canceled the (un)install");
            } else if (resultCode == RESULT_FIRST_USER) {
                Log.e("TAG", "onActivityResult: failed to (un)install");
            }
        }
    }

    private boolean isSystemPackage(PackageInfo pkgInfo) {
        // A package counts as system when the FLAG_SYSTEM bit is set in its application flags,
        // whatever the other bits are.
        return ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) ? true : false;
    }

    /**
     * Requests the interstitial while the list is being built. Closing the ad finishes this screen
     * through BackScreen.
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
        // super.onBackPressed runs first and starts finishing this activity; the interstitial or
        // BackScreen follows, and BackScreen adds the slide transition.
        super.onBackPressed();
        // ApkManagerActivity clears is_come_from_home before opening this screen, so arriving from
        // there skips the ad.
        if (EUGeneralHelper.is_come_from_home) {
            ShowInterstitialAd();
        } else {
            BackScreen();
        }
    }

    protected void ShowInterstitialAd() {
        // A missing or unloaded ad goes straight to BackScreen, so back still leaves the screen.
        if (admob_interstitial != null) {
            if (admob_interstitial.isLoaded()) {
                admob_interstitial.show();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    /**
     * Finishes and slides out to the right. It is called either directly or after the ad closes.
     */
    private void BackScreen() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
