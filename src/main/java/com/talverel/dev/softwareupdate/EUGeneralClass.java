/*
 * Static helpers the screens call, none keeping state of its own: a connectivity check, a date
 * formatter for package times, two AlertDialogs and a store-page opener. The consent dialog stores
 * its answer through FastSave under two boolean keys.
 */
package com.talverel.dev.softwareupdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.appizona.yehiahd.fastsave.FastSave;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers shared by the screens: connectivity, date text, the exit and ad consent dialogs and the
 * app's store page.
 */
public class EUGeneralClass {

    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no connectivity service, no network can be checked, so the device counts as
        // offline.
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // The device is online only when there is an active network and it reports connected; a
        // network that is still connecting counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static String setDateFormat(long time_millis) {
        // The pattern gives day-month-year with a 12-hour clock and an AM/PM marker, in the
        // default locale and time zone. A new formatter on each call means no SimpleDateFormat
        // instance is shared between callers.
        SimpleDateFormat date_format = new SimpleDateFormat("dd-MM-yyyy hh:mm aa", Locale.getDefault());
        return date_format.format(new Date(time_millis));
    }

    // Asks to confirm; yes finishes the given activity, no keeps it.
    public static void ExitDialog(Context context, final Activity activity) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.app_name)
                .setMessage("Do you want to exit?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed before the activity finishes, so it isn't left
                        // attached to a finishing window.
                        dialog.dismiss();
                        activity.finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    // Asks an EEA user whether ads may be personalized and stores the answer.
    public static void DoConsentProcess(Context context, Activity activity) {
        new AlertDialog.Builder(context)
                .setTitle("Ads")
                .setMessage("May the ads in this app be personalized for you?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The stored flag is the opposite of the answer: Yes to personalized ads
                        // saves non-personalized as false, and No saves true.
                        SaveConsent(false);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SaveConsent(true);
                    }
                })
                .show();
    }

    private static void SaveConsent(boolean non_personalized) {
        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", non_personalized);
        // The second key records that an answer exists, whichever answer it was.
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
    }

    // Opens this app's page in the store app, or in the browser when no store app is installed.
    public static void RateApp(Activity activity) {
        String package_name = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + package_name)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + package_name)));
        }
    }
}
