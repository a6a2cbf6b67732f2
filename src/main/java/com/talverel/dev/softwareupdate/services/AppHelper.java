/*
 * Holds static settings: the two daily check times, each split into 12-hour fields plus an AM/PM
 * flag, and the title and text used by the update notifications.
 */
package com.talverel.dev.softwareupdate.services;

import android.app.Application;

import java.util.Calendar;

public class AppHelper extends Application {
	
	public static int morning_hour = 10;
	public static int morning_minute = 30;
	public static int morning_second = 0;
	public static int morning_am_pm = Calendar.AM;
	
	/**
	 * Read through Calendar.HOUR and AM_PM, so 7 with PM gives 19:10.
	 */
	public static int evening_hour = 7;
	public static int evening_minute = 10;
	public static int evening_second = 0;
	public static int evening_am_pm = Calendar.PM;
	
	public static String notification_title = "Apps update";
	public static String notification_message = "Apps update available.";
}
