/*
 * Holds static state shared across screens (the chosen sensor, the chosen package and its info,
 * app-info tab titles), plus helpers that fetch a package's full details and apply the paired
 * slide transitions.
 */
package com.talverel.dev.softwareupdate;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppConstants {

    public static String sensor_name = "";
    public static int sensor_type;
    public static PackageInfo selected_package_info;
    public static String selected_app_name = "";
    public static String selected_package_name = "";
    /**
     * Tab count, kept in step by hand with the seven titles in array_app_info_tabs_title; nothing
     * derives one from the other.
     */
    public static int app_info_total_tabs = 7;

    public static CharSequence[] array_app_info_tabs_title = {"Basic", "Permissions", "Activities", "Services", "Receivers", "Providers", "Directories"};

    // Get Package Information
    public static PackageInfo GetPackageInfo(PackageManager manager, String package_name) {

        try {
            // One call requests activities, permissions, receivers, services, providers,
            // configurations, URI permission patterns and signatures; a package that is not
            // installed yields null, so callers must check.
            PackageInfo packageInfo = manager.getPackageInfo(package_name,
                    PackageManager.GET_ACTIVITIES |
                            PackageManager.GET_PERMISSIONS |
                            PackageManager.GET_RECEIVERS |
                            PackageManager.GET_SERVICES |
                            PackageManager.GET_PROVIDERS |
                            PackageManager.GET_CONFIGURATIONS |
                            PackageManager.GET_URI_PERMISSION_PATTERNS |
                            PackageManager.GET_SIGNATURES);

            return packageInfo;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }

    }

    /**
     * Meant to follow startActivity: the incoming screen slides in from the right while the
     * current one leaves to the left.
     */
    public static void overridePendingTransitionEnter(Activity activity) {
        activity.overridePendingTransition(R.anim.activity_slide_from_right, R.anim.activity_slide_to_left);
    }

    /**
     * Mirror of the enter slide, for backward navigation: incoming from the left, outgoing to the
     * right.
     */
    public static void overridePendingTransitionExit(Activity activity) {
        activity.overridePendingTransition(R.anim.activity_slide_from_left, R.anim.activity_slide_to_right);
    }

}
