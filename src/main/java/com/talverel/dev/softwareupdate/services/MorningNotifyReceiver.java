/*
 * Scans every installed package for an available upgrade when the morning alarm broadcast arrives,
 * then posts one notification with the number found. onReceive loads the package list, initializes
 * RxMagneto and calls CheckUpdateList. CheckUpdateList takes one package at a time into the shared
 * packag_name and package_info fields and starts UpdateCheckTask, which subscribes to the
 * RxMagneto upgrade check from a background thread. The answer reaches showResult on the main
 * thread, which records a positive answer and calls CheckUpdateList for the next package. When the
 * counter equals the list size, GenerateNotification posts the result.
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

public class MorningNotifyReceiver extends BroadcastReceiver{

	private static final String TAG = "MorningNotifyReceiver";
	
	Context mContext = null;
	PackageManager package_manager;
	PackageInfo package_info;
	String version_name = "";
	String packag_name = "";
	List<PackageInfo> all_app_list = new ArrayList<PackageInfo>();
	/**
	 * Packages whose check answered true; its size becomes the notified count.
	 */
	ArrayList<PackageInfo> update_app_list = new ArrayList<PackageInfo>();
	int all_applist_size = 0;
	/**
	 * Index of the next package to dispatch, one ahead of the package whose answer is pending.
	 */
	int app_counter = 0;
	/**
	 * Fixed at 0, as in the evening receiver, so each post replaces an earlier notification from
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
		Log.e("Morning Receiver :: ", "Morning Receiver Called...");
		EUGeneralHelper.counter = 0;
		
		package_manager = mContext.getPackageManager();
		all_app_list = package_manager.getInstalledPackages(
	              PackageManager.GET_PERMISSIONS);
		all_applist_size = all_app_list.size();
		// RxMagneto is initialized with this context before the first check that uses it.
		rxMagneto = RxMagneto.getInstance();
		rxMagneto.initialize(mContext);
		
		CheckUpdateList();
	}
	
	
	// Checks one installed app per call; each result calls back here for the next app.
	public void CheckUpdateList() {
		
		// Captured before the dispatch below increments the counter, so the notification is posted
		// in the call after the last answer, not in the call that starts the last check.
		boolean is_scan_done = app_counter == all_applist_size;
		if(app_counter < all_applist_size) {
			package_info = all_app_list.get(app_counter);
			packag_name = package_info.applicationInfo.packageName;
			
			final PackageManager pm = mContext.getPackageManager();
			PackageInfo pi_cur = null;
			try {
				// A package removed since the list was read throws here and is skipped.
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
				Log.e("Task :: ", "Mrng Service Task killed/cancel...");
			}
			// An AsyncTask runs only once, so each package gets a fresh task that reads the fields
			// set above.
			update_check_task = new UpdateCheckTask();
			update_check_task.execute();
			
			app_counter++;
		}
		
		Log.e("App Count :", "Mrng Service App Count : " + app_counter );
		
		// With no installed packages this is true on the first call, and a notification with zero
		// updates is posted at once.
		if(is_scan_done) {
			total_updates = update_app_list.size();
			Log.e("Mrng Service ::", "Total App Update in Mrng is : " + total_updates);
			
			GenerateNotification();
			if(update_check_task != null) {
				update_check_task.cancel(true);
				Log.e("Task :: ", "Mrng Service Task killed/cancel finally...");
			}
		}
	}
	
	
	/**
	 * Used only to subscribe off the main thread; the answer arrives through the subscription, and
	 * doInBackground always returns null.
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
	 * The lookup runs on the io scheduler and the answer is delivered on the main thread; a value
	 * or an error both reach showResult, so the scan continues either way.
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
		    // Only a result equal to true, ignoring case, counts; an error message, even a null
		    // one, counts as up to date.
		    if("true".equalsIgnoreCase(result)) {
		    	is_update_available = true;
		    } else {
		    	is_update_available = false;
		    }
		    
			if(is_update_available) {
				Log.e("Update", "Mrng Service Update Available...");
				Log.e("Mrng Service Package :", String.valueOf(PackInfo.packageName));
				
				update_app_list.add(PackInfo);
				CheckUpdateList();
			} else {
				Log.e("Update", "Mrng Service App is up-to-date...");
				CheckUpdateList();
			}
			
			// Counts after the next dispatch: with 4 packages, the answer for the 2nd dispatches
			// the 3rd, making the counter 3 and the log 75%.
			int progress_percent =  app_counter * 100 / all_applist_size;
			Log.e("Update Finish Count :", String.valueOf(app_counter) + " Mrng");
			Log.e("Update Progress % :: ", String.valueOf(progress_percent) + " % Mrng");
		    
	   } catch (Exception e) {
		   e.printStackTrace();
	   }
	 }
	
	private void GenerateNotification() {
		// Called so that current_time holds the post time read below.
		String last_updated_datetime = GetCurrentDateTime();
		last_updated_datetime = last_updated_datetime.trim();
		String time = current_time;
		String notify_message = AppHelper.notification_message;
		// Zero or one update shows the plain message; 2 updates give "2 Apps update available.".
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
	 * Recomputes the static date and time strings and returns the dd-MM-yyyy HH:mm aa string; if
	 * anything throws, the value from an earlier call is returned.
	 */
	public static String GetCurrentDateTime() {
 
		try {
			Calendar c = Calendar.getInstance();
			System.out.println("Current time => " + c.getTime());
			df = new SimpleDateFormat("dd-MM-yyyy HH:mm aa");
			current_date_time = df.format(c.getTime());
			// Parsed back into current_datetime, from which the date-only and time-only strings
			// are formatted.
			current_datetime = df.parse(current_date_time);
			
			sdf = new SimpleDateFormat("dd-MM-yyyy");
			sdt = new SimpleDateFormat("HH:mm aa");
			
			current_date = sdf.format(current_datetime);
			current_time = sdt.format(current_datetime);
			
			String timeFormat = "hh:mm aaa";
			// current_time is replaced with a 12-hour form from a fresh clock read, so 10:30 shows
			// as 10:30 with the AM/PM marker.
			current_time = (String) DateFormat.format(timeFormat, Calendar.getInstance().getTime());
       
		} catch(Exception e) {
			e.printStackTrace();
		}
		return current_date_time;
	}
}
