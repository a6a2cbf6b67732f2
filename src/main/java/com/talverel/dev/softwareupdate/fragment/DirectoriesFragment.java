/*
 * Shows the on-device directories of the app named in AppConstants.selected_package_name: its
 * data, source APK, public source, native library and device-protected data paths. onCreateView
 * binds five text views, and SetDataIntoView then reads the paths from the ApplicationInfo of the
 * looked-up PackageInfo.
 */
package com.talverel.dev.softwareupdate.fragment;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talverel.dev.softwareupdate.AppConstants;
import com.talverel.dev.softwareupdate.R;

public class DirectoriesFragment extends Fragment {

    Context mContext;
    View view_basic;
    PackageManager mPackageManager;
    PackageInfo mPackageInfo;
    String mPackageName;
    /**
     * Each of these views is bound in onCreateView and set once in SetDataIntoView.
     */
    TextView txt_data_dir, txt_source_dir, txt_public_source_dir, txt_native_dir, txt_device_protected_dir;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        view_basic = inflater.inflate(R.layout.fragment_directory_info, container, false);
        mPackageManager = mContext.getPackageManager();

        txt_data_dir = view_basic.findViewById(R.id.directory_info_txt_data_directory);
        txt_source_dir = view_basic.findViewById(R.id.directory_info_txt_source_dir);
        txt_public_source_dir = view_basic.findViewById(R.id.directory_info_txt_public_src_dir);
        txt_native_dir = view_basic.findViewById(R.id.directory_info_txt_native_dir);
        txt_device_protected_dir = view_basic.findViewById(R.id.directory_info_txt_protected_data_dir);

        SetDataIntoView();

        return view_basic;
    }

    /**
     * Errors are printed, so a package that cannot be resolved leaves the fields empty.
     */
    private void SetDataIntoView() {
        try {
            // Surrounding whitespace is trimmed before the lookup. A null name or a failed lookup
            // throws and is caught below.
            mPackageName = AppConstants.selected_package_name.trim();
            mPackageInfo = AppConstants.GetPackageInfo(mPackageManager, mPackageName);
            ApplicationInfo ai = mPackageInfo.applicationInfo;

            // dataDir is the app's private data directory.
            String data_dir = ai.dataDir;
            String source_dir = ai.sourceDir;
            // publicSourceDir is the readable copy of the APK path, and for most apps it equals
            // sourceDir.
            String public_source_dir = ai.publicSourceDir;
            // nativeLibraryDir is where the app's extracted native libraries are placed.
            String native_dir =   ai.nativeLibraryDir;
            // deviceProtectedDataDir exists only from API 24; older devices show a dash.
            String device_protected_dir = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? ai.deviceProtectedDataDir : getString(R.string.lbl_dash);

            // The views are set only after every path has been read, so an exception leaves all of
            // them blank together.
            txt_data_dir.setText(data_dir);
            txt_source_dir.setText(source_dir);
            txt_public_source_dir.setText(public_source_dir);
            txt_native_dir.setText(native_dir);
            txt_device_protected_dir.setText(device_protected_dir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
