/*
 * Shows the details of one installed package and offers actions to open it, view it in the store
 * or uninstall it. onCreate binds the views and takes the PackageInfo from the AppData application
 * object; setValues then fills the views, wires the action listeners and starts an UpdateChecker
 * whose outcome arrives through the UpdateCheckerResult callbacks, each of which rewrites
 * update_tv. packname is set in setValues and read by the open and uninstall listeners. An
 * accepted uninstall comes back through onActivityResult, which returns to HomePage.
 */
package com.talverel.dev.softwareupdate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ramotion.foldingcell.FoldingCell;
import com.rampo.updatechecker.UpdateChecker;
import com.rampo.updatechecker.UpdateCheckerResult;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("NewApi")
public class ApkInfo extends Activity implements UpdateCheckerResult {
    /**
     * Request code for the uninstall intent, compared in onActivityResult to pick out that result.
     */
    int UNINSTALL_REQUEST_CODE = 1;
    AdView admob_banner_view_bottom;
    TextView appname_tv;
    AdRequest banner_adRequest;
    ImageView icon_iv;
    TextView open_tv;
    /**
     * Package shown on this screen; every label and action in setValues reads it, so it has to be
     * set before setValues runs.
     */
    PackageInfo packageInfo;
    String packname;
    TextView path_tv;
    TextView permition_tv;
    TextView targetsdk_tv;
    TextView uninstall_tv;
    TextView update_tv;
    TextView version_tv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The feature must be requested before setContentView or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // FLAG_FULLSCREEN is passed as both value and mask so only that bit changes.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.apkinfo);
        // Runs after setContentView because LoadAd looks up the banner view in the inflated
        // layout.
        LoadAd();
        this.icon_iv = (ImageView) findViewById(R.id.icon_iv);
        this.appname_tv = (TextView) findViewById(R.id.appname_tv);
        this.version_tv = (TextView) findViewById(R.id.version_tv);
        this.permition_tv = (TextView) findViewById(R.id.permition_tv);
        this.targetsdk_tv = (TextView) findViewById(R.id.targetsdk_tv);
        this.path_tv = (TextView) findViewById(R.id.path_tv);
        this.open_tv = (TextView) findViewById(R.id.open_tv);
        this.update_tv = (TextView) findViewById(R.id.update_tv);
        this.uninstall_tv = (TextView) findViewById(R.id.uninstall_tv);
        // The cast needs the application object to be an AppData; any exception is printed and
        // packageInfo keeps its previous value.
        try {
            AppData appData = (AppData) getApplicationContext();
            this.packageInfo = appData.getPackageInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        final FoldingCell fc = (FoldingCell) findViewById(R.id.folding_cell);
        // Each tap on the folding cell toggles it between folded and unfolded.
        fc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fc.toggle(false);
            }
        });
        setValues();
    }

    @SuppressLint({"NewApi"})
    private void setValues() {
        // Label and icon come from the PackageManager through applicationInfo, not from fields of
        // the PackageInfo itself.
        this.appname_tv.setText(getPackageManager().getApplicationLabel(this.packageInfo.applicationInfo));
        Drawable icon = getPackageManager().getApplicationIcon(this.packageInfo.applicationInfo);
        this.packname = this.packageInfo.packageName;
        this.icon_iv.setImageDrawable(icon);
        this.version_tv.setText("Version:" + this.packageInfo.versionName);
        this.targetsdk_tv.setText("Target Sdk Version: " + Integer.toString(this.packageInfo.applicationInfo.targetSdkVersion));
        this.path_tv.setText("Path: " + this.packageInfo.applicationInfo.sourceDir);
        // getLaunchIntentForPackage returns null for a package with no launcher entry; anything
        // startActivity then throws is caught and ignored, so the tap does nothing.
        this.open_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = ApkInfo.this.getPackageManager().getLaunchIntentForPackage(ApkInfo.this.packname);
                    ApkInfo.this.startActivity(intent);
                } catch (Exception e) {
                }
            }
        });
        this.update_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ApkInfo.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ApkInfo.this.packageInfo.packageName)));
                } catch (ActivityNotFoundException e) {
                    ApkInfo.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + ApkInfo.this.packageInfo.packageName)));
                }
            }
        });
        // EXTRA_RETURN_RESULT set to true makes the uninstaller report a result code, which
        // onActivityResult reads under UNINSTALL_REQUEST_CODE.
        this.uninstall_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
                intent.setData(Uri.parse("package:" + ApkInfo.this.packname));
                intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
                ApkInfo.this.startActivityForResult(intent, ApkInfo.this.UNINSTALL_REQUEST_CODE);
            }
        });
        // requestedPermissions is null when the package requests none or was read without
        // GET_PERMISSIONS; "-" is shown then.
        if (this.packageInfo.requestedPermissions != null) {
            this.permition_tv.setText(getPermissions(this.packageInfo.requestedPermissions));
        } else {
            this.permition_tv.setText("-");
        }
        // The instance is not kept; the constructor gets this activity both as context and as the
        // UpdateCheckerResult that receives the outcome, and the static calls after it start the
        // check for this package's versionName.
        new UpdateChecker(this, this);
        UpdateChecker.setSuccessfulChecksRequired(2);
        UpdateChecker.start(this.packageInfo.versionName, this.packageInfo.packageName);
    }

    @Override
    public void returnUpToDate(String versionDownloadable, String versionInstalled) {
    }

    @Override
    public void returnNetworkError() {
        this.update_tv.setText("Network Error");
        this.update_tv.setEnabled(false);
    }

    @Override
    public void returnStoreError() {
        this.update_tv.setText("Store Error");
        this.update_tv.setEnabled(false);
    }

    @Override
    public void returnAppUnpublished() {
        this.update_tv.setText("App unpublished");
        this.update_tv.setEnabled(false);
    }

    @Override
    public void returnMultipleApksPublished() {
        this.update_tv.setText("Error");
        this.update_tv.setEnabled(false);
    }

    @Override
    public void foundUpdateAndShowIt(String versionDownloadable, String versionInstalled) {
        this.update_tv.setText("Click to Update available: " + versionDownloadable);
        this.update_tv.setTextColor(Color.RED);
        this.update_tv.setEnabled(true);
    }

    @Override
    public void foundUpdateAndDontShowIt(String versionDownloadable, String versionInstalled) {
        this.update_tv.setText("Click to Update available: " + versionDownloadable);
        this.update_tv.setTextColor(Color.RED);
        this.update_tv.setEnabled(true);
    }

    @SuppressLint({"SimpleDateFormat"})
    private String setDateFormat(long time) {
        Date date = new Date(time);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return formatter.format(date);
    }

    /**
     * Appends each entry followed by ",\n", so {A, B} gives "A,\nB,\n" with a trailing comma; an
     * empty array gives "".
     */
    private String getPermissions(String[] permis) {
        String permition = "";
        for (int i = 0; i < permis.length; i++) {
            permition = permition + permis[i] + ",\n";
        }
        return permition;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == UNINSTALL_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                Log.e("TAG", "onActivityResult: user accepted the (un)install");
                // Closes the InstallApp screen held in its static field, if one was opened, before
                // returning home, so that screen does not stay on the back stack.
                if (InstallApp.install != null) {
                    InstallApp.install.finish();
                }
                startActivity(new Intent(this, HomePage.class));
                finish();
                return;
            }
            // Any other result code leaves this screen open; only the two below are logged.
            if (resultCode == RESULT_CANCELED) {
                Log.e("TAG", "onActivityResult: user canceled the (un)install");
            } else if (resultCode == RESULT_FIRST_USER) {
                Log.e("TAG", "onActivityResult: failed to (un)install");
            }
        }
    }

    private void LoadAd() {
        this.admob_banner_view_bottom = (AdView) findViewById(R.id.main_adView_bottom);
        this.banner_adRequest = new AdRequest.Builder().build();
        this.admob_banner_view_bottom.loadAd(this.banner_adRequest);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
