/*
 * Lists every package the PackageManager reports, split into non-system and system apps, each
 * shown in its own RecyclerView behind a two-tab switcher. SetView fetches the package list on the
 * main thread and starts GetAppsDataTask, which walks that list in the background, fills and sorts
 * the two shared lists, then posts message 0 to data_handler so the adapters are built on the main
 * looper. Tapping a row copies that app's name, package and PackageInfo into static AppConstants
 * fields and then opens AppDetailsActivity. Ads are reloaded on every resume, and back navigation
 * goes through the interstitial manager when one exists.
 */
package com.talverel.dev.softwareupdate;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.talverel.dev.softwareupdate.adapter.AllInstalledAppsAdapter;
import com.talverel.dev.softwareupdate.adapter.AllSystemAppsAdapter;
import com.talverel.dev.softwareupdate.appads.AdNetworkClass;
import com.talverel.dev.softwareupdate.appads.MyInterstitialAdsManager;
import com.talverel.dev.softwareupdate.classes.InstalledAppsClass;
import com.talverel.dev.softwareupdate.classes.SystemAppsClass;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AllAppsActivity extends AppCompatActivity {

    PackageManager packageManager;
    /**
     * Filled once in SetView with GET_META_DATA and only read by the task, so the lists reflect
     * the packages present when the screen was created.
     */
    List<PackageInfo> packageList;

    LottieAnimationView lottie_anim_view;

    RelativeLayout rel_cat_btn_installed, rel_cat_btn_system;
    TextView txt_cat_installed, txt_cat_system;
    View hl_installed, hl_system;

    RelativeLayout rel_installed_apps, rel_system_apps;

    RecyclerView rv_installed_apps, rv_system_apps;
    AllInstalledAppsAdapter adapter_installed_apps;
    AllSystemAppsAdapter adapter_system_apps;

    /**
     * Shared by the background task, which clears and refills them, and by the handler and row
     * click callbacks, which index them by adapter position; after sorting, row n of a list is
     * element n here.
     */
    ArrayList<InstalledAppsClass> array_installed_apps = new ArrayList<InstalledAppsClass>();
    ArrayList<SystemAppsClass> array_system_apps = new ArrayList<SystemAppsClass>();
    /**
     * Scratch references reassigned for every package in the loop; each added list element is a
     * new object, so reusing these fields does not alias entries.
     */
    InstalledAppsClass installed_apps_data;
    SystemAppsClass system_apps_data;

    public static AllAppsActivity all_apps_activity;

    /**
     * Collator.getInstance() uses the default locale, so names sort by language rules rather than
     * raw char codes.
     */
    Collator sCollator = Collator.getInstance();

    GetAppsDataTask get_apps_data_task;

    // Ad Framework Class Object
    MyInterstitialAdsManager interstitialAdManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        SetView();
    }

    /**
     * Order matters here: the content view must be set before any findViewById, the views must be
     * found before SetInstalledAppsView touches them, and packageList must be filled before the
     * task reads it. Any exception is printed and the remaining steps are skipped, leaving the
     * screen partly set up.
     */
    private void SetView()
    {
        try
        {
            setContentView(R.layout.activity_all_apps);

            all_apps_activity = this;
            // Static flag that BackScreen sets to true again on exit.
            EUGeneralHelper.is_show_open_ad = true;

            SetToolbar();

            packageManager = getPackageManager();
            packageList = packageManager.getInstalledPackages(PackageManager.GET_META_DATA);

            lottie_anim_view = (LottieAnimationView)findViewById(R.id.animation_view);
            // Hidden at start; the task's onPreExecute makes it visible while the lists are built.
            lottie_anim_view.setVisibility(View.GONE);

            rel_cat_btn_installed=(RelativeLayout) findViewById(R.id.all_apps_rel_installed_apps);
            rel_cat_btn_system=(RelativeLayout) findViewById(R.id.all_apps_rel_system_apps);
            txt_cat_installed=(TextView) findViewById(R.id.all_apps_txt_installed_apps);
            txt_cat_system=(TextView) findViewById(R.id.all_apps_txt_system_apps);
            hl_installed=(View) findViewById(R.id.all_apps_hl_installed_apps);
            hl_system=(View) findViewById(R.id.all_apps_hl_system_apps);

            rel_installed_apps=(RelativeLayout) findViewById(R.id.all_apps_rel_installed);
            rel_system_apps=(RelativeLayout) findViewById(R.id.all_apps_rel_system);

            rv_installed_apps = (RecyclerView) findViewById(R.id.all_apps_rv_installed_apps);
            // Tells RecyclerView that adapter content changes do not change the view's own size,
            // so it can skip relayout of the whole view.
            rv_installed_apps.setHasFixedSize(true);
            LinearLayoutManager lManager_installed = new LinearLayoutManager(this);
            rv_installed_apps.setLayoutManager(lManager_installed);

            rv_system_apps = (RecyclerView) findViewById(R.id.all_apps_rv_system_apps);
            rv_system_apps.setHasFixedSize(true);
            LinearLayoutManager lManager_system = new LinearLayoutManager(this);
            rv_system_apps.setLayoutManager(lManager_system);

            // Installed tab is selected before any data exists; both RecyclerViews stay empty
            // until data_handler attaches adapters.
            SetInstalledAppsView();

            get_apps_data_task = new GetAppsDataTask();
            // An AsyncTask instance can be executed only once; a fresh task is created here on
            // each onCreate.
            get_apps_data_task.execute();

            rel_cat_btn_installed.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    SetInstalledAppsView();
                }

            });

            rel_cat_btn_system.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    SetSystemAppsView();
                }

            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors SetSystemAppsView: highlights one tab's text and underline and shows one container.
     * INVISIBLE keeps the idle underline's space so the tabs do not shift, while GONE on the other
     * container frees its space.
     */
    private void SetInstalledAppsView()
    {
        txt_cat_installed.setTextColor(getResources().getColor(R.color.category_selected_text_color));
        txt_cat_system.setTextColor(getResources().getColor(R.color.category_normal_text_color));

        hl_installed.setVisibility(View.VISIBLE);
        hl_system.setVisibility(View.INVISIBLE);

        rel_installed_apps.setVisibility(View.VISIBLE);
        rel_system_apps.setVisibility(View.GONE);

    }

    private void SetSystemAppsView()
    {
        txt_cat_installed.setTextColor(getResources().getColor(R.color.category_normal_text_color));
        txt_cat_system.setTextColor(getResources().getColor(R.color.category_selected_text_color));

        hl_installed.setVisibility(View.INVISIBLE);
        hl_system.setVisibility(View.VISIBLE);

        rel_installed_apps.setVisibility(View.GONE);
        rel_system_apps.setVisibility(View.VISIBLE);

    }

    /**
     * Runs in three steps: onPreExecute shows the animation on the main thread, doInBackground
     * builds both lists, and onPostExecute hides the animation; UI work for the results goes
     * through data_handler instead of the return value, which is always null.
     */
    public class GetAppsDataTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute()
        {
            showProgressBar();
        }

        public String doInBackground(String... urls)
        {
            try
            {
                // Clearing first means each run holds only that run's results.
                array_installed_apps.clear();
                array_system_apps.clear();

                for (PackageInfo packageInfo : packageList)
                {

                    boolean system_pkg = isSystemPackage(packageInfo);

                    String app_name,app_pkg,app_version, install_time, last_update_time;

                    Drawable icon_drawable;

                    // Each missing field falls back to the lbl_dash string, and a missing
                    // applicationInfo gives the ic_launcher icon instead of the app's own.
                    if(packageInfo.applicationInfo != null)
                    {
                        app_name = packageManager.getApplicationLabel(packageInfo.applicationInfo).toString();
                    }
                    else
                    {
                        app_name = getResources().getString(R.string.lbl_dash);
                    }

                    if(packageInfo.packageName != null)
                    {
                        app_pkg = packageInfo.packageName;
                    }
                    else
                    {
                        app_pkg = getResources().getString(R.string.lbl_dash);
                    }

                    if(packageInfo.versionName != null)
                    {
                        app_version = packageInfo.versionName;
                    }
                    else
                    {
                        app_version = getResources().getString(R.string.lbl_dash);
                    }

                    if(packageInfo.applicationInfo != null)
                    {
                        icon_drawable = packageManager.getApplicationIcon(packageInfo.applicationInfo);
                    }
                    else
                    {
                        icon_drawable = getResources().getDrawable(R.drawable.ic_launcher);
                    }

                    // firstInstallTime and lastUpdateTime are epoch milliseconds;
                    // EUGeneralClass.setDateFormat turns them into the display strings.
                    install_time = EUGeneralClass.setDateFormat(packageInfo.firstInstallTime);
                    last_update_time = EUGeneralClass.setDateFormat(packageInfo.lastUpdateTime);

                    // Packages with FLAG_SYSTEM go to the system list; all others go to the
                    // installed list, with the same fields copied into each class.
                    if(system_pkg == false)
                    {
                        installed_apps_data = new InstalledAppsClass();
                        // Values are trimmed here, and the click callbacks trim again before
                        // storing them.
                        installed_apps_data.app_name = app_name.trim();
                        installed_apps_data.app_package = app_pkg.trim();
                        installed_apps_data.app_version = app_version.trim();
                        installed_apps_data.install_time = install_time.trim();
                        installed_apps_data.last_update_time = last_update_time.trim();
                        installed_apps_data.icon_drawable = icon_drawable;
                        installed_apps_data.packageInfo = packageInfo;
                        array_installed_apps.add(installed_apps_data);
                    }
                    else
                    {
                        system_apps_data = new SystemAppsClass();
                        system_apps_data.app_name = app_name.trim();
                        system_apps_data.app_package = app_pkg.trim();
                        system_apps_data.app_version = app_version.trim();
                        system_apps_data.install_time = install_time.trim();
                        system_apps_data.last_update_time = last_update_time.trim();
                        system_apps_data.icon_drawable = icon_drawable;
                        system_apps_data.packageInfo = packageInfo;
                        array_system_apps.add(system_apps_data);
                    }
                }

                // Sorting by app_name with the collator puts "apple" before "Banana", whereas
                // String.compareTo would put "Banana" first because 'B' (66) is less than 'a'
                // (97).
                if(array_installed_apps.size() > 0)
                {
                    Collections.sort(array_installed_apps, new Comparator<InstalledAppsClass>() {
                            @Override
                            public int compare(InstalledAppsClass app1, InstalledAppsClass app2) {
                                    return sCollator.compare(app1.app_name, app2.app_name);
                            }
                    });
                }

                if(array_system_apps.size() > 0)
                {
                    Collections.sort(array_system_apps, new Comparator<SystemAppsClass>() {
                            @Override
                            public int compare(SystemAppsClass app1, SystemAppsClass app2) {
                                    return sCollator.compare(app1.app_name, app2.app_name);
                            }
                    });
                }

                // Views may only be touched on the UI thread, so the results are handed to the
                // main-looper handler. This is reached only if nothing above threw; on failure
                // only onPostExecute hides the animation.
                data_handler.sendMessage(data_handler.obtainMessage(0));

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result)
        {
            // Both this and the handler set the animation to GONE, so whichever runs second
            // changes nothing and their order does not matter.
            dismissProgressBar();
        }
    }

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread even though the message is
     * sent from doInBackground.
     */
    private Handler data_handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message)
        {
            switch (message.what)
            {
                case 0:

                    try
                    {
                        // An adapter is created only for a non-empty list; an empty category
                        // leaves its RecyclerView with no adapter.
                        if(array_installed_apps.size() > 0)
                        {
                            adapter_installed_apps = new AllInstalledAppsAdapter(AllAppsActivity.this, array_installed_apps)
                            {
                                // Only clicks on the row_apps_rel_main view count; the selection
                                // goes into static AppConstants fields, which must be set before
                                // AppDetailsScreen starts the next activity.
                                public void onAllInstalledListClickItem(int position, View v)
                                {
                                    if(v.getId() == R.id.row_apps_rel_main)
                                    {
                                        AppConstants.selected_app_name = array_installed_apps.get(position).app_name.trim();
                                        AppConstants.selected_package_name = array_installed_apps.get(position).app_package.trim();
                                        AppConstants.selected_package_info = array_installed_apps.get(position).packageInfo;

                                        AppDetailsScreen();
                                    }
                                }
                            };
                            rv_installed_apps.setAdapter(adapter_installed_apps);
                        }

                        if(array_system_apps.size() > 0)
                        {
                            adapter_system_apps = new AllSystemAppsAdapter(AllAppsActivity.this, array_system_apps)
                            {
                                public void onAllSystemListClickItem(int position, View v)
                                {
                                    if(v.getId() == R.id.row_apps_rel_main)
                                    {
                                        try
                                        {
                                            if(array_installed_apps.size() >= 0)
                                            {
                                                AppConstants.selected_app_name = array_system_apps.get(position).app_name.trim();
                                                AppConstants.selected_package_name = array_system_apps.get(position).app_package.trim();
                                                AppConstants.selected_package_info = array_system_apps.get(position).packageInfo;
                                                AppDetailsScreen();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            };
                            rv_system_apps.setAdapter(adapter_system_apps);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    // Runs after the try/catch, so the animation is hidden even if building an
                    // adapter threw.
                    dismissProgressBar();
                    break;

                // Only hides the animation, without touching the lists or adapters.
                case 99:
                    dismissProgressBar();
                    break;
            }
        }
    };

    /**
     * Starts AppDetailsActivity with no extras; the chosen app is passed only through the
     * AppConstants fields.
     */
    private void AppDetailsScreen()
    {
        Intent intent = new Intent (AllAppsActivity.this, AppDetailsActivity.class);
        startActivity(intent);
    }
    /**
     * Tests one bit of the flags mask: any flags value with the FLAG_SYSTEM bit set gives true
     * regardless of the other bits, and a value without it gives false.
     */
    private boolean isSystemPackage(PackageInfo packageInfo)
    {
        return (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * The null check covers the case where SetView threw before the animation view was found.
     */
    public void showProgressBar()
    {
        if (lottie_anim_view != null)
        {
            lottie_anim_view.setVisibility(View.VISIBLE);
        }
    }

    public void dismissProgressBar()
    {
        if (lottie_anim_view != null)
        {
            lottie_anim_view.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the action bar's own title and writes the header into the custom toolbar_title
     * TextView instead, with the up arrow enabled.
     */
    private void SetToolbar()
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);

        TextView txt_title = findViewById(R.id.toolbar_title);
        txt_title.setText(getResources().getString(R.string.lbl_header_all_apps));

        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The up arrow is routed through onBackPressed, so it follows the same interstitial path as
     * the back key.
     */
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Every resume reloads the banner and builds a new interstitial manager, replacing the one
     * from the previous resume.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        AdMobConsent();
    }

    private void AdMobConsent() {

        // Load Banner Ad
        LoadBannerAd();
        // Load Interstitial Ad
        LoadInterstitialAd();
    }

    private void LoadBannerAd() {
        RelativeLayout rel_banner_ad = (RelativeLayout) findViewById(R.id.ad_layout);
        AdNetworkClass.ShowBannerAd(AllAppsActivity.this, rel_banner_ad);
    }

    private void LoadInterstitialAd()
    {
        // A successful interstitial leads to BackScreen; a failed one does nothing here.
        interstitialAdManager = new MyInterstitialAdsManager(AllAppsActivity.this)
        {
            @Override
            public void onSuccessInterstitialAd()
            {
                BackScreen();
            }
            @Override
            public void onFailedInterstitialAd() {
            }
        };
    }

    /**
     * With an interstitial manager present the ad is shown, otherwise BackScreen runs at once;
     * super.onBackPressed then runs in both cases, and (0,0) turns off the exit transition
     * animation.
     */
    @Override
    public void onBackPressed()
    {
        if(interstitialAdManager != null)
        {
            interstitialAdManager.ShowInterstitialAd(AllAppsActivity.this);
        }
        else
        {
            BackScreen();
        }

        super.onBackPressed();
        overridePendingTransition(0,0);
    }

    /**
     * Sets the open-ad flag before finishing, and (0,0) disables the closing animation.
     */
    private void BackScreen()
    {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0,0);
    }
}
