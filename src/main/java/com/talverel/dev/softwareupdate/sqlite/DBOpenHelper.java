/*
 * Defines the version 2 schema of uninstaller.db: appInfo for uninstall history with icon blobs,
 * appusage for per-package times, and path_info_cache for coded path entries. SQLiteOpenHelper
 * calls onCreate on first open and onUpgrade when the stored version is lower.
 */
package com.talverel.dev.softwareupdate.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {

	public DBOpenHelper(Context context) {
		super(context, "uninstaller.db", null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLite does not enforce varchar lengths, so values longer than 20 characters are stored
		// whole.
		String appInfoTable = "CREATE TABLE appInfo(" + "_id integer primary key autoincrement,"
				+ "icon blob," + "packageName varchar(20)," + "title varchar(20),"
				+ "time varchar(20)," + "timeMillis integer" + ")";
		String appsUsageTable = "CREATE TABLE appusage(" + "_id integer primary key autoincrement,"
				+ "packageName varchar(20)," + "appName varchar(20)," + "time varchar(20),"
				+ "timeMillis integer" + ")";
		String path_infoTable = "CREATE TABLE path_info_cache(" 
				+ "_id integer primary key autoincrement,"
				+ "package_name TEXT,"
				+ "app_name TEXT," 
				+ "app_path TEXT,"
				+ "flag INTEGER"
				+ ")";
		db.execSQL(appInfoTable);
		db.execSQL(appsUsageTable);
		db.execSQL(path_infoTable);
	}

	/**
	 * An upgrade drops all three tables and rebuilds them, so stored history, usage and path cache
	 * are lost, not migrated.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS appInfo");
		db.execSQL("DROP TABLE IF EXISTS appusage");
		db.execSQL("DROP TABLE IF EXISTS path_info_cache");
		onCreate(db);
	}

}
