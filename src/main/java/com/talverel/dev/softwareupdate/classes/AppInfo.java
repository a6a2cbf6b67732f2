/*
 * Holds display and measurement data for one installed package: label, label with version, icon,
 * raw and formatted size, install and last-use times, a selection flag, a percentage and a numeric
 * value. Each constructor fills a different subset of these fields, so getters return null, false
 * or zero for whatever the chosen constructor skipped. The context-taking constructor looks up
 * name, icon, PackageInfo and system status itself through PackageManager, while the others take
 * ready-made values. Instances sort by value, largest first.
 */
package com.talverel.dev.softwareupdate.classes;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.talverel.dev.softwareupdate.AppUtils;

import java.util.HashMap;

public class AppInfo implements Comparable<AppInfo> {
    private String mName;
    private String mNameWithVersion;
    private String mPackageName;
    /**
     * Only setAppSize writes this field and mFormattedAppSize together. The PackageInfo
     * constructor is the only constructor that calls it, so the others leave the size at 0 and its
     * formatted text null.
     */
    private long mAppSize = 0;
    private long mFirstInstalledTime = 0;
    private String mFormattedFirstInstalledTime;
    private String mFormattedAppSize;
    private Drawable mIcon;
    private boolean mSelected = false;
    private PackageInfo mPackageInfo;
    private boolean isSystemApp;
    private String path;
    private long dirSize;
    private double percent;
    public long usageTime;
    public long cpuTime;
    public long cpuFgTime;
    public long wakeLockTime;
    public long gpsTime;
    public long wifiRunningTime;
    public long tcpBytesReceived;
    public long tcpBytesSent;

    private double value;
    private double[] values;

    private Context mContext;

    public double noCoveragePercent;

    private long lastUseTimeLong;
    private String lastUseTimeStr;
    public enum DrainType {
        IDLE,
        CELL,
        PHONE,
        WIFI,
        BLUETOOTH,
        SCREEN,
        APP,
        KERNEL,
        MEDIASERVER
    }

    private DrainType drainType;

    static class UidToDetail {
        String name;
        String packageName;
        Drawable icon;
    }
    private final HashMap<String, UidToDetail> mUidCache = new HashMap<>();

    /**
     * Marks the entry as an APP drain and resolves name, icon and PackageInfo at once. The context
     * must therefore be non-null and able to reach a PackageManager.
     */
    public AppInfo(Context context, String appPackage, double value) {
        this.mContext = context;
        this.value = value;
        this.drainType = DrainType.APP;
        this.mPackageName = appPackage;
        setQuickNameIcon(appPackage);

    }

    public void setValue(double value) {
        this.value = value;
    }

    public double[] getValues() {
        return values;
    }

    /**
     * Counts a package as system only when FLAG_SYSTEM is set and its APK sits under /system/ or
     * /vendor/. The flag on its own is not enough.
     */
    private void setIsSystemApp(PackageInfo packageInfo) {
        boolean flag;
        if((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM ) != 0){
            flag = true;
        }else {
            flag = false;
        }
        // For example, FLAG_SYSTEM with sourceDir /system/app/X.apk gives true, while the same
        // flag with a sourceDir under /data/app gives false.
        if(flag && (packageInfo.applicationInfo.sourceDir.startsWith("/system/") || packageInfo.applicationInfo.sourceDir.startsWith("/vendor/"))){
            this.isSystemApp = true;
        }else{
            this.isSystemApp = false;
        }
    }

    /**
     * Reads ApplicationInfo for the icon and label, then PackageInfo with GET_UNINSTALLED_PACKAGES
     * for the version and the system check. The name with version is built from both.
     */
    private void setQuickNameIcon(String packageName) {
        PackageManager pm = mContext.getPackageManager();
        try {
            ApplicationInfo applicationInfo = pm.getApplicationInfo(packageName, 0);
            mIcon = applicationInfo.loadIcon(pm);
            mName = applicationInfo.loadLabel(pm).toString();
            mPackageInfo = pm.getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            setIsSystemApp(mPackageInfo);
            String appVersion = mPackageInfo.versionName;
            if(appVersion == null){
                appVersion = "";
            }
            // Label "Notes" with versionName "2.1" gives "Notes 2.1". A null versionName gives
            // "Notes " with a trailing space.
            mNameWithVersion = mName + " " + appVersion;
        } catch (PackageManager.NameNotFoundException e) {
            // For an unknown package the error is only printed. Fields not yet assigned stay null,
            // so the object lives on with partial data.
            e.printStackTrace();
        }
    }

    /**
     * The arguments to Double.compare are swapped to reverse the order, so values 5.0 and 3.0 put
     * 5.0 first. Equal values compare as 0 whatever the package, and NaN counts as greater than
     * every number, so it sorts first.
     */
    @Override
    public int compareTo(AppInfo appInfo) {
        // Sorts by value, highest first
        return Double.compare(appInfo.getValue(), getValue());
    }

    public long getDirSize() {
        return dirSize;
    }

    public void setDirSize(long dirSize) {
        this.dirSize = dirSize;
    }

    public PackageInfo getPackageInfo() {
        return mPackageInfo;
    }

    /**
     * Takes the name as a CharSequence but casts it to String. The caller must pass an actual
     * String instance, or the cast throws ClassCastException.
     */
    public AppInfo(PackageInfo packageInfo, CharSequence name, Drawable icon, long size, long firstInstalledTime) {
        mPackageInfo = packageInfo;
        mPackageName = packageInfo.packageName;
        mName = (String) name;
        String appVersion = packageInfo.versionName;
        if(appVersion== null){appVersion = "";}
        mNameWithVersion = mName+" "+appVersion;
        mIcon = icon;

        mFirstInstalledTime = firstInstalledTime;

        setAppSize(size);
        mFormattedFirstInstalledTime = AppUtils.formatDate(mFirstInstalledTime);
    }

    /**
     * Takes the name already joined with its version. mName and mPackageInfo stay null, so
     * getAppName returns null and getVersionName cannot be used.
     */
    public AppInfo(String packageName, Drawable app_icon, String nameWithVersion, String formattedFirstInstalledTime, long firstInstalledTime) {
        this.mPackageName = packageName;
        this.mIcon = app_icon;
        this.mNameWithVersion = nameWithVersion;
        this.mFormattedFirstInstalledTime = formattedFirstInstalledTime;
        this.mFirstInstalledTime = firstInstalledTime;

    }

    public AppInfo(String packageName, long dirSize, String appName) {
        this.mPackageName = packageName;
        this.dirSize = dirSize;
        this.mName = appName;

    }

    /**
     * Carries last-use data as both a display string and a raw long. Nothing here derives one from
     * the other, so the caller must keep them consistent.
     */
    public AppInfo(String pkgName, String appName, String lastUseTimeStr, long lastUseTime) {
        this.mName = appName;
        this.mPackageName = pkgName;
        this.lastUseTimeStr = lastUseTimeStr;
        this.lastUseTimeLong = lastUseTime;
    }

    public long getLastUseTimeLong() {
        return lastUseTimeLong;
    }

    public void setLastUseTimeLong(long lastUseTimeLong) {
        this.lastUseTimeLong = lastUseTimeLong;
    }

    public String getLastUseTimeStr() {
        return lastUseTimeStr;
    }

    public void setLastUseTimeStr(String lastUseTimeStr) {
        this.lastUseTimeStr = lastUseTimeStr;
    }

    public long getAppSize() {
        return mAppSize;
    }

    /**
     * Recomputes the formatted text on every call, so setting a size later also refreshes what
     * getFormattedAppSize returns.
     */
    public void setAppSize(long appSize) {
        this.mAppSize = appSize;
        mFormattedAppSize = AppUtils.formatSize(mAppSize);
    }

    public String getFormattedAppSize() {
        return mFormattedAppSize;
    }

    public String getAppNameWithVersion() {
        return mNameWithVersion;
    }

    public String getAppName() {
        return mName;
    }

    public void setAppName(String name) {
        this.mName = name;
    }

    public Drawable getIcon() {
        return mIcon;
    }

    public void setIcon(Drawable icon) {
        this.mIcon = icon;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getFormattedFirstInstalledTime() {
        return mFormattedFirstInstalledTime;
    }

    public long getFirstInstalledTime() {
        return mFirstInstalledTime;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        mSelected = selected;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public double getPercentOfTotal() {
        return percent;
    }

    public void setPercent(double percent) {
        this.percent = percent;
    }

    /**
     * Reads versionName from the stored PackageInfo, so it needs an instance built by a
     * constructor that set one. Otherwise mPackageInfo is null and this throws
     * NullPointerException.
     */
    public String getVersionName() {
        return mPackageInfo.versionName;
    }

    public double getValue() {
        return value;
    }

}
