/*
 * Binds a list of PackageInfo entries to list rows for an AdapterView. getCount and getItem read
 * the list handed in at construction, and getView fills one row from the entry at that position,
 * reusing a recycled row view when one is given. Icons and labels come from the PackageManager
 * passed in, and install and update times are turned into text by EUGeneralClass.setDateFormat.
 */
package com.talverel.dev.softwareupdate;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of installed packages: icon, name, package, version, install and last update dates.
 */
public class ApkAdapter extends BaseAdapter {

    private final Activity mActivity;
    /**
     * The list is held as given, not copied, so changes the caller makes to it show up on the next
     * getCount and getView calls once the adapter is notified.
     */
    private final List<PackageInfo> package_list;
    private final PackageManager package_manager;

    public ApkAdapter(Activity activity, List<PackageInfo> package_list, PackageManager package_manager) {
        this.mActivity = activity;
        this.package_list = package_list;
        this.package_manager = package_manager;
    }

    @Override
    public int getCount() {
        return package_list.size();
    }

    @Override
    public Object getItem(int position) {
        return package_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids stay stable only while the list order doesn't
        // change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means there is no recycled row, so a new one is inflated. Otherwise
        // the old row's views are overwritten below, which is why every field is set on each call.
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.apklist_item, parent, false);
        }
        PackageInfo package_info = package_list.get(position);

        ImageView img_icon = (ImageView) convertView.findViewById(R.id.apklist_img_icon);
        TextView txt_name = (TextView) convertView.findViewById(R.id.apklist_txt_name);
        TextView txt_package = (TextView) convertView.findViewById(R.id.apklist_txt_package);
        TextView txt_version = (TextView) convertView.findViewById(R.id.apklist_txt_version);
        TextView txt_install = (TextView) convertView.findViewById(R.id.apklist_txt_install);
        TextView txt_update = (TextView) convertView.findViewById(R.id.apklist_txt_update);

        img_icon.setImageDrawable(package_manager.getApplicationIcon(package_info.applicationInfo));
        txt_name.setText(package_manager.getApplicationLabel(package_info.applicationInfo));
        txt_package.setText(package_info.packageName);
        txt_version.setText("Version: " + package_info.versionName);
        txt_install.setText("Installed: " + EUGeneralClass.setDateFormat(package_info.firstInstallTime));
        txt_update.setText("Updated: " + EUGeneralClass.setDateFormat(package_info.lastUpdateTime));
        return convertView;
    }
}
