/*
 * Scans every installed package for an available upgrade when the evening alarm broadcast arrives,
 * then posts one notification with the result. onReceive loads the package list, initializes
 * RxMagneto and calls CheckUpdateList. CheckUpdateList takes one package at a time, stores it in
 * the shared packag_name and package_info fields and starts UpdateCheckTask, whose background step
 * subscribes to the RxMagneto upgrade check. The answer comes back on the main thread to
 * showResult, which records a positive answer and calls CheckUpdateList again, so the scan
 * advances strictly in sequence. Once the counter has reached the list size, GenerateNotification
 * posts the count.
 */
package com.talverel.dev.softwareupdate.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.RemoteViews;

import com.aritraroy.rxmagneto.RxMagneto;
import com.talverel.dev.softwareupdate.EUGeneralHelper;
import com.talverel.dev.softwareupdate.R;
import com.talverel.dev.softwareupdate.UpdateCheckerActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EveningNotifyReceiver extends BroadcastReceiver {

	
	private static final String TAG = "EveningNotifyReceiver";
	
	Context mContext = null;
	PackageManager package_manager;
	PackageInfo package_info;
	String version_name = "";
	String packag_name = "";
	List<PackageInfo> all_app_list = new ArrayList<PackageInfo>();
	/**
	 * Packages whose check answered true; its size becomes the count shown in the notification.
	 */
	ArrayList<PackageInfo> update_app_list = new ArrayList<PackageInfo>();
	int all_applist_size = 0;
	/**
	 * Index of the next package to dispatch; it runs one ahead of the package whose answer is
	 * pending.
	 */
	int app_counter = 0;
	/**
	 * Fixed at 0, as in the morning receiver, so each post replaces an earlier notification from
	 * this app with that id.
	 */
	int notification_id = 0;
	int total_updates = 0;
	/**
	 * Filled by GetCurrentDateTime; GenerateNotification reads only current_time.
	 */
	public static String current_date_time;
	public static Date current_datetime;
	public static SimpleDateFormat df;
	public static SimpleDateFormat sdf;
	public static SimpleDateFormat sdt;
	public static String current_date;
	public static String current_time;
	
	RxMagneto rxMagneto;
	UpdateCheckTask update_check_task;
	boolean is_update_available = false;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		mContext = context;
		String action = intent.getAction();
		Log.e("Evening Receiver :: ", "Evening Receiver Called...");
		EUGeneralHelper.counter = 0;
		
		package_manager = mContext.getPackageManager();
		all_app_list = package_manager.getInstalledPackages(
	              PackageManager.GET_PERMISSIONS);
		all_applist_size = all_app_list.size();
		// RxMagneto is initialized with this context before CheckUpdateList starts the first check
		// that uses it.
		rxMagneto = RxMagneto.getInstance();
		rxMagneto.initialize(mContext);
		
		CheckUpdateList();
	}
	
	
	// Checks one installed app per call; each result calls back here for the next app.
	public void CheckUpdateList() {
		
		// Past the end no new task is started. The final block runs in the call after the last
		// answer, not in the one that dispatches the last package.
		boolean is_scan_done = app_counter == all_applist_size;
		if(app_counter < all_applist_size) {
			package_info = all_app_list.get(app_counter);
			packag_name = package_info.applicationInfo.packageName;
			
			final PackageManager pm = mContext.getPackageManager();
			PackageInfo pi_cur = null;
			try {
				pi_cur = pm.getPackageInfo(packag_name, 0);
			} catch (Exception e) {
				// A package removed since the list was read is skipped.
				e.printStackTrace();
				app_counter++;
				CheckUpdateList();
				return;
			}
			
			version_name = pi_cur.versionName;
			
			if(update_check_task != null) {
				update_check_task.cancel(true);
				Log.e("Task :: ", "Eve Service Task killed/cancel...");
			}
			// An AsyncTask instance runs only once, so each package gets a fresh task; it reads
			// packag_name and package_info set just above.
			update_check_task = new UpdateCheckTask();
			update_check_task.execute();
			
			// Incremented after dispatch, so the next call picks the following index.
			app_counter++;
		}
		
		Log.e("App Count :", "Eve Service App Count : " + app_counter );
		
		// With zero installed packages this runs at once and posts a notification with no updates.
		if(is_scan_done) {
			total_updates = update_app_list.size();
			Log.e("Eve Service ::", "Total App Update in Evening is : " + total_updates);
			
			GenerateNotification();
			if(update_check_task != null) {
				update_check_task.cancel(true);
				Log.e("Task :: ", "Eve Service Task killed/cancel finally...");
			}
		}
	}
	
	
	/**
	 * Used only to subscribe from a background thread; the answer arrives later through the
	 * subscription, and doInBackground's return value is always null.
	 */
	private class UpdateCheckTask extends AsyncTask<String, Integer, String> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
	        
	    }
		
		@Override
		protected String doInBackground(String... params) {
			try {
			   	checkIsUpdateAvailable(packag_name, package_info);
	   		} catch (Exception e) {
	   			Log.e("Error", e.getMessage());
	   			e.printStackTrace();
	   		}
			
			return null;
		}
		
	}
	
	
	/**
	 * The lookup runs on the io scheduler and the answer is delivered on the main thread, so
	 * showResult, the list and the counter are touched there. Both a value and an error end in
	 * showResult, so the scan moves on either way.
	 */
	private void checkIsUpdateAvailable(String packageName, final PackageInfo PackInfo) {
	    Observable<Boolean> updateAvailableObservable = rxMagneto
	        .isUpgradeAvailable(packageName);
	    
	    updateAvailableObservable
	        .subscribeOn(Schedulers.io())
	        .observeOn(AndroidSchedulers.mainThread())
	        .subscribe(aBoolean -> showResult("Update Available", aBoolean.toString(), PackInfo),
	                   throwable -> showResult("Error", throwable.getMessage(), PackInfo));
	 }

	  private void showResult(String title, String result, final PackageInfo PackInfo) {
	   try {  
		    // Only a result equal to true, ignoring case, counts; an error message, including a
		    // null one, is treated as up to date.
		    if("true".equalsIgnoreCase(result)) {
		    	is_update_available = true;
		    } else {
		    	is_update_available = false;
		    }
		    
			if(is_update_available) {
				Log.e("Update", "Eve Service Update Available...");
				Log.e("Eve Service Package :", String.valueOf(PackInfo.packageName));
				
				update_app_list.add(PackInfo);
				CheckUpdateList();
			} else {
				Log.e("Update", "Eve Service App is up-to-date...");
				CheckUpdateList();
			}
			
			// Computed after the next dispatch has advanced the counter: with 10 packages, the
			// answer for the 4th dispatches the 5th, making the counter 5 and the log 50%.
			int progress_percent =  app_counter * 100 / all_applist_size;
			Log.e("Update Finish Count :", String.valueOf(app_counter) + " Evening");
			Log.e("Update Progress % :: ", String.valueOf(progress_percent) + " % Evening");
		    
	   } catch (Exception e) {
		   e.printStackTrace();
	   }
	 }
	
	private void GenerateNotification() {
		// Called so that current_time holds the post time read on the next line.
		String last_updated_datetime = GetCurrentDateTime();
		last_updated_datetime = last_updated_datetime.trim();
		String time = current_time;
		String notify_message = AppHelper.notification_message;
		// One or no update shows the plain message; 3 updates give "3 Apps update available.".
		if(total_updates >= 2) {
			notify_message = total_updates + " " + AppHelper.notification_message;
		} else {
			notify_message = AppHelper.notification_message;
		}
		
		long when = System.currentTimeMillis();
		int icon = R.drawable.ic_launcher;
		CharSequence tickerText = AppHelper.notification_title;
		Notification notification = new Notification(icon, tickerText, when);
		NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

		RemoteViews contentView = new RemoteViews(mContext.getPackageName(), R.layout.custom_notification);
		contentView.setTextViewText(R.id.notification_txt_title, AppHelper.notification_title);
		contentView.setTextViewText(R.id.notification_txt_detail, notify_message);
		contentView.setTextViewText(R.id.notification_txt_time, time);
		notification.contentView = contentView;
		Intent notificationIntent = new Intent(mContext, UpdateCheckerActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, 0);
		notification.contentIntent = contentIntent;
	 
	    // A tap opens UpdateCheckerActivity and dismisses the notification; re-posting over one
	    // still shown does not alert again.
	    notification.flags |= Notification.FLAG_AUTO_CANCEL;
	    notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
	    notification.defaults |= Notification.DEFAULT_LIGHTS;
	    notification.defaults |= Notification.DEFAULT_VIBRATE;
	    notification.defaults |= Notification.DEFAULT_SOUND;
	  
	    notificationManager.notify(notification_id, notification);
	    EUGeneralHelper.is_come_from_notification = true;
	}
	
	/**
	 * Recomputes the static date and time strings from the clock and returns the dd-MM-yyyy HH:mm
	 * aa string; if anything throws, the value left from an earlier call is returned.
	 */
	public static String GetCurrentDateTime() {
 
		try {
			Calendar c = Calendar.getInstance();
			System.out.println("Current time => " + c.getTime());
			df = new SimpleDateFormat("dd-MM-yyyy HH:mm aa");
			current_date_time = df.format(c.getTime());
			// The string is parsed back into current_datetime, from which the date-only and
			// time-only strings are formatted.
			current_datetime = df.parse(current_date_time);
			
			sdf = new SimpleDateFormat("dd-MM-yyyy");
			sdt = new SimpleDateFormat("HH:mm aa");
			
			current_date = sdf.format(current_datetime);
			current_time = sdt.format(current_datetime);
			
			String timeFormat = "hh:mm aaa";
			// current_time is then replaced with a 12-hour form from a fresh clock read, so 19:10
			// shows as 07:10 with the AM/PM marker.
			current_time = (String) DateFormat.format(timeFormat, Calendar.getInstance().getTime());
       
		} catch(Exception e) {
			e.printStackTrace();
		}
		return current_date_time;
	}
}
