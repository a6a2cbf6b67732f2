/*
 * Holds one app's display data: label, icon bitmap, version name and package name, each with a
 * getter and setter. The strings start empty and the icon starts null.
 */
package com.talverel.dev.softwareupdate;

import android.graphics.Bitmap;

public class ImageItem {
    public String app_name = "";
    /**
     * Null until seticonbmp is called, so readers must handle a missing icon.
     */
    public Bitmap iconbmp = null;
    public String versionName = "";
    public String packageName = "";

    public String getpackageName() {
        return packageName;
    }

    public void setpackageName(String packagename) {
        this.packageName = packagename;
    }

    public String getapp_name() {
        return app_name;
    }

    public void setapp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getversionName() {
        return versionName;
    }

    public void setversionName(String versionName) {
        this.versionName = versionName;
    }

    public Bitmap geticonbmp() {
        return iconbmp;
    }

    public void seticonbmp(Bitmap iconbmp) {
        this.iconbmp = iconbmp;
    }
}
