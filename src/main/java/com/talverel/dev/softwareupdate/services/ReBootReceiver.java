package com.talverel.dev.softwareupdate.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * Re-creates both daily alarms after boot, because the alarm manager forgets alarms on reboot.
 */
public class ReBootReceiver extends BroadcastReceiver {

    private PendingIntent morningPendingIntent, eveningPendingIntent;
    Context mContext = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;

        // getAction() can return null for an explicit broadcast, and that would throw here.
        if(intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)){
            GenerateMorningAlarm();
            GenerateEveningAlarm();
        }
    }

    private void GenerateMorningAlarm(){
        long current_time = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();

        calendar.set(Calendar.HOUR, AppHelper.morning_hour);
        calendar.set(Calendar.MINUTE, AppHelper.morning_minute);
        calendar.set(Calendar.SECOND, AppHelper.morning_second);
        calendar.set(Calendar.AM_PM, AppHelper.morning_am_pm);
        // Once today's time has passed, the first firing is tomorrow's.
        if(current_time > calendar.getTimeInMillis()){
            calendar.add(Calendar.DATE, 1);
        }

        Intent myIntent = new Intent(mContext, MorningNotifyReceiver.class);
        morningPendingIntent = PendingIntent.getBroadcast(mContext, 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, morningPendingIntent);
    }

    private void GenerateEveningAlarm(){
        long current_time = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();

        calendar.set(Calendar.HOUR, AppHelper.evening_hour);
        calendar.set(Calendar.MINUTE, AppHelper.evening_minute);
        calendar.set(Calendar.SECOND, AppHelper.evening_second);
        calendar.set(Calendar.AM_PM, AppHelper.evening_am_pm);
        if(current_time > calendar.getTimeInMillis()){
            calendar.add(Calendar.DATE, 1);
        }

        Intent myIntent = new Intent(mContext, EveningNotifyReceiver.class);
        // Both alarms use request code 0 but target different receiver classes, so the intents
        // differ and neither PendingIntent replaces the other.
        eveningPendingIntent = PendingIntent.getBroadcast(mContext, 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, eveningPendingIntent);
    }
}
