/*
 * Reads the charge state from the sticky battery-changed broadcast each time it is asked.
 */
package com.talverel.dev.softwareupdate.classes;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class BatteryInfo {

    private final Context context;

    public BatteryInfo(Context context) {
        this.context = context;
    }

    // Charging, or full while plugged in, by the last battery broadcast
    public boolean isCharging() {
        // With a null receiver, registerReceiver just returns the last sticky broadcast and
        // registers nothing.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // No broadcast gives -1, which matches neither status, so the answer is false.
        int status = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }
}
