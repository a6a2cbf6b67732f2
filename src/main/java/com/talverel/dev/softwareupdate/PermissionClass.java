/*
 * Checks and requests the read and write external storage permissions through a static Activity
 * reference that the constructor stores. Every static method uses that reference, so an instance
 * must be created first. The request's result comes back to that activity under
 * PERMISSION_REQUEST_CODE.
 */
package com.talverel.dev.softwareupdate;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * The storage permission that the app's screens need (app backups are written to and read from
 * the shared Documents folder), checked and asked for on behalf of the start screen.
 */
public class PermissionClass {

    public static final int PERMISSION_REQUEST_CODE = 101;
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Shared by every static method, and replaced each time a new PermissionClass is constructed.
     */
    private static Activity permission_activity;

    public PermissionClass(Activity activity) {
        permission_activity = activity;
    }

    public static boolean HasPermission() {
        for (String permission : PERMISSIONS) {
            // Returns false on the first permission not granted, so the result is true only when
            // both are granted.
            if (ContextCompat.checkSelfPermission(permission_activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void RequestPermissions() {
        // Asks for both permissions at once; the answer comes back to the activity's
        // onRequestPermissionsResult with code 101.
        ActivityCompat.requestPermissions(permission_activity, PERMISSIONS, PERMISSION_REQUEST_CODE);
    }

    // True while the system still shows its own prompt for a denied permission.
    public static boolean checkRequestPermissionRationale() {
        for (String permission : PERMISSIONS) {
            // Returns true as soon as any one of the permissions needs a rationale.
            if (ActivityCompat.shouldShowRequestPermissionRationale(permission_activity, permission)) {
                return true;
            }
        }
        return false;
    }

    public static void openSettingDialog() {
        new AlertDialog.Builder(permission_activity)
                .setTitle("Permission Required")
                .setMessage("Storage permission is needed for this feature. Please allow it in the app settings.")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A "package" URI built from this app's name opens the app's own details
                        // page in system settings, where the permission can be turned on by hand.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", permission_activity.getPackageName(), null));
                        permission_activity.startActivity(intent);
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
