/*
 * Stand-in for the exit-screen library (rb.exit.nativelibrary, not served by any registry): its
 * exit screen carries ads, which can't be had here, so it is a plain confirm that finishes the
 * activity given to init.
 */
package rb.exit.nativelibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class MyExitView {

    private static Activity exit_activity;

    public static void init(Activity activity) {
        exit_activity = activity;
    }

    public static void OpenExitScreen(boolean is_remove_ads, boolean is_google_play_store_user, String ad_unit_id) {
        new AlertDialog.Builder(exit_activity)
                .setTitle("Exit")
                .setMessage("Do you want to exit?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exit_activity.finish();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }
}
