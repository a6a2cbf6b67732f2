/*
 * A plain holder for one app's row: its name, package, version, install and update times, target
 * SDK, APK path, requested permissions, and its icon as bytes and as a Bitmap.
 */
package com.talverel.dev.softwareupdate.classes;

import android.graphics.Bitmap;

public class UpdateRequireAppsClass {
    public int row_id;
    public String app_name;
    public String app_package;
    public String app_version;
    public String install_time;
    public String last_update_time;
    public String check_update;
    public String target_sdk_version;
    public String app_path;
    public String[] require_permissions;
    public byte[] icon_byte;
    public Bitmap icon_bitmap;
}
