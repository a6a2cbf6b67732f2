package com.talverel.dev.softwareupdate;

import android.content.pm.PackageInfo;

import androidx.multidex.MultiDexApplication;

/**
 * The Application the older screens cast to; the package chosen in a list is kept in
 * EUGeneralHelper.selected_package_info, where the newer screens read it too.
 */
public class AppData extends MultiDexApplication {

    public void setPackageInfo(PackageInfo package_info) {
        EUGeneralHelper.selected_package_info = package_info;
    }

    public PackageInfo getPackageInfo() {
        return EUGeneralHelper.selected_package_info;
    }
}
