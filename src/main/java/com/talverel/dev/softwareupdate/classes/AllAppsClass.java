package com.talverel.dev.softwareupdate.classes;

import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;

public class AllAppsClass {
    public String app_name;
    public String app_package;
    public String app_version;
    public String install_time;
    public String last_update_time;
    public Drawable icon_drawable;
    public PackageInfo packageInfo;
}
