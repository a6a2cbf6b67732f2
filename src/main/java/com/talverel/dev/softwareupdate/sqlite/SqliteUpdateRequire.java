/*
 * Keeps one row per app in a local SQLite table. The permission list is flattened into a single
 * string and the icon is stored as a BLOB. Callers call open, openToRead or openToWrite before
 * inserting or deleting, and call close afterwards. getAppsList fetches a readable database itself
 * but still depends on the helper created by an earlier open. SQLiteHelper creates the table the
 * first time the file is made and turns off write-ahead logging on every open. Rows come back as
 * UpdateRequireAppsClass objects, with missing text replaced by a dash and an undecodable icon
 * replaced by a bundled drawable.
 */
package com.talverel.dev.softwareupdate.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.talverel.dev.softwareupdate.R;
import com.talverel.dev.softwareupdate.classes.UpdateRequireAppsClass;

import java.util.ArrayList;
import java.util.List;

public class SqliteUpdateRequire {

    public static final String DATABASE_NAME = "appupdates.db";
    /**
     * Raising this runs onUpgrade, which is empty, so the existing table would stay as it is.
     */
    public static final int DATABASE_VERSION = 1;
    public static final String APPS_TABLE = "require_update_data";
    public static final String KEY_ROW_ID = "row_id";
    public static final String KEY_APP_NAME = "app_name";
    public static final String KEY_APP_PACKAGE = "app_package";
    public static final String KEY_APP_VERSION = "app_version";
    public static final String KEY_INSTALL_TIME = "install_time";
    public static final String KEY_LAST_UPDATE_TIME = "last_update_time";
    public static final String KEY_TARGET_VERSION = "target_version";
    public static final String KEY_CHECK_UPDATE = "check_update";
    public static final String KEY_APP_PATH = "app_path";
    public static final String KEY_REQUIRED_PERMISSIONS = "require_permissions";
    public static final String KEY_APP_ICON = "app_icon";

    /**
     * SQLite gives varchar columns TEXT affinity and does not enforce the length. Only the icon
     * column is NOT NULL, so an insert with null icon bytes fails.
     */
    private static final String CREATE_APPS_TABLE = "create table " + APPS_TABLE + " (" + KEY_ROW_ID + " integer primary key autoincrement, " + KEY_APP_NAME + " varchar(200), " + KEY_APP_PACKAGE + " varchar(200)," + KEY_APP_VERSION + " varchar(200), " + KEY_INSTALL_TIME + " varchar(200)," + KEY_LAST_UPDATE_TIME + " varchar(200), " + KEY_CHECK_UPDATE + " varchar(200)," + KEY_TARGET_VERSION + " varchar(200), " + KEY_APP_PATH + " varchar(200),"
            + KEY_REQUIRED_PERMISSIONS + " varchar(1000),"
            + KEY_APP_ICON + " BLOB NOT NULL);";

    /**
     * Holds the object most recently built by getAppsList.
     */
    UpdateRequireAppsClass apps_data;

    private Context context;

    private SQLiteHelper sqLiteHelper;

    private SQLiteDatabase sqLiteDatabase;

    /**
     * Joins permission names into one column. A name containing this text would split into extra
     * entries when read back.
     */
    private static String strSeparator = "__,__";

    public SqliteUpdateRequire(Context context) {
        this.context = context;
    }

    /**
     * Returns this so that the calls can be chained, as in new SqliteUpdateRequire(ctx).open().
     * Each call creates a new helper.
     */
    public SqliteUpdateRequire open() throws SQLException {
        sqLiteHelper = new SQLiteHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
        sqLiteDatabase = sqLiteHelper.getWritableDatabase();
        return this;
    }

    public SqliteUpdateRequire openToRead() throws SQLException {
        sqLiteHelper = new SQLiteHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
        // getReadableDatabase normally returns the writable database and falls back to read-only
        // only when it cannot be opened for writing.
        sqLiteDatabase = sqLiteHelper.getReadableDatabase();
        return this;
    }

    public SqliteUpdateRequire openToWrite() throws SQLException {
        sqLiteHelper = new SQLiteHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
        sqLiteDatabase = sqLiteHelper.getWritableDatabase();

        return this;
    }

    public void close() {
        // Needs one of the open methods to have run first, because sqLiteHelper is set only there.
        sqLiteHelper.close();
    }

    /**
     * The array is joined first, so {"A","B"} becomes "A__,__B". Returns the new row id;
     * insertOrThrow throws SQLException on failure instead of returning -1.
     */
    public long InsertAppsData(String strAppName, String strAppPackage, String strAppVersion, String strInstallTime, String strLastUpdateTime, String strCheckForUpdate, String strTargetVersion, String strAppPath, String arrayPermissions[], byte[] appIconBytes) {
        String joined_permissions = convertArrayToString(arrayPermissions);
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_APP_NAME, strAppName);
        contentValues.put(KEY_APP_PACKAGE, strAppPackage);
        contentValues.put(KEY_APP_VERSION, strAppVersion);
        contentValues.put(KEY_INSTALL_TIME, strInstallTime);
        contentValues.put(KEY_LAST_UPDATE_TIME, strLastUpdateTime);
        contentValues.put(KEY_CHECK_UPDATE, strCheckForUpdate);
        contentValues.put(KEY_TARGET_VERSION, strTargetVersion);
        contentValues.put(KEY_APP_PATH, strAppPath);
        contentValues.put(KEY_REQUIRED_PERMISSIONS, joined_permissions);
        contentValues.put(KEY_APP_ICON, appIconBytes);

        return sqLiteDatabase.insertOrThrow(APPS_TABLE, null, contentValues);
    }

    public List getAppsList() {
        int row_id;
        String app_name, app_package, app_version, install_time, last_update_time, check_update, target_version, app_path;
        String[] require_permissions;
        byte[] app_icon_byte;

        Bitmap app_icon_bmp=null;

        List<UpdateRequireAppsClass> apps_list = new ArrayList<UpdateRequireAppsClass>();
        // Depends on sqLiteHelper from a prior open, and replaces the stored database reference
        // with the one it gets here.
        sqLiteDatabase = sqLiteHelper.getReadableDatabase();
        Cursor mCursor = sqLiteDatabase.rawQuery("SELECT * FROM " + APPS_TABLE, null);
        if (mCursor != null) {
            // An empty table only logs a message, and the method returns an empty list.
            if (mCursor.getCount() > 0) {
                if (mCursor.moveToFirst()) {
                    do {
                        row_id = mCursor.getInt(mCursor.getColumnIndex(KEY_ROW_ID));
                        app_name = mCursor.getString(mCursor.getColumnIndex(KEY_APP_NAME));
                        app_package = mCursor.getString(mCursor.getColumnIndex(KEY_APP_PACKAGE));
                        app_version = mCursor.getString(mCursor.getColumnIndex(KEY_APP_VERSION));
                        install_time = mCursor.getString(mCursor.getColumnIndex(KEY_INSTALL_TIME));
                        last_update_time = mCursor.getString(mCursor.getColumnIndex(KEY_LAST_UPDATE_TIME));
                        check_update = mCursor.getString(mCursor.getColumnIndex(KEY_CHECK_UPDATE));
                        target_version = mCursor.getString(mCursor.getColumnIndex(KEY_TARGET_VERSION));
                        app_path = mCursor.getString(mCursor.getColumnIndex(KEY_APP_PATH));
                        String joined_permissions = mCursor.getString(mCursor.getColumnIndex(KEY_REQUIRED_PERMISSIONS));
                        // A null array was stored as "-", so it reads back as {"-"}. An empty
                        // array was stored as "", which reads back as {""}.
                        require_permissions = convertStringToArray(joined_permissions);
                        app_icon_byte = mCursor.getBlob(mCursor.getColumnIndex(KEY_APP_ICON));
                        // decodeByteArray returns null for bytes that are not an image, and in
                        // that case the bundled drawable is used instead.
                        app_icon_bmp = BitmapFactory.decodeByteArray(app_icon_byte, 0, app_icon_byte.length);
                        if (app_icon_bmp == null) {
                            app_icon_bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_commen);
                        }

                        // Null text columns become a dash so that the trim calls below have a
                        // string to work on.
                        if (app_name == null) {
                            app_name = "-";
                        }

                        if (app_package == null) {
                            app_package = "-";
                        }

                        if (app_version == null) {
                            app_version = "-";
                        }

                        if (install_time == null) {
                            install_time = "-";
                        }

                        if (last_update_time == null) {
                            last_update_time = "-";
                        }

                        if (check_update == null) {
                            check_update = "-";
                        }

                        if (target_version == null) {
                            target_version = "-";
                        }

                        if (app_path == null) {
                            app_path = "-";
                        }

                        if (require_permissions == null) {
                            require_permissions = new String[]{"-"};
                        }

                        if (app_icon_byte == null) {
                            app_icon_byte = null;
                        }

                        // Each row gets a new object, so the list entries are distinct.
                        apps_data = new UpdateRequireAppsClass();
                        apps_data.row_id = row_id;
                        apps_data.app_name = app_name.trim();
                        apps_data.app_package = app_package.trim();
                        apps_data.app_version = app_version.trim();
                        apps_data.install_time = install_time.trim();
                        apps_data.last_update_time = last_update_time.trim();
                        apps_data.check_update = check_update.trim();
                        apps_data.target_sdk_version = target_version.trim();
                        apps_data.app_path = app_path.trim();
                        apps_data.require_permissions = require_permissions;
                        apps_data.icon_byte = app_icon_byte;
                        apps_data.icon_bitmap = app_icon_bmp;
                        apps_list.add(apps_data);

                    } while (mCursor.moveToNext());
                }
            } else {
                Log.e("Cursor ::", "Cursor null...");
            }
            mCursor.close();
        }
        return apps_list;
    }

    public void deleteAppsData_byID(int row_id) {
        // row_id is an int, so the where clause comes out as, for example, row_id=7.
        sqLiteDatabase.delete(APPS_TABLE, KEY_ROW_ID + "=" + row_id, null);
    }

    public void deleteAllAppsData() {
        // Removes every row. With AUTOINCREMENT, SQLite keeps the highest id used so far, so new
        // rows continue numbering after it.
        sqLiteDatabase.execSQL("delete from " + APPS_TABLE);
    }

    /**
     * A null array gives "-", an empty array gives "", and {"A"} gives "A" with no separator.
     */
    public static String convertArrayToString(String[] array) {
        String str = "";
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                str = str + array[i];
                if (i < array.length - 1) {
                    str = str + strSeparator;
                }
            }
        } else {
            str = "-";
        }
        return str;
    }

    public static String[] convertStringToArray(String str) {
        // split treats the separator as a regular expression. "__,__" has no special characters,
        // so it matches literally. Trailing empty parts are dropped, so "A__,__" gives {"A"}. str
        // must not be null.
        return str.split(strSeparator);
    }

    public class SQLiteHelper extends SQLiteOpenHelper {

        public SQLiteHelper(Context context, String name,
                            SQLiteDatabase.CursorFactory factory, int version) {
            // The name, factory and version arguments are ignored; the class constants are always
            // passed to super.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            super.onOpen(db);
            // Runs on every open, so the database always uses the rollback journal instead of
            // write-ahead logging.
            db.disableWriteAheadLogging();
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the database file does not yet exist.
            db.execSQL(CREATE_APPS_TABLE);
        }

    }

}
