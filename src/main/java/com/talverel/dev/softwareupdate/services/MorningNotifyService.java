package com.talverel.dev.softwareupdate.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.Calendar;

/**
 * Schedules the daily morning alarm when created and asks to be restarted whenever it is stopped
 * or its task is swiped away.
 */
public class MorningNotifyService extends Service {

    private PendingIntent pendingIntent;
    MorningNotifyReceiver my_notification_receiver = null;

    @Override
    public IBinder onBind(Intent arg0){
        return null;
    }

    @Override
    public void onCreate() {
        Log.e("Morning Service :: ", "Morning Service Start...");

        GenerateAlarm();
    }

    private void GenerateAlarm(){
        long completeTimeInMilli = System.currentTimeMillis();

        Calendar firing_calendar = Calendar.getInstance();
        Calendar current_calendar = Calendar.getInstance();

        // HOUR is the 12-hour field, so AM_PM below decides morning or evening; the date stays
        // today's.
        firing_calendar.set(Calendar.HOUR, AppHelper.morning_hour);
        firing_calendar.set(Calendar.MINUTE, AppHelper.morning_minute);
        firing_calendar.set(Calendar.SECOND, AppHelper.morning_second);
        firing_calendar.set(Calendar.AM_PM, AppHelper.morning_am_pm);

        long intendedTime = firing_calendar.getTimeInMillis();
        long currentTime = current_calendar.getTimeInMillis();

        Intent myIntent = new Intent(this, MorningNotifyReceiver.class);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so a second schedule
        // replaces the earlier alarm instead of adding one.
        pendingIntent = PendingIntent.getBroadcast(this, 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);

        // Once today's firing time has passed, the first firing is tomorrow's.
        if(intendedTime < currentTime){
            firing_calendar.add(Calendar.DATE, 1);
            intendedTime = firing_calendar.getTimeInMillis();
        }
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, intendedTime, AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // START_STICKY asks the system to recreate the service after killing it, which runs
        // onCreate and reschedules.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.e("Morning Service :: ","Morning Service destroyed...");

        if(my_notification_receiver != null){
            my_notification_receiver = null;
        }
        // The "NeverKill" action is expected to reach a receiver that starts the services again.
        Intent restartServiceIntent = new Intent("NeverKill");
        sendBroadcast(restartServiceIntent);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent){
        super.onTaskRemoved(rootIntent);
        Log.e("Task Removed :: ","App removed from Task Manager...");

        Intent i = new Intent(MorningNotifyService.this, MorningNotifyService.class);
        startService(i);
    }
}
