/*
 * Lists the broadcast receivers declared by the package named in
 * AppConstants.selected_package_name, with each receiver's name and exported flag. onCreateView
 * sets up the list screen and calls SetDataIntoView, which looks up PackageInfo and launches
 * GetDataTask only when receivers are present. The task fills array_receivers on a worker thread,
 * then posts message 0 to data_handler. On the main thread, the handler attaches
 * AppReceiversAdapter or shows the empty label. The loading animation spans from onPreExecute
 * until the handler or onPostExecute hides it.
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
import com.talverel.dev.softwareupdate.adapter.AppReceiversAdapter;
import com.talverel.dev.softwareupdate.classes.AppReceiversClass;

import java.util.ArrayList;

public class AppReceiversFragment extends Fragment {
    LottieAnimationView lottie_anim_view;
    TextView txt_no_data;
    Context mContext;
    View view_receivers;
    RecyclerView rv_receivers;
    AppReceiversAdapter adapter_receivers;
    /**
     * Rebuilt by GetDataTask and handed to the adapter only when message 0 is handled.
     */
    ArrayList<AppReceiversClass> array_receivers = new ArrayList<AppReceiversClass>();
    String mPackageName;
    PackageManager mPackageManager;
    PackageInfo mPackageInfo;
    /**
     * Receivers come back from PackageInfo as ActivityInfo entries, so this array uses that type.
     */
    ActivityInfo[] arrayReceivers;
    GetDataTask get_data_task;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        // The same permissions_* layout and ids back this receiver list; only the label text set
        // below sets it apart.
        view_receivers = inflater.inflate(R.layout.fragment_permissions, container, false);
        lottie_anim_view = view_receivers.findViewById(R.id.animation_view);
        // Both indicators start hidden until the package lookup decides which one to show.
        lottie_anim_view.setVisibility(View.GONE);
        txt_no_data = view_receivers.findViewById(R.id.permissions_txt_no_data);
        txt_no_data.setText(mContext.getResources().getString(R.string.lbl_no_receivers));
        txt_no_data.setVisibility(View.GONE);
        mPackageManager = mContext.getPackageManager();
        rv_receivers = view_receivers.findViewById(R.id.permissions_rv_data);
        rv_receivers.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        rv_receivers.setLayoutManager(manager);
        SetDataIntoView();
        return view_receivers;
    }

    private void SetDataIntoView() {
        mPackageName = AppConstants.selected_package_name.trim();
        mPackageInfo = AppConstants.GetPackageInfo(mPackageManager, mPackageName);
        // A missing package, or one without a receivers array, shows the label at once and starts
        // no task.
        if (mPackageInfo != null && mPackageInfo.receivers != null) {
            arrayReceivers = mPackageInfo.receivers;
            get_data_task = new GetDataTask();
            get_data_task.execute();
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
         * Runs on a worker thread and only creates row objects. An exception skips message 0, so
         * onPostExecute hides the animation while neither rows nor the label appear.
         */
        public String doInBackground(String... params) {
            try {
                // Clearing avoids duplicate rows if the task runs again.
                array_receivers.clear();
                for (int i = 0; i < arrayReceivers.length; i++) {
                    String receiver_name = arrayReceivers[i].name;
                    boolean is_receiver_exported = arrayReceivers[i].exported;

                    String exported = "";
                    // For example, a receiver with exported false is stored as "False" next to its
                    // trimmed class name.
                    exported = is_receiver_exported ? "True" : "False";

                    AppReceiversClass arc = new AppReceiversClass();
                    arc.receiver_name = receiver_name.trim();
                    arc.is_exported = exported.trim();
                    array_receivers.add(arc);
                }

                // Posted only after every receiver is converted, so the handler attaches a
                // complete list.
                data_handler.sendMessage(data_handler.obtainMessage(0));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Called on the main thread after the background work, regardless of its outcome.
            DismissProgressBar();
        }

    }

    /**
     * Main-Looper handler, so adapter and label updates run on the UI thread.
     */
    private Handler data_handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    try {
                        // A receivers array of length zero gives no rows and shows the label
                        // instead.
                        if (array_receivers.size() > 0) {
                            txt_no_data.setVisibility(View.GONE);
                            adapter_receivers = new AppReceiversAdapter(mContext, array_receivers);
                            rv_receivers.setAdapter(adapter_receivers);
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
