/*
 * Lists the services declared by the app whose name is held in AppConstants.selected_package_name,
 * showing each service's name and whether it is exported. When the view is created,
 * SetDataIntoView looks up the PackageInfo and starts a GetDataTask. The task turns each
 * ServiceInfo into an AppServicesClass row on a background thread, then sends message 0 to
 * data_handler. The handler runs on the main looper and either binds the rows to the RecyclerView
 * or shows the no-data text. The Lottie view serves as the busy indicator: onPreExecute shows it,
 * and both the handler and onPostExecute hide it.
 */
package com.talverel.dev.softwareupdate.fragment;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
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
import com.talverel.dev.softwareupdate.adapter.AppServicesAdapter;
import com.talverel.dev.softwareupdate.classes.AppServicesClass;

import java.util.ArrayList;

public class AppServicesFragment extends Fragment {

    LottieAnimationView lottie_anim_view;
    Context mContext;
    View view_services;
    RecyclerView rv_services;
    TextView txt_no_data;
    PackageInfo mPackageInfo;
    PackageManager mPackageManager;
    String mPackageName;
    /**
     * Set only when the looked-up services array is non-null, so the task can read its length
     * without a null check.
     */
    ServiceInfo[] arrayServices;
    /**
     * The background task fills this list and the handler reads it. It is cleared at the start of
     * each run so that a second run does not duplicate rows.
     */
    ArrayList<AppServicesClass> array_services = new ArrayList<>();
    AppServicesAdapter adapter_services;
    GetDataTask get_data_task;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        view_services = inflater.inflate(R.layout.fragment_permissions, container, false);

        lottie_anim_view = view_services.findViewById(R.id.animation_view);
        lottie_anim_view.setVisibility(View.GONE);

        txt_no_data = view_services.findViewById(R.id.permissions_txt_no_data);
        // The text view is given the no-services label and kept hidden; it is shown only when
        // there is nothing to list.
        txt_no_data.setText(mContext.getResources().getString(R.string.lbl_no_services));
        txt_no_data.setVisibility(View.GONE);

        mPackageManager = mContext.getPackageManager();

        rv_services = view_services.findViewById(R.id.permissions_rv_data);
        rv_services.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        rv_services.setLayoutManager(layoutManager);

        // Runs before the view is returned. The list itself appears later, once the handler
        // receives the task's message.
        SetDataIntoView();

        return view_services;
    }

    private void SetDataIntoView() {
        mPackageName = AppConstants.selected_package_name.trim();
        mPackageInfo = AppConstants.GetPackageInfo(mPackageManager, mPackageName);
        // A null PackageInfo and a null services array both lead to the no-data text, and no task
        // is started.
        if (mPackageInfo != null && mPackageInfo.services != null)
        {
            arrayServices = mPackageInfo.services;
            get_data_task = new GetDataTask();
            get_data_task.execute();
        }
        else
        {
            txt_no_data.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The parameters and the result are unused. The rows reach the UI through data_handler rather
     * than through onPostExecute.
     */
    public class GetDataTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            ShowProgressBar();
        }

        @Override
        public String doInBackground(String... params) {
            try {
                array_services.clear();
                String serviceName, isExported;
                int i = 0;
                while (i < arrayServices.length)
                {
                    serviceName = arrayServices[i].name;
                    // The boolean flag becomes the display text True or False.
                    isExported = arrayServices[i].exported ? "True" : "False";

                    AppServicesClass services = new AppServicesClass();
                    services.service_name = serviceName.trim();
                    services.is_exported = isExported.trim();

                    array_services.add(services);
                    i++;
                }
                // The message goes to the main looper, so the view changes happen on the UI
                // thread. If anything above throws, no message is sent and only onPostExecute
                // hides the animation.
                data_handler.sendMessage(data_handler.obtainMessage(0));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String response) {
            // Hides the animation whether or not the handler ran, which covers the case where the
            // loop threw.
            DismissProgressBar();
        }
    }

    private Handler data_handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message aMessage) {
            switch (aMessage.what) {
                case 0:
                    try {
                        // An app whose services array is empty gives a size of 0 and shows the
                        // no-data text instead of an adapter.
                        if (array_services.size() > 0) {
                            txt_no_data.setVisibility(View.GONE);
                            // A new adapter is built over the shared list each time message 0
                            // arrives.
                            adapter_services = new AppServicesAdapter(mContext, array_services);
                            rv_services.setAdapter(adapter_services);
                        }
                        else {
                            txt_no_data.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    DismissProgressBar();
                    break;
                // Code 99 only hides the animation and leaves the list and the text unchanged.
                case 99:
                    DismissProgressBar();
                    break;
            }
        }
    };

    public void ShowProgressBar() {
        // The null check lets these methods be called before onCreateView has found the view.
        if (lottie_anim_view != null) {
            lottie_anim_view.setVisibility(View.VISIBLE);
        }
    }

    public void DismissProgressBar() {
        if (lottie_anim_view != null) {
            lottie_anim_view.setVisibility(View.GONE);
        }
    }

}
