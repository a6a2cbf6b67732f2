package com.talverel.dev.softwareupdate.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Restarts both notification services; their onCreate reschedules the alarms.
 */
public class RestartReceiver extends BroadcastReceiver {

    Context mContext = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("Restart Receiver :: ","Service Restarted...");

        mContext = context;

        Intent i = new Intent(mContext, MorningNotifyService.class);
        // This only recreates a service that is not running, because startService does not call
        // onCreate for one that is already running.
        mContext.startService(i);

        Intent j = new Intent(mContext, EveningNotifyService.class);
        mContext.startService(j);
    }
}
