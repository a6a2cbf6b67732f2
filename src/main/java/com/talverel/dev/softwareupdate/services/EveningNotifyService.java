/*
 * Schedules the evening update scan: on creation it sets a daily, inexact RTC_WAKEUP alarm that
 * broadcasts to EveningNotifyReceiver at the AppHelper evening time. The service is sticky, starts
 * itself again when its task is removed, and sends a NeverKill broadcast when destroyed.
 */
package com.talverel.dev.softwareupdate.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.Calendar;

public class EveningNotifyService extends Service {

	private PendingIntent pendingIntent;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	EveningNotifyReceiver my_notification_receiver = null;

	@Override
	public void onCreate() {
		Log.e("Evening Service :: ", "Evening Service Start...");
		GenerateAlarm();
	}

	private void GenerateAlarm() {
		long intendedTime, currentTime;

		Calendar firing_calendar = Calendar.getInstance();

		Calendar current_calendar = Calendar.getInstance();
		
		// HOUR is the 12-hour field, so 7 with PM sets today at 19:10:00; milliseconds of the
		// current time are kept.
		firing_calendar.set(Calendar.HOUR, AppHelper.evening_hour);
		firing_calendar.set(Calendar.MINUTE, AppHelper.evening_minute);
		firing_calendar.set(Calendar.SECOND, AppHelper.evening_second);
		firing_calendar.set(Calendar.AM_PM, AppHelper.evening_am_pm);
		
		intendedTime = firing_calendar.getTimeInMillis();
		currentTime = current_calendar.getTimeInMillis();
		Intent myIntent = new Intent(EveningNotifyService.this, EveningNotifyReceiver.class);
		// Same target, request code 0 and FLAG_UPDATE_CURRENT give an equal PendingIntent each
		// time, so a repeated onCreate replaces the alarm rather than adding a second one.
		pendingIntent = PendingIntent.getBroadcast(EveningNotifyService.this, 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		
		// Once today's evening time has passed, the first firing is tomorrow's.
		if(intendedTime < currentTime) {
			firing_calendar.add(Calendar.DATE, 1);
			intendedTime = firing_calendar.getTimeInMillis();
		}
		// Inexact, so the system may shift each firing; the series repeats every INTERVAL_DAY from
		// intendedTime.
		alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, intendedTime,  AlarmManager.INTERVAL_DAY, pendingIntent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY lets the system recreate the service after a kill, and onCreate then sets
		// the alarm again.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		Log.e("Evening Service :: ", "Evening Service destroyed...");
		if (my_notification_receiver != null) {
			my_notification_receiver = null;
		}

		this.sendBroadcast(new Intent("NeverKill"));
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		super.onTaskRemoved(rootIntent);
		// restart the service when the app is swiped away
		Log.e("Task Removed :: ", "App removed from Task Manager...");
		Intent i = new Intent(this, EveningNotifyService.class);
		startService(i);
	}
}
