/*
 * Offers static helpers that read and write a few integer and boolean settings in the app's
 * default SharedPreferences, fetching the preferences from the given context on each call. Writes
 * use commit, so each value is stored synchronously before the method returns.
 */
package com.talverel.dev.softwareupdate;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class StoredPreferencesValue {

    // Shared preferences file name
    public static final String PREF_NAME = "SoftwareUpdate";

    // All Shared Preferences Keys
    public static final String KEY_AV_SCAN_FLAG = "av_scan_flag";
    public static final String app_open_count_key = "app_open_count";
    public static final String access_service_key = "accessibility_service";
    public static final String appusage_service_key = "appusage_service";

    public static final int MODE = 0;

    /**
     * Stores any int under the caller's key; getAppOpenCount reads the same key back.
     */
    public static void setAppOpenCount(String key, int value, Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static int getAppOpenCount(String key, Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // A key that was never written reads as 0.
        return pref.getInt(key, 0);
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public static boolean enableBatchUninstall(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // Returns true until the setting has been stored as false.
        return prefs.getBoolean("setting_batch_uninstall", true);
    }

    public static void setDefaultSortType(Context context, int value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Uses a fixed key that getDefaultSortType reads back.
        prefs.edit().putInt("setting_default_sort_type", value).commit();
    }

    public static int getDefaultSortType(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // An unset sort type reads as 0.
        return prefs.getInt("setting_default_sort_type", 0);
    }
}
