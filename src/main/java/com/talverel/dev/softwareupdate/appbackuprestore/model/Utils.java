package com.talverel.dev.softwareupdate.appbackuprestore.model;

import android.os.Environment;

import java.io.File;
import java.util.List;

/**
 * The backup folder, Documents/ABR, and the check of which apps already have a backup there.
 */
public class Utils {

    public static File getBackupFolder() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS + File.separator + "ABR" + File.separator);
    }

    /**
     * Marks each app whose backup, named <name>_<version>.apk, is already in the backup folder.
     */
    public static List<BackupModel> backupExistChecker(List<BackupModel> app_list) {
        File backup_folder = getBackupFolder();
        for (BackupModel app : app_list) {
            String backup_name = app.getApp_name() + "_" + app.getVersion_name() + ".apk";
            app.setBackup_exist(new File(backup_folder, backup_name).exists());
        }
        return app_list;
    }
}
