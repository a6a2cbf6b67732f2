/*
 * Stores app records in a local SQLite database: uninstall history with PNG icons in appInfo,
 * per-package usage times in appusage, and coded package/path pairs in path_info_cache. Most
 * methods open their own database through DBOpenHelper, close it in a finally block and swallow
 * exceptions, so callers get null, zero or a partly filled list rather than an error. select,
 * update and saveAppUsage take the caller's open database, which lets saveAppsUsage run a whole
 * batch on one connection. Path-cache lookups use mDb instead, and pass every key and value
 * through ZipEscape.
 */
package com.talverel.dev.softwareupdate.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.talverel.dev.softwareupdate.AppUtils;
import com.talverel.dev.softwareupdate.classes.AppInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class AppInfoDBService {
	private SQLiteDatabase db;
	String JSON_KEY_TITLE = "title";
	private DBOpenHelper dbOpenHelper;
	private static final String TABLE_APP_USAGE = "appusage";
	private static final String TABLE_APP_INFO = "appInfo";
	private static final String TABLE_PKG_PATH = "path_info_cache";// 应用包的路径
	/**
	 * Set only by the two-argument constructor; the path-cache queries read through it and never
	 * close it.
	 */
	private SQLiteDatabase mDb;
	// ZipEscape 使用的密钥
	static String ZIP_CODE = buildZipCode("Utils");

	/**
	 * mDb stays null here, so getPathFromPackageName and getPackageNameFromPath fail inside their
	 * try blocks and return null.
	 */
	public AppInfoDBService(Context context) {
		dbOpenHelper = new DBOpenHelper(context);
	}

	public AppInfoDBService(Context context, SQLiteDatabase db) {
		dbOpenHelper = new DBOpenHelper(context);
		this.mDb = db;
	}

	// 对称编码：同一函数既用于编码也用于解码
	public static String ZipEscape(String s) {
		// x and y are the two moving indices of the output stage; they start at 0 on every call,
		// so each call restarts the same keystream.
		int x = 0;
		int size = 256;

		String key = ZIP_CODE + "";

		// state becomes a permutation of 0..255 mixed by the key; keyBytes repeats the key
		// cyclically to fill 256 slots.
		int state[] = new int[256];
		byte keyBytes[] = new byte[256];
		int j = 0;

		for (int n = 0; n < size; n++)
			state[n] = n;

		for (int n = 0; n < size; n = (short) (n + 1))
			keyBytes[n] = (byte) key.charAt(n % key.length());

		// Key mixing: each step swaps state[n] with a slot picked from the running sum of state
		// and key bytes; the loop stops before 255, so slot 255 moves only when an earlier step
		// picks it as j.
		for (int n = 0; n < size - 1; n++) {
			j = (j + state[n] + keyBytes[n]) % 256;
			int tmp = state[n];
			state[n] = state[j];
			state[j] = tmp;
		}

		char input[] = s.toCharArray();
		char output[] = new char[input.length];
		int y = 0;
		int pos;

		// Each character is XORed with the next keystream value; as the keystream depends only on
		// the key, applying ZipEscape twice gives back the input, e.g. 65 XOR k XOR k is 65. Empty
		// input gives an empty string.
		for (pos = 0; pos < input.length; pos = (short) (pos + 1)) {
			x = (x + 1) % 256;
			y = (y + state[x]) % 256;
			int tmp = state[x];
			state[x] = state[y];
			state[y] = tmp;
			// state values are 0..255, so only the low eight bits of each char change and the
			// upper bits pass through as they are.
			output[pos] = (char) (input[pos] ^ (char) state[(state[x] + state[y] % 256) % 256]);
		}

		return new String(output);
	}

	/**
	 * Overwrites indexes 0 to 4 and keeps the rest, so s must have at least five characters; a
	 * shorter one throws StringIndexOutOfBoundsException while ZIP_CODE is being initialized.
	 */
	static String buildZipCode(String s) {
		StringBuilder sb = new StringBuilder(s);
		sb.setCharAt(0, 'm');
		sb.setCharAt(2, 'm');
		sb.setCharAt(4, 'm');
		sb.setCharAt(1, 'a');
		sb.setCharAt(3, 'a');
		return sb.toString();
	}

	/**
	 * 保存appinfo
	 */
	public void save(AppInfo appInfo) {
		SQLiteDatabase database = null;
		try {
			database = dbOpenHelper.getWritableDatabase();
			String packName = appInfo.getPackageName();
			// 为数据库提供存储格式
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			// PNG is lossless, so the quality argument has no effect; a drawable without an
			// intrinsic size makes createBitmap throw, which is caught and no row is inserted.
			drawable2Bitmap(appInfo.getIcon()).compress(Bitmap.CompressFormat.PNG, 100, os);// 将程序图标转换为PNG字节流
			// Always inserts a new row; packageName is not unique, so saving the same package
			// twice leaves two history rows.
			database.execSQL("insert into appInfo(icon,packageName,title,time,timeMillis) values(?,?,?,?,?)",
					new Object[] { os.toByteArray(), packName, appInfo.getAppNameWithVersion(),
							AppUtils.getNowTime(), AppUtils.getNowTimeMillis() });
		} catch (Exception e) {
		} finally {
			if (database != null && database.isOpen()) {
				try {
					database.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 保存appinfo的集合
	 */
	public void saveAppsUsage(List<AppInfo> appsInfo) {
		SQLiteDatabase database = null;
		try {
			// One writable connection serves the whole list; each item's errors are caught inside
			// saveAppUsage, so one failure does not stop the rest. An empty list just opens and
			// closes the database.
			database = dbOpenHelper.getWritableDatabase();
			// 若已有记录则更新，否则插入
			for (AppInfo appInfo : appsInfo)
				saveAppUsage(appInfo, database);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null && database.isOpen()) {
				try {
					database.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 保存或替换该appInfo对应的信息
	 */
	private void saveAppUsage(AppInfo appInfo, SQLiteDatabase database) {
		String packName = appInfo.getPackageName();
		// Look up first, then update or insert; the two steps are separate statements, not one
		// atomic operation.
		if (select(packName, database) != null) {
			update(appInfo, database);
		} else {
			try {
				database.execSQL(
						"insert into appusage(packageName,appName,time,timeMillis)values(?,?,?,?)",
						new Object[] { packName, appInfo.getAppName(),
								AppUtils.getNowTime(), AppUtils.getNowTimeMillis() });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 更新已存在应用的使用记录
	 */
	public void update(AppInfo appInfo, SQLiteDatabase database) {
		try {
			String pkg = appInfo.getPackageName();
			ContentValues contentValues = new ContentValues();
			// The update writes the name with version, while the insert branch in saveAppUsage
			// stores getAppName.
			contentValues.put("appName", appInfo.getAppNameWithVersion());
			contentValues.put("time", AppUtils.getNowTime());
			contentValues.put("timeMillis", AppUtils.getNowTimeMillis());
			// Every appusage row with this packageName is updated.
			database.update(TABLE_APP_USAGE, contentValues, "packageName=?", new String[] { pkg });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查某一个应用
	 */
	public AppInfo select(String pkg, SQLiteDatabase database) {
		AppInfo appInfo = null;
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(
					"select packageName,appName,time,timeMillis from appusage where packageName = ?",
					new String[] { pkg });
			// Only the first matching row is used; with no match the method returns null.
			if (cursor.moveToNext()) {
				appInfo = new AppInfo(cursor.getString(cursor.getColumnIndex("packageName")),
						cursor.getString(cursor.getColumnIndex("appName")),
						cursor.getString(cursor.getColumnIndex("time")),
						cursor.getLong(cursor.getColumnIndex("timeMillis")));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e2) {
				}
			}
			// Returning from finally means the method always returns appInfo, even if an exception
			// escaped the catch.
			return appInfo;
		}
	}

	/**
	 * 只获取卸载信息
	 */
	public List<AppInfo> getUninstallHistoryData() {
		SQLiteDatabase database = null;
		Cursor cursor = null;
		List<AppInfo> appsUninstallInfo = new ArrayList<AppInfo>();
		try {
			database = dbOpenHelper.getReadableDatabase();
			// Reads every column of every appInfo row, with no ORDER BY.
			cursor = database.query(TABLE_APP_INFO, null, null, null, null, null, null);
			// appInfo--图标/pkg/应用名称/更新时间/毫秒
			while (cursor.moveToNext()) {
				// A null icon blob makes ByteArrayInputStream throw; the catch ends the loop and
				// the list keeps only the rows read before it.
				byte[] in = cursor.getBlob(cursor.getColumnIndex("icon"));
				AppInfo appInfo = new AppInfo(
						cursor.getString(cursor.getColumnIndex("packageName")),
						Drawable.createFromStream(new ByteArrayInputStream(in), null),
						cursor.getString(cursor.getColumnIndex(JSON_KEY_TITLE)),
						cursor.getString(cursor.getColumnIndex("time")),
						cursor.getLong(cursor.getColumnIndex("timeMillis")));
				appsUninstallInfo.add(appInfo);
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
			if (database != null && database.isOpen()) {
				try {
					database.close();
				} catch (Exception e) {
				}
			}
			return appsUninstallInfo;
		}
	}

	public Bitmap drawable2Bitmap(Drawable d) {
		int width = d.getIntrinsicWidth();
		int height = d.getIntrinsicHeight();
		// Drawables with transparency get ARGB_4444 so alpha is kept; opaque ones use RGB_565,
		// which has no alpha channel.
		Bitmap.Config config = (d.getOpacity() != PixelFormat.OPAQUE)
				? Bitmap.Config.ARGB_4444
				: Bitmap.Config.RGB_565;
		Bitmap mBitmap = Bitmap.createBitmap(width, height, config);
		Canvas mCanvas = new Canvas(mBitmap);
		// draw paints inside the drawable's bounds, which start empty, so without setBounds the
		// bitmap would stay blank.
		d.setBounds(new Rect(0, 0, width, height)); // 这里一定要
		d.draw(mCanvas);
		return mBitmap;
	}

	/**
	 * 更新应用的使用时间
	 */
	public void updateAppUsage(AppInfo appInfo) {
		SQLiteDatabase database = null;
		try {
			database = dbOpenHelper.getWritableDatabase();
			// Changes only the time columns; if no row exists for the package, nothing is
			// inserted.
			database.execSQL("update appusage set time = ?,timeMillis = ? where packageName = ?",
					new Object[] { AppUtils.getNowTime(), AppUtils.getNowTimeMillis(),
							appInfo.getPackageName() });
		} catch (Exception e) {
		} finally {
			if (database != null && database.isOpen()) {
				try {
					database.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 删除某一条记录
	 */
	public void delete(String packName) {
		SQLiteDatabase database = null;
		try {
			database = dbOpenHelper.getWritableDatabase();
			// Removes every history row for the package, including duplicates from repeated saves.
			database.execSQL("delete from appInfo where packageName=?", new Object[] { packName });
		} catch (Exception e) {
		} finally {
			if (database != null && database.isOpen()) {
				try {
					database.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 数据库保存的历史卸载信息数量
	 */
	public long getCount() {
		SQLiteDatabase database = null;
		Cursor cursor = null;
		long count = 0;
		try {
			database = dbOpenHelper.getReadableDatabase();
			// count(*) always returns exactly one row, so moveToFirst succeeds even on an empty
			// table and gives 0.
			cursor = database.rawQuery("select count(*) from " + TABLE_APP_INFO, null);
			cursor.moveToFirst();
			count = cursor.getLong(0);
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e2) {
				}
			}
			if (database != null && database.isOpen()) {
				try {
					database.close();
				} catch (Exception e) {
				}
			}
			return count;
		}
	}

	/**
	 * 按包名查询路径缓存
	 */
	public ArrayList<String[]> getPathFromPackageName(String packageName) {
		Cursor cursor = null;
		ArrayList<String[]> pkgNameAppNameAppPath = null;
		try {
			// Stored values are coded, so the lookup key must be coded with the same function
			// before it is compared.
			String pkg_name = ZipEscape(packageName);
			cursor = mDb.query(TABLE_PKG_PATH,
					new String[] { "package_name", "app_name", "app_path", "flag" },
					"package_name=?", new String[] { pkg_name }, null, null, null);
			pkgNameAppNameAppPath = new ArrayList<String[]>();
			// Each row becomes {package, app name, path, flag as a decimal string}, decoded back
			// to plain text; no match gives an empty list, a failure gives null.
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				String pkg = cursor.getString(0);// 包名
				String name = cursor.getString(1);// 应用名
				String path = cursor.getString(2);// 应用包路径
				int flag = cursor.getInt(3);
				// 库中的值是编码过的，需要解码，同包名
				pkgNameAppNameAppPath.add(new String[] { ZipEscape(pkg), ZipEscape(name), ZipEscape(path), flag + "" });
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
			return pkgNameAppNameAppPath;
		}
	}

	/**
	 * 按路径查询包名缓存
	 */
	public ArrayList<String[]> getPackageNameFromPath(String path) {
		Cursor cursor = null;
		ArrayList<String[]> pkgNameAppNameAppPath = null;
		try {
			// Matches on the coded path, the same way getPathFromPackageName matches on the coded
			// package name.
			String path_code = ZipEscape(path);
			cursor = mDb.query(TABLE_PKG_PATH,
					new String[] { "package_name", "app_name", "app_path", "flag" },
					"app_path=?", new String[] { path_code }, null, null, null);
			pkgNameAppNameAppPath = new ArrayList<String[]>();
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				String pkg = cursor.getString(0);
				String name = cursor.getString(1);
				String apkPath = cursor.getString(2);
				int flag = cursor.getInt(3);
				pkgNameAppNameAppPath
						.add(new String[] { ZipEscape(pkg), ZipEscape(name), ZipEscape(apkPath), flag + "" });
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
			return pkgNameAppNameAppPath;
		}
	}

	/**
	 * 从appusage获取时间记录
	 */
	public AppTimes getTimeRecord(String packName) {
		SQLiteDatabase database = null;
		Cursor cursor = null;
		AppTimes appTimes = null;
		try {
			// Opens a writable database although it only reads.
			database = dbOpenHelper.getWritableDatabase();
			cursor = database.rawQuery(
					"select time,timeMillis from appusage where packageName = ?",
					new String[] { packName });
			if (cursor.moveToNext()) {
				appTimes = new AppTimes(cursor.getString(cursor.getColumnIndex("time")),
						cursor.getLong(cursor.getColumnIndex("timeMillis")));
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e2) {
				}
			}
			if (database != null && database.isOpen()) {
				try {
					database.close();
				} catch (Exception e) {
				}
			}
			return appTimes;
		}
	}

	public boolean isDbExists() {
		return false;
	}

	// 时间记录
	public class AppTimes {
		String timeStr;
		long timeLong;

		public AppTimes(String timeStr, long timeLong) {
			this.timeStr = timeStr;
			this.timeLong = timeLong;
		}

		public long getTimeLong() {
			return timeLong;
		}

		public String getTimeStr() {
			return timeStr;
		}

		public void setTimeLong(long timeLong) {
			this.timeLong = timeLong;
		}

		public void setTimeStr(String timeStr) {
			this.timeStr = timeStr;
		}
	}
}
