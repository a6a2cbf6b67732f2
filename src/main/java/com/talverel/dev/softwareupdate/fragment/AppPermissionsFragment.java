/*
 * Lists the permission names that the package named in AppConstants.selected_package_name
 * requests. onCreateView sets up the list screen and calls SetDataIntoView, which queries
 * PackageManager directly and starts GetDataTask only when requestedPermissions is present. The
 * task wraps each name in an AppPermissionsClass on a worker thread, then posts message 0 to
 * data_handler. On the main thread, the handler attaches AppPermissionsAdapter or shows the empty
 * label. The animation is visible from onPreExecute until the handler or onPostExecute hides it.
 */
package com.talverel.dev.softwareupdate.fragment;

import android.content.Context;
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
import com.talverel.dev.softwareupdate.adapter.AppPermissionsAdapter;
import com.talverel.dev.softwareupdate.classes.AppPermissionsClass;

import java.util.ArrayList;

public class AppPermissionsFragment extends Fragment {
    LottieAnimationView lottie_anim_view;
    TextView txt_no_data;
    Context mContext;
    View view_permission;
    RecyclerView rv_permissions;
    AppPermissionsAdapter adapter_permissions;
    /**
     * Rebuilt by GetDataTask and given to the adapter only when message 0 is handled.
     */
    ArrayList<AppPermissionsClass> array_permissions = new ArrayList<AppPermissionsClass>();
    String mPackageName;
    PackageManager mPackageManager;
    PackageInfo mPackageInfo;
    /**
     * Holds the requestedPermissions array that the background loop walks.
     */
    String[] arrayPermissions;
    GetDataTask get_apps_data_task;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        // Uses the same permissions_* layout and ids as the other list screens; only the label
        // text below differs.
        view_permission = inflater.inflate(R.layout.fragment_permissions, container, false);
        lottie_anim_view = view_permission.findViewById(R.id.animation_view);
        // Both indicators start hidden; SetDataIntoView or the task decides which one becomes
        // visible.
        lottie_anim_view.setVisibility(View.GONE);
        txt_no_data = view_permission.findViewById(R.id.permissions_txt_no_data);
        txt_no_data.setText(mContext.getResources().getString(R.string.lbl_no_permissions));
        txt_no_data.setVisibility(View.GONE);
        mPackageManager = mContext.getPackageManager();
        rv_permissions = view_permission.findViewById(R.id.permissions_rv_data);
        rv_permissions.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        rv_permissions.setLayoutManager(manager);
        SetDataIntoView();
        return view_permission;
    }

    private void SetDataIntoView() {
        try {
            mPackageName = AppConstants.selected_package_name.trim();
            // Without the GET_PERMISSIONS flag, requestedPermissions is not filled, so every
            // package would show the empty label.
            mPackageInfo = mPackageManager.getPackageInfo(mPackageName, PackageManager.GET_PERMISSIONS);
            // A package that requests no permissions leaves this null, so the label shows and no
            // task is started.
            if (mPackageInfo.requestedPermissions != null) {
                arrayPermissions = mPackageInfo.requestedPermissions;
                get_apps_data_task = new GetDataTask();
                get_apps_data_task.execute();
            } else {
                txt_no_data.setVisibility(View.VISIBLE);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A package no longer installed shows the empty label.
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
         * Works on a worker thread and touches no views. An exception inside the loop skips
         * message 0, so only onPostExecute runs and hides the animation, with no rows or empty
         * label shown.
         */
        public String doInBackground(String... params) {
            try {
                // Cleared so that a second run does not duplicate rows.
                array_permissions.clear();
                for (int i = 0; i < arrayPermissions.length; i++) {
                    String permission_name = arrayPermissions[i];

                    AppPermissionsClass apc = new AppPermissionsClass();
                    // Trimming stores " android.permission.CAMERA " as
                    // "android.permission.CAMERA".
                    apc.permission_name = permission_name.trim();
                    array_permissions.add(apc);
                }

                // Posted after the loop ends, so the handler attaches a complete list.
                data_handler.sendMessage(data_handler.obtainMessage(0));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            DismissProgressBar();
        }

    }

    /**
     * Tied to the main Looper, so adapter and label changes happen on the UI thread.
     */
    private Handler data_handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    try {
                        // An empty requestedPermissions array yields zero rows, which shows the
                        // label.
                        if (array_permissions.size() > 0) {
                            txt_no_data.setVisibility(View.GONE);
                            adapter_permissions = new AppPermissionsAdapter(mContext, array_permissions);
                            rv_permissions.setAdapter(adapter_permissions);
                        } else {
                            txt_no_data.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Hides the animation at this point as well, because onPostExecute may run
                    // before or after this message is handled.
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
