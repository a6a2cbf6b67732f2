/*
 * Shows every package that carries the system flag as a list, loading it only when the page
 * becomes visible. onCreateView inflates the layout, fetches the installed packages and prepares
 * the RecyclerView, but starts no work itself. setUserVisibleHint starts GetSystemAppsDataTask on
 * the first visible hint once packageList exists, and isFragmentLoaded blocks a second start for
 * the same view. The task builds the rows off the main thread and posts message 0 to data_handler
 * on the main looper. The handler attaches an AllAppsAdapter or shows the empty text.
 */
package com.talverel.dev.softwareupdate.fragment;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.talverel.dev.softwareupdate.EUGeneralClass;
import com.talverel.dev.softwareupdate.R;
import com.talverel.dev.softwareupdate.adapter.AllAppsAdapter;
import com.talverel.dev.softwareupdate.classes.AllAppsClass;

import java.util.ArrayList;
import java.util.List;

public class SystemAppsFragment extends Fragment {

    View view_system_apps;
    LottieAnimationView lottie_anim_view;
    TextView txt_no_data;
    Context mContext;
    PackageManager packageManager;
    List<PackageInfo> packageList;
    List<PackageInfo> array_package_info = new ArrayList<>();
    ArrayList<Object> array_all_apps = new ArrayList<>();
    ArrayList<Object> array_all_apps_ads = new ArrayList<>();
    AllAppsClass all_apps_data;
    RecyclerView mRecyclerView;
    RecyclerView.Adapter install_apps_adapter_ads;
    GetSystemAppsDataTask get_apps_data_task;
    /**
     * True once a load has started for the current view. It is reset in onCreateView, so each new
     * view loads exactly once.
     */
    boolean isFragmentLoaded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("System Apps:", "System Apps Fragment Called...");
        mContext = getActivity();

        view_system_apps = inflater.inflate(R.layout.fragment_system_apps, container, false);
        lottie_anim_view = (LottieAnimationView) view_system_apps.findViewById(R.id.animation_view);
        lottie_anim_view.setVisibility(View.GONE);

        txt_no_data = (TextView) view_system_apps.findViewById(R.id.system_apps_txt_no_data);
        txt_no_data.setVisibility(View.GONE);

        packageManager = mContext.getPackageManager();
        // Once this is set, setUserVisibleHint treats the fragment as ready. Before this point it
        // is null, and visible hints start nothing.
        packageList = packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS);

        mRecyclerView = (RecyclerView) view_system_apps.findViewById(R.id.apps_recyclerview);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // A new view loads again; a page already visible starts here, since its hint may have
        // come before the view existed.
        isFragmentLoaded = false;
        // For example, a true hint that arrives before the view exists is skipped because
        // packageList is null. This call repeats it now that the list is set, which starts the
        // task.
        if (getUserVisibleHint()) {
            setUserVisibleHint(true);
        }
        return view_system_apps;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The base call stores the hint first, and getUserVisibleHint in onCreateView reads it
        // back later.
        super.setUserVisibleHint(isVisibleToUser);
        // Loads on the first visible hint once the view exists. The flag is set even if the task
        // later fails, so it is not retried for this view.
        if (isVisibleToUser && packageList != null) {
            // When the page becomes visible again after the first load, the flag is already true,
            // so returning to this page does not rebuild the list.
            if (!isFragmentLoaded) {
                Log.e("System Apps:", "System Apps Fragment Visible Hint...");
                get_apps_data_task = new GetSystemAppsDataTask();
                get_apps_data_task.execute();
                isFragmentLoaded = true;
            }
        }
    }

    // Whether the package has the system flag set
    private boolean isSystemPackage(PackageInfo packageInfo) {
        return ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }

    public class GetSystemAppsDataTask extends AsyncTask<String, Void, String> {

        @Override
        public String doInBackground(String... params) {
            try {
                // Cleared first. These lists belong to the fragment and outlive a view, so a run
                // for a new view would otherwise add to the previous view's rows.
                array_package_info.clear();
                array_all_apps.clear();
                array_all_apps_ads.clear();

                for (PackageInfo packageInfo : packageList) {
                    // The complement of InstallAppsFragment's filter: only packages with
                    // FLAG_SYSTEM set get a row.
                    if (isSystemPackage(packageInfo)) {
                        //Get App Name
                        String strAppName = "";
                        if (packageInfo.applicationInfo != null) {
                            strAppName = packageManager.getApplicationLabel(packageInfo.applicationInfo).toString();
                        } else {
                            // Each missing field falls back to the R.string.lbl_dash resource, so
                            // no row text is null.
                            strAppName = getResources().getString(R.string.lbl_dash);
                        }
                        //Get Package Name
                        String strAppPackage = "";
                        if (packageInfo.packageName != null) {
                            strAppPackage = packageInfo.packageName;
                        } else {
                            strAppPackage = getResources().getString(R.string.lbl_dash);
                        }
                        //Get Package Version
                        String strAppVersion = "";
                        if (packageInfo.versionName != null) {
                            strAppVersion = packageInfo.versionName;
                        } else {
                            strAppVersion = getResources().getString(R.string.lbl_dash);
                        }

                        //Get Package Icon
                        Drawable app_icon = null;
                        if (packageInfo.applicationInfo != null) {
                            app_icon = packageManager.getApplicationIcon(packageInfo.applicationInfo);
                        } else {
                            app_icon = getResources().getDrawable(R.drawable.ic_launcher);
                        }

                        //Get Package Installed Date Time
                        String strInstallDt = "";
                        // Both timestamps are millisecond values from PackageInfo, turned into
                        // display text by EUGeneralClass.setDateFormat.
                        strInstallDt = EUGeneralClass.setDateFormat(packageInfo.firstInstallTime);

                        //Get Package Last Update Date Time
                        String strUpdateDt = "";
                        strUpdateDt = EUGeneralClass.setDateFormat(packageInfo.lastUpdateTime);

                        // A fresh object per package, so the lists never share one entry between
                        // two packages.
                        all_apps_data = new AllAppsClass();
                        // Every text value is trimmed, so a label such as " Phone " is stored as
                        // "Phone".
                        all_apps_data.app_name = strAppName.trim();
                        all_apps_data.app_package = strAppPackage.trim();
                        all_apps_data.app_version = strAppVersion.trim();
                        all_apps_data.install_time = strInstallDt.trim();
                        all_apps_data.last_update_time = strUpdateDt.trim();
                        all_apps_data.icon_drawable = app_icon;
                        all_apps_data.packageInfo = packageInfo;

                        // The same object goes into both row lists, and its PackageInfo is added
                        // at the same position in array_package_info. Only array_all_apps_ads
                        // reaches the adapter.
                        array_all_apps.add(all_apps_data);
                        array_all_apps_ads.add(all_apps_data);
                        array_package_info.add(packageInfo);
                    }
                }
                // Sent after the loop finishes, so the handler reads complete lists. An exception
                // inside the loop skips this message, leaving no adapter set and only
                // onPostExecute to hide the progress animation.
                data_handler.sendMessage(data_handler.obtainMessage(0));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dismissProgressBar();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressBar();
        }
    }

    /**
     * Uses the main looper, so the adapter and visibility changes run on the UI thread although
     * the message comes from the background task.
     */
    private Handler data_handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 0:
                    try {
                        // An empty result leaves the RecyclerView without an adapter and shows the
                        // no-data text.
                        if (array_all_apps_ads.size() > 0) {
                            txt_no_data.setVisibility(View.GONE);
                            install_apps_adapter_ads = new AllAppsAdapter(mContext, array_all_apps_ads);
                            mRecyclerView.setAdapter(install_apps_adapter_ads);
                        } else {
                            txt_no_data.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dismissProgressBar();
                    break;
                // Message 99 only hides the progress animation.
                case 99:
                    dismissProgressBar();
                    break;
            }
        }
    };

    public void showProgressBar() {
        // The null check keeps this harmless if it runs before onCreateView has assigned the view.
        if (lottie_anim_view != null) {
            lottie_anim_view.setVisibility(View.VISIBLE);
        }
    }

    public void dismissProgressBar() {
        if (lottie_anim_view != null) {
            lottie_anim_view.setVisibility(View.GONE);
        }
    }

}
