/*
 * Lists the activities declared by the package named in the static
 * AppConstants.selected_package_name, with each one's name, exported flag and orientation label.
 * onCreateView prepares the list screen and calls SetDataIntoView, which looks up the package and
 * either shows the empty label or starts GetDataTask. The task fills array_activities on a worker
 * thread, then posts message 0 to data_handler. The handler runs on the main thread and either
 * attaches the adapter or shows the empty label. The loading animation is shown in onPreExecute
 * and hidden both by the handler and by onPostExecute.
 */
package com.talverel.dev.softwareupdate.fragment;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.talverel.dev.softwareupdate.AppConstants;
import com.talverel.dev.softwareupdate.R;
import com.talverel.dev.softwareupdate.adapter.AppActivitiesAdapter;
import com.talverel.dev.softwareupdate.classes.AppActivitiesClass;

import java.util.ArrayList;

public class AppActivitiesFragment extends Fragment {
    LottieAnimationView lottie_anim_view;
    TextView txt_no_data;
    Context mContext;
    View view_activities;
    RecyclerView rv_activities;
    AppActivitiesAdapter adapter_activities;
    /**
     * Refilled by GetDataTask off the main thread and passed to the adapter only after the fill
     * loop has finished.
     */
    ArrayList<AppActivitiesClass> array_activities = new ArrayList<AppActivitiesClass>();
    String mPackageName;
    PackageManager mPackageManager;
    PackageInfo mPackageInfo;
    /**
     * Kept from the PackageInfo so the background loop can read it without a second package
     * lookup.
     */
    ActivityInfo[] arrayActivities;
    GetDataTask get_apps_data_task;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        // This layout and its permissions_* view ids serve this activity list as well; only the
        // empty-label text set below is specific to it.
        view_activities = inflater.inflate(R.layout.fragment_permissions, container, false);
        lottie_anim_view = view_activities.findViewById(R.id.animation_view);
        // The animation and the empty label both start hidden, so only SetDataIntoView and the
        // task decide which one appears.
        lottie_anim_view.setVisibility(View.GONE);
        txt_no_data = view_activities.findViewById(R.id.permissions_txt_no_data);
        txt_no_data.setText(mContext.getResources().getString(R.string.lbl_no_activities));
        txt_no_data.setVisibility(View.GONE);
        mPackageManager = mContext.getPackageManager();
        rv_activities = view_activities.findViewById(R.id.permissions_rv_data);
        rv_activities.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        rv_activities.setLayoutManager(manager);
        // Called only after the RecyclerView has its layout manager, because the handler later
        // sets an adapter on it.
        SetDataIntoView();
        return view_activities;
    }

    private void SetDataIntoView() {
        // Trimmed so that surrounding spaces in the stored name do not change the lookup.
        mPackageName = AppConstants.selected_package_name.trim();
        mPackageInfo = AppConstants.GetPackageInfo(mPackageManager, mPackageName);
        // A package that is not found, or that declares no activities, shows the empty label at
        // once; no task starts, so the animation never appears.
        if (mPackageInfo != null && mPackageInfo.activities != null) {
            arrayActivities = mPackageInfo.activities;
            get_apps_data_task = new GetDataTask();
            get_apps_data_task.execute();
        } else {
            txt_no_data.setVisibility(View.VISIBLE);
        }

    }

    public void ShowProgressBar() {
        if (lottie_anim_view != null) {
            lottie_anim_view.setVisibility(View.VISIBLE);
        }
    }

    public void DismissProgressBar() {
        if (lottie_anim_view != null) {
            lottie_anim_view.setVisibility(View.GONE);
        }
    }

    public class GetDataTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            ShowProgressBar();
        }

        /**
         * Runs on a worker thread and only builds row objects, leaving every view change to
         * data_handler. If any entry throws, the catch skips message 0, so no list or empty label
         * is shown, but onPostExecute still hides the animation.
         */
        public String doInBackground(String... params) {
            try {
                // Clearing first makes a repeated run replace the rows instead of appending to
                // them.
                array_activities.clear();
                for (int i = 0; i < arrayActivities.length; i++) {
                    String activity_name = arrayActivities[i].name;
                    boolean is_activity_exported = arrayActivities[i].exported;
                    int screen_orientation = arrayActivities[i].screenOrientation;

                    String exported = "";
                    String orientation = "";

                    exported = (is_activity_exported) ? "True" : "False";

                    // Only the ActivityInfo values 1 (portrait) and 0 (landscape) get a label; any
                    // other screenOrientation value leaves the orientation text empty.
                    if (screen_orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        orientation = "Portrait";
                    } else if (screen_orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        orientation = "Landscape";
                    }

                    // Each ActivityInfo becomes one row; for example, an exported portrait
                    // activity is stored with "True" and "Portrait", and a non-exported one with
                    // another orientation is stored with "False" and "".
                    AppActivitiesClass aac = new AppActivitiesClass();
                    aac.activity_name = activity_name.trim();
                    aac.is_exported = exported.trim();
                    aac.orientation_name = orientation.trim();
                    array_activities.add(aac);
                }

                // Sent only after the loop completes, so the handler always sees the whole list;
                // what 0 selects the attach branch.
                data_handler.sendMessage(data_handler.obtainMessage(0));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread after doInBackground returns, so the animation is hidden
            // whether or not message 0 was sent.
            DismissProgressBar();
        }

    }

    /**
     * Bound to the main Looper, so handleMessage runs on the UI thread, where views may be
     * changed.
     */
    private Handler data_handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    try {
                        // An activities array of length zero gives an empty list and so shows the
                        // label instead of an adapter.
                        if (array_activities.size() > 0) {
                            txt_no_data.setVisibility(View.GONE);
                            adapter_activities = new AppActivitiesAdapter(mContext, array_activities);
                            rv_activities.setAdapter(adapter_activities);
                        } else {
                            txt_no_data.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    DismissProgressBar();
                    break;
                }
                case 99: {
                    DismissProgressBar();
                }
            }
        }
    };
}
