/*
 * Answers whether the active network is mobile or Wi-Fi and formats the device's total received
 * and sent byte counts. Each call reads the system afresh, and the IP address comes from
 * Methods.getIPAddress.
 */
package com.talverel.dev.softwareupdate.classes;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;

import java.util.Locale;

public class Connectivity {

    private static boolean isConnected(Context context, int type) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A missing or disconnected active network counts as not connected for either type.
        return info != null && info.isConnected() && info.getType() == type;
    }

    public static boolean isConnectedMobile(Context context) {
        return isConnected(context, ConnectivityManager.TYPE_MOBILE);
    }

    public static boolean isConnectedWifi(Context context) {
        return isConnected(context, ConnectivityManager.TYPE_WIFI);
    }

    public static String getIPAddress(boolean useIPv4) {
        return Methods.getIPAddress(useIPv4);
    }

    public static String getBytesReceived() {
        return formatBytes(TrafficStats.getTotalRxBytes());
    }

    public static String getBytesTransmitted() {
        return formatBytes(TrafficStats.getTotalTxBytes());
    }

    // e.g. 1536 gives "1.50 KB"; TrafficStats.UNSUPPORTED (-1) gives "N/A"
    static String formatBytes(long bytes) {
        if (bytes < 0) return "N/A";
        if (bytes < 1024) return bytes + " B";
        // The base-1024 logarithm picks the unit: 5,000,000 gives unit 2, 'M', and 5,000,000 /
        // 1,048,576 prints "4.77 MB".
        int unit = (int) (Math.log(bytes) / Math.log(1024));
        return String.format(Locale.US, "%.2f %cB", bytes / Math.pow(1024, unit), "KMGTPE".charAt(unit - 1));
    }
}
