/*
 * Confirms exit in a dialog shown straight from onCreate, with no layout of its own. The dialog
 * cannot be cancelled, so back or a tap outside leaves it open, and one of its two buttons must be
 * chosen.
 */
package com.talverel.dev.softwareupdate.exit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.talverel.dev.softwareupdate.HomePage;
import com.talverel.dev.softwareupdate.R;

/**
 * HomePage's exit screen: asks to confirm; yes closes the app, no goes back to HomePage.
 */
public class ExitListActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage("Do you want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // finish ends only this activity; the app closes only if nothing else
                        // remains on its task.
                        finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BackScreen();
                    }
                })
                .show();
    }

    public void BackScreen() {
        // HomePage is started before this screen finishes, so the user returns to HomePage rather
        // than to whatever lies beneath.
        startActivity(new Intent(this, HomePage.class));
        finish();
    }
}
