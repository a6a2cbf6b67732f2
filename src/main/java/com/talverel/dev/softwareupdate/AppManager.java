/*
 * Builds AppInfo records for installed, recently used or adapter-bound packages, leaving out
 * built-in apps under /system/ or /vendor/, and fills in each record's size and icon afterwards.
 * createAppInfo makes a record with the APK file size and a shared placeholder icon. loadAppInfo
 * then swaps in the real icon and asks the platform, through reflection, for code, data and cache
 * sizes. The static PackageManager sPM is set lazily by createAppInfo or loadAppInfo, so
 * loadAppIcons needs one of them to have run first. The remaining helpers count apps, sum APK
 * sizes, and open the uninstall, settings or launch screen for a package.
 */
package com.talverel.dev.softwareupdate;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;
import android.widget.ListView;

import com.talverel.dev.softwareupdate.adapter.AppListBaseAdapter;
import com.talverel.dev.softwareupdate.classes.AppInfo;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import android.content.pm.IPackageStatsObserver;

public class AppManager {
	
	/**
	 * Lookup guard checked at the top of loadAppInfo; the reflection lookup runs whenever this is
	 * false.
	 */
	public static boolean sMethodReflected = false;
	/**
	 * Three-argument getPackageSizeInfo(String, IPackageStatsObserver) if found by reflection; it
	 * takes priority over the four-argument form.
	 */
	public static Method sGetPackageSizeInfo = null;
	/**
	 * Four-argument form (String, int, IPackageStatsObserver), looked up only when the
	 * three-argument form was not found; it is invoked with 0 as the int.
	 */
	public static Method sGetPackageSizeInfo42 = null;
	public static PackageManager sPM;
	/**
	 * Placeholder icon that createAppInfo gives every new record until a real icon is loaded.
	 */
	public static Drawable sIcon;
	
	public static interface OnAppInfoChangedListener {
		abstract void onAppInfoChanged();
	};
	
	public static interface OnAppIconLoadListener {
		abstract void onAppIconLoading();
	}
	
	
	/**
	 * Fills in the real size and icon of an already created record, and notifies the listener
	 * synchronously after the icon step and again whenever the stats observer's callback runs, so
	 * a listener can be called twice per app.
	 */
	public static void loadAppInfo(final Context context,
									final AppInfo appInfo,
									final OnAppInfoChangedListener listener) {
		
		if (sPM == null) sPM = context.getPackageManager();
		
		// Tries the three-argument signature first; the four-argument one is looked up only if
		// that lookup left the field null, so at most one of the two is used.
		if (! sMethodReflected) {
			try {
				sGetPackageSizeInfo =
						sPM
						.getClass()
						.getDeclaredMethod("getPackageSizeInfo",
											String.class,
											Class.forName("android.content.pm.IPackageStatsObserver"));
				sGetPackageSizeInfo.setAccessible(true);
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			
			if (sGetPackageSizeInfo == null) {
				try {
					sGetPackageSizeInfo42 =
							sPM
							.getClass()
							.getDeclaredMethod("getPackageSizeInfo",
												String.class,
												int.class,
												Class.forName("android.content.pm.IPackageStatsObserver"));
					sGetPackageSizeInfo42.setAccessible(true);
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		
		if (sGetPackageSizeInfo != null
				|| sGetPackageSizeInfo42 != null) {
			
			// Receives the asynchronous size result; the size stored is the sum of cache, code and
			// data, e.g. 10 + 200 + 40 = 250 bytes, replacing the APK file length set by
			// createAppInfo.
			final IPackageStatsObserver.Stub statsObserver =
					new IPackageStatsObserver.Stub() {
						@Override
						public void onGetStatsCompleted(PackageStats pStats,
								boolean succeeded)throws RemoteException {
							appInfo.setAppSize(pStats.cacheSize
												+ pStats.codeSize
												+ pStats.dataSize);
							if (listener != null) {
								listener.onAppInfoChanged();
							}
						}
			};
		
			// Invocation failures are only printed, and the record then keeps its APK file length
			// as its size.
			if (sGetPackageSizeInfo != null) {
				try {
					sGetPackageSizeInfo.invoke(sPM, appInfo.getPackageName(), statsObserver);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			} else if(sGetPackageSizeInfo42 != null) {
				try {
					sGetPackageSizeInfo42.invoke(sPM, appInfo.getPackageName(), 0, statsObserver);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}
			
		}
		
		// sPM was set at the top of this method, so loading the icon here does not depend on any
		// earlier call.
		final Drawable icon = appInfo.getPackageInfo()
									.applicationInfo.loadIcon(sPM);
		final int iconSize = context.getResources()
									.getDimensionPixelSize(android.R.dimen.app_icon_size);
		
		try {
			final Drawable resizedIcon = AppUtils.resizeDrawable(context, icon,
					iconSize, iconSize);
			if (resizedIcon != null) {
				appInfo.setIcon(resizedIcon);
			}
		} catch (OutOfMemoryError e) { // Free memory by garbage collection
			System.gc();
		}
		
		if (listener != null) {
			listener.onAppInfoChanged();
		}
		
	}
	
	
	/**
	 * Returns null when listing packages throws or yields null, otherwise a list that may be
	 * empty; records rejected by createAppInfo are dropped.
	 */
	public static List<AppInfo> getAllAppInfos(Context context) {
		final List<AppInfo> appList = new ArrayList<AppInfo>();
		
		List<PackageInfo> packages = null;
		try {
			packages = context.getPackageManager().getInstalledPackages(
					PackageManager.GET_UNINSTALLED_PACKAGES);
		} catch (Exception e) {
		}
		
		if (packages == null) {
			return null;
		}
		
		for (PackageInfo packageInfo : packages) {
			final AppInfo appInfo = createAppInfo(context, packageInfo);
			if (appInfo != null) {
				appList.add(appInfo);
			}
		}
		
		return appList;
	}
	
	
	/**
	 * Returns null without loading anything when createAppInfo rejects the package.
	 */
	public static AppInfo createAppInfoCompletely(final Context context,
													final PackageInfo packageInfo,
													final OnAppInfoChangedListener listener) {
		
		final AppInfo appInfo = createAppInfo(context, packageInfo);
		if (appInfo != null) {
			loadAppInfo(context, appInfo, listener);
		}
		
		return appInfo;
	}
	
	
	public static void loadAppListInfoCompletely(final Context context,
													final AppListBaseAdapter appListAdapter,
													final OnAppInfoChangedListener listener) {
		
		// Works on a copy of the adapter's bound list, so the loop count stays fixed while
		// loading.
		final List<AppInfo> appInfoList = appListAdapter.copyBindedAppList();
		final int appsCount = appInfoList.size();
		for (int i = 0; i < appsCount; i++) {
			final AppInfo appInfo = appInfoList.get(i);
			if (appInfo != null) {
				loadAppInfo(context, appInfo, listener);
			}
		}
	}
	
	
	/**
	 * Returns null when the APK path is unknown or the app is built in. For example, FLAG_SYSTEM
	 * with sourceDir under /system/app/ gives null, while FLAG_SYSTEM with sourceDir under
	 * /data/app/ (an updated system app) is kept.
	 */
	public static AppInfo createAppInfo(final Context context,
										final PackageInfo packageInfo) {
		
		if (sPM == null) sPM = context.getPackageManager();
		// Loaded once and shared by every record created afterwards.
		if (sIcon == null) sIcon = context.getResources().getDrawable(R.drawable.ic_launcher);
		
		if(packageInfo.applicationInfo.sourceDir==null){
			return null;
			
			
		}
		
		if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0	// It is a built-in /system application or an updated built-in /system application.
				&& (packageInfo.applicationInfo.sourceDir.startsWith("/system/")	// A built-in /system application or an updated built-in /system application.
						|| packageInfo.applicationInfo.sourceDir.startsWith("/vendor/"))) { // A built-in /vendor application.
			return null;
		}
		
		final String appName = packageInfo.applicationInfo.loadLabel(sPM).toString();
		long modTime = 0;
		long appSize = 0;
		final File file = new File(packageInfo.applicationInfo.sourceDir);
		// Size and modification time stay 0 when the APK file is not on disk.
		if (file.exists()) {
			appSize = file.length();
			modTime = file.lastModified();
		}
		final AppInfo appInfo = new AppInfo(packageInfo,
											appName,
											sIcon,
											appSize,
											modTime);
		
		return appInfo;
	}
	
	
	/**
	 * Same result as getAllAppInfos, but a failed listing is printed and logged before null is
	 * returned.
	 */
	public static List<AppInfo> getInstalledAppList(final Context context) {
		List<PackageInfo> packageList = null;
		
		try {
			packageList = context.getPackageManager()
										.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		
		if (packageList == null) {
			Log.i("Uninstall", "packageList == null");
			return null;
		}
		
		
		
		final List<AppInfo> appList = new ArrayList<AppInfo>();
		
		for (final PackageInfo packageInfo : packageList) {
			final AppInfo appInfo = createAppInfo(context, packageInfo);
			if (appInfo != null) {
				appList.add(appInfo);
			}
		}
		
		return appList;
	}
	
	
	/**
	 * Asks for every recent task, including excluded ones; a task whose package lookup or
	 * filtering throws is printed and skipped instead of ending the loop.
	 */
	public static List<AppInfo> getRecentAppInfos(final Context context) {
		final ActivityManager activityManager =
				(ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		final List<ActivityManager.RecentTaskInfo> taskList =
				activityManager.getRecentTasks(Integer.MAX_VALUE, ActivityManager.RECENT_WITH_EXCLUDED);

		final List<AppInfo> appList = new ArrayList<AppInfo>();

		PackageInfo packageInfo;
		AppInfo appInfo;
		PackageManager pm = context.getPackageManager();
		for (final ActivityManager.RecentTaskInfo recentTaskInfo : taskList) {
			try {
				packageInfo = pm.getPackageInfo(recentTaskInfo.baseIntent
									.getComponent().getPackageName(),
									PackageManager.GET_PERMISSIONS);
				// Skips built-in apps and the package named in the last clause of the condition
				// before a record is built.
				if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0	// It is a built-in /system application or an updated built-in /system application.
					&& (packageInfo.applicationInfo.sourceDir.startsWith("/system/")	// A built-in /system application or an updated built-in /system application.
                   		|| packageInfo.applicationInfo.sourceDir.startsWith("/vendor/")) // A built-in /vendor application.
                   	|| packageInfo.packageName.equals("com.example.tasklistener")		// The task listener package.
                   	) {
					continue;
                }

				appInfo = createAppInfo(context, packageInfo);

				if (appInfo != null) {
					appList.add(appInfo);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return appList;
	}
	
	
	/**
	 * Counts installed packages that are not built-in /system/ or /vendor/ apps, the same rule
	 * createAppInfo applies.
	 */
	public static int getAppAmount(final Context context) {
		final List<PackageInfo> packageList =
				context.getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		
		int appAmount = 0;
		for (final PackageInfo packageInfo : packageList) {
			if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0	// It is a built-in /system application or an updated built-in /system application.
					&& (packageInfo.applicationInfo.sourceDir.startsWith("/system/")	// A built-in /system application or an updated built-in /system application.
							|| packageInfo.applicationInfo.sourceDir.startsWith("/vendor/"))) { // A built-in /vendor application.
				continue;
			}
			appAmount++;
		}
		
		return appAmount;
	}
	
	
	/**
	 * Sums the APK file sizes of non-built-in packages, counting missing files as 0 bytes.
	 */
	public static long getAppStorageSize(final Context context) {
		final List<PackageInfo> packageList =
				context.getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
		
		long appStorageSize = 0;
		for (final PackageInfo packageInfo : packageList) {
			if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0	// It is a built-in /system application or an updated built-in /system application.
					&& (packageInfo.applicationInfo.sourceDir.startsWith("/system/")	// A built-in /system application or an updated built-in /system application.
							|| packageInfo.applicationInfo.sourceDir.startsWith("/vendor/"))) { // A built-in /vendor application.
				continue;
			}
			
			final File file = new File(packageInfo.applicationInfo.sourceDir);
			if (file.exists()) {
				appStorageSize += file.length();
			}
		}
		
		return appStorageSize;
	}
	
	
	public static void uninstallPackage(final Context context, final String packageName) {
		// The package: URI with ACTION_DELETE opens the platform's uninstall confirmation for that
		// package.
		final Uri packageUri = Uri.parse("package:" + packageName);
		final Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
		context.startActivity(uninstallIntent);
	}
	
	
	public static int getAndroidVersion() {
		// Parses the legacy string SDK field into the API level number.
		return Integer.parseInt(Build.VERSION.SDK);
	}
	
	
	public static boolean isAndroidV22() {
		return (getAndroidVersion() == Build.VERSION_CODES.FROYO);		// Android v2.2. API level 8.
	}
	
	
	public static boolean isAndroidV23() {
		return (getAndroidVersion() == Build.VERSION_CODES.GINGERBREAD);// Android v2.3. API level 9.
	}
	
	
	public static boolean isGEAndroidV22() {
		return (getAndroidVersion() >= Build.VERSION_CODES.FROYO);		// Android v2.2. API level 8.
	}
	
	
	public static boolean isGEAndroidV23() {
		return (getAndroidVersion() >= Build.VERSION_CODES.GINGERBREAD);//Android v2.3. API level 9.
	}
	
	
	public static boolean isGEAndroidV30() {
		return (getAndroidVersion() >= Build.VERSION_CODES.HONEYCOMB);	// Android v3. API level 11.
	}
	
	
	/**
	 * Picks the app details screen by API level: 9 and up uses the settings action with a package:
	 * URI, 8 uses the explicit InstalledAppDetails class with a "pkg" extra, and lower levels use
	 * that class with the older extra name. For example, at API 8 the first check fails, so
	 * ACTION_VIEW is used, and isAndroidV22 selects "pkg".
	 */
	public static void showApplicationInfo(final Context context, final String packageName) {
		Intent intent = null;
		if (isGEAndroidV23()) {
			intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		} else {
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
		}
		
		if (isAndroidV22()) {			// Android v2.2.
			intent.putExtra("pkg", packageName);
		} else if (isGEAndroidV23()) {	// Android v2.3 and over.
			intent.setData(Uri.parse("package:" + packageName));
		} else {						// Below Android v2.2.
			intent.putExtra("com.android.settings.ApplicationPkgName",
							packageName);
		}
		
		context.startActivity(intent);
	}
	
	
	/**
	 * Returns the first launcher activity of the package, or an empty string when none matches.
	 */
	public static String getClassNameByPackageName(final Context context, final String packageName) {

        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);  
        List<ResolveInfo> backList = context.getPackageManager().queryIntentActivities(mainIntent, 0);
        for(ResolveInfo info : backList){
        	if(info.activityInfo.packageName.equals(packageName)){
        		return  info.activityInfo.name; 
        	}
        }
        
		return "";
	}
	
	
	public static void launchApp(final Context context, final String packageName) {
        Intent intent = new Intent();
        // If the package has no launcher activity, the class name set here is empty.
        intent.setClassName(packageName, AppManager.getClassNameByPackageName(context, packageName));
        // Brings an already running instance of the activity to the front instead of starting a
        // new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        	e.printStackTrace();
        }
	}
	
	/**
	 * Replaces the icon of each list item, which must be an AppInfo, and calls the listener after
	 * each item. The listener must not be null, and sPM must already be set by createAppInfo or
	 * loadAppInfo.
	 */
	public static void loadAppIcons(final Context context,
									final ListView listView,
									final OnAppIconLoadListener listener) {
		
		final int listSize = listView.getCount();
		
		for(int i = 0; i < listSize; i++ ) {
			final AppInfo appInfo = (AppInfo) listView.getItemAtPosition(i);
			final Drawable icon = appInfo.getPackageInfo()
										.applicationInfo.loadIcon(sPM);
			final int iconSize = context.getResources()
										.getDimensionPixelSize(android.R.dimen.app_icon_size);
			
			try {
				final Drawable resizedIcon = AppUtils.resizeDrawable(context, icon,
						iconSize, iconSize);
				if (resizedIcon != null) {
					appInfo.setIcon(resizedIcon);
				}
			} catch (OutOfMemoryError e) { // Free memory by garbage collection
				System.gc();
			}
			
			listener.onAppIconLoading();
		}
	}
	
}
