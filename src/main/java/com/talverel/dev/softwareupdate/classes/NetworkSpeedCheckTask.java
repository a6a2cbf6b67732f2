package com.talverel.dev.softwareupdate.classes;

import android.net.TrafficStats;
import android.os.SystemClock;
import android.widget.TextView;

/**
 * Writes the download speed into a TextView: the bytes received since the previous task ran,
 * per second. The first task only takes the starting sample.
 */
public class NetworkSpeedCheckTask {

    private static long last_rx_bytes;
    private static long last_time;

    private final TextView txt_speed;

    public NetworkSpeedCheckTask(TextView textView) {
        this.txt_speed = textView;
    }

    public void execute() {
        long rx_bytes = TrafficStats.getTotalRxBytes();
        long time = SystemClock.elapsedRealtime();
        if (last_time > 0 && time > last_time && rx_bytes >= last_rx_bytes) {
            txt_speed.setText(Connectivity.formatBytes((rx_bytes - last_rx_bytes) * 1000 / (time - last_time)) + "/s");
        }
        last_rx_bytes = rx_bytes;
        last_time = time;
    }
}
