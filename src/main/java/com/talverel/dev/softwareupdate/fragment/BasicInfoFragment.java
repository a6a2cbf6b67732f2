/*
 * Shows the basic details of the app named in AppConstants.selected_package_name: its label,
 * package name, install and update times, version code and name, SDK levels and APK path.
 * onCreateView inflates the layout and binds the ten text views. SetDataIntoView then looks up the
 * PackageInfo and fills every view in one pass on the main thread.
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
import com.talverel.dev.softwareupdate.EUGeneralClass;
import com.talverel.dev.softwareupdate.R;

public class BasicInfoFragment extends Fragment {

    Context mContext;
    View view_basic;
    PackageManager mPackageManager;
    PackageInfo mPackageInfo;
    String mPackageName;
    /**
     * Each of these views is bound once in onCreateView and written once in SetDataIntoView.
     */
    TextView txt_app_name, txt_package_name, txt_installed_on, txt_update_on, txt_version_code, txt_version_name;
    TextView txt_app_path, txt_min_sdk_support, txt_target_sdk_support, txt_compile_sdk_version;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        view_basic = inflater.inflate(R.layout.fragment_basic_info, container, false);
        // The package manager is taken from the hosting activity and is used for both the lookup
        // and the label.
        mPackageManager = mContext.getPackageManager();

        txt_app_name = view_basic.findViewById(R.id.basic_txt_app_name);
        txt_package_name = view_basic.findViewById(R.id.basic_txt_package_name);
        txt_installed_on = view_basic.findViewById(R.id.basic_txt_installed_on);
        txt_update_on = view_basic.findViewById(R.id.basic_txt_last_update_on);
        txt_version_code = view_basic.findViewById(R.id.basic_txt_version_code);
        txt_version_name = view_basic.findViewById(R.id.basic_txt_version_name);
        txt_min_sdk_support = view_basic.findViewById(R.id.basic_txt_min_sdk_support);
        txt_target_sdk_support = view_basic.findViewById(R.id.basic_txt_target_sdk_support);
        txt_compile_sdk_version = view_basic.findViewById(R.id.basic_txt_compiled_sdk_version);
        txt_app_path = view_basic.findViewById(R.id.basic_txt_app_path);

        SetDataIntoView();

        return view_basic;
    }

    /**
     * Any failure, such as a missing package giving a null PackageInfo, is printed and leaves the
     * fields blank.
     */
    private void SetDataIntoView() {
        try {
            // Surrounding whitespace is trimmed before the lookup. A null selected name throws
            // here and is caught below.
            mPackageName = AppConstants.selected_package_name.trim();
            mPackageInfo = AppConstants.GetPackageInfo(mPackageManager, mPackageName);
            // The same ApplicationInfo is used for the label and for the SDK and path fields.
            ApplicationInfo ai = mPackageInfo.applicationInfo;

            // getApplicationLabel gives the manifest label, or the package name when there is no
            // label.
            String app_name = mPackageManager.getApplicationLabel(mPackageInfo.applicationInfo).toString();
            String package_name = mPackageInfo.packageName;
            // firstInstallTime and lastUpdateTime are epoch milliseconds; setDateFormat turns them
            // into display text.
            String installed_on = EUGeneralClass.setDateFormat(mPackageInfo.firstInstallTime);
            String update_on = EUGeneralClass.setDateFormat(mPackageInfo.lastUpdateTime);
            // Reads the int versionCode field, so a code of 42 is shown as "42".
            String version_code = String.valueOf(mPackageInfo.versionCode);
            String version_name = mPackageInfo.versionName;
            // minSdkVersion and compileSdkVersion exist on ApplicationInfo only from API 24 and
            // 31; older devices show a dash.
            String min_sdk = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? String.valueOf(ai.minSdkVersion) : getString(R.string.lbl_dash);
            // targetSdkVersion exists at every API level, so it needs no version check.
            String target_sdk = String.valueOf(ai.targetSdkVersion);
            String compile_sdk = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? String.valueOf(ai.compileSdkVersion) : getString(R.string.lbl_dash);
            // sourceDir is the path of the base APK on the device.
            String apk_path = ai.sourceDir;

            // All values are computed before any view is set, so a failure during the lookup
            // leaves every view unchanged rather than half filled.
            txt_app_name.setText(app_name);
            txt_package_name.setText(package_name);
            txt_installed_on.setText(installed_on);
            txt_update_on.setText(update_on);
            txt_version_code.setText(version_code);
            txt_version_name.setText(version_name);
            txt_min_sdk_support.setText(min_sdk);
            txt_target_sdk_support.setText(target_sdk);
            txt_compile_sdk_version.setText(compile_sdk);
            txt_app_path.setText(apk_path);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
