/*
 * Holds one installed app offered for backup, with plain getters and setters. backup_exist starts
 * false and is set by Utils.backupExistChecker when a file named after this app's name and
 * version_name exists. The adapter reads the name, version, icon and that flag to draw a row, and
 * file points at the app's installed APK.
 */
package com.talverel.dev.softwareupdate.appbackuprestore.model;

import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * One installed app offered for backup: its name, package, version, icon, installed APK file and
 * whether a backup of this version already lies in the backup folder.
 */
public class BackupModel {

    private String app_name;
    private String packgae_name;
    private String version_name;
    private int version_code;
    private Drawable app_icon;
    private File file;
    /**
     * Stays false until a backup check runs, so unchecked apps show no backup mark.
     */
    private boolean backup_exist = false;

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public void setPackgae_name(String packgae_name) {
        this.packgae_name = packgae_name;
    }

    public String getVersion_name() {
        return version_name;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }

    public void setVersion_code(int version_code) {
        this.version_code = version_code;
    }

    public Drawable getApp_icon() {
        return app_icon;
    }

    public void setApp_icon(Drawable app_icon) {
        this.app_icon = app_icon;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public boolean isBackup_exist() {
        return backup_exist;
    }

    public void setBackup_exist(boolean backup_exist) {
        this.backup_exist = backup_exist;
    }
}
