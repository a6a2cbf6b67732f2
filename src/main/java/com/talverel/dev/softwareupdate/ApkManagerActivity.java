/*
 * Shows a menu screen with three image buttons, each of which plays a push animation and opens
 * another screen: the installed-app list, the app backup screen or the backup list. A banner ad
 * and an interstitial ad are requested in onCreate, before the buttons are wired up. Pressing back
 * shows the interstitial if it has loaded. Closing that ad, or having no loaded ad, finishes the
 * screen with a slide transition through BackScreen.
 */
package com.talverel.dev.softwareupdate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.talverel.dev.softwareupdate.appbackuprestore.model.AppBackupActivity;
import com.talverel.dev.softwareupdate.appbackuprestore.model.BackupAppsListActivity;

public class ApkManagerActivity extends Activity {

    ImageView img_uninstall_app, img_appbackup, img_backuplist;
    /**
     * Loaded once in onCreate and shared by all three buttons.
     */
    Animation push_animation;

    /**
     * Stays null if LoadAd throws before creating it, which is why ShowInterstitialAd checks for
     * null.
     */
    InterstitialAd admob_interstitial;
    AdRequest interstial_adRequest;
    AdView admob_banner_view;
    AdRequest banner_adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apk_manager);

        LoadAd();

        img_uninstall_app = (ImageView) findViewById(R.id.img_uninstall_app);
        img_appbackup = (ImageView) findViewById(R.id.img_appbackup);
        img_backuplist = (ImageView) findViewById(R.id.img_backuplist);

        push_animation = AnimationUtils.loadAnimation(this, R.anim.buttonpush);

        img_uninstall_app.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                InstallAppScreen();
            }
        });
        img_appbackup.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                AppBackupScreen();
            }
        });
        img_backuplist.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                BackupListScreen();
            }
        });
    }


    private void InstallAppScreen(){
        // Sets these shared statics before opening InstallAppActivity. click 3 selects its
        // all-apps mode, where a tap uninstalls. is_come_from_home false makes its back press skip
        // the interstitial.
        EUGeneralHelper.is_come_from_home = false;
        HomePage.click=3;
        Intent i = new Intent(ApkManagerActivity.this, InstallAppActivity.class);
        startActivity(i);
    }

    private void AppBackupScreen() {
        Intent i = new Intent(ApkManagerActivity.this, AppBackupActivity.class);
        startActivity(i);
    }
    private void BackupListScreen() {
        Intent i = new Intent(ApkManagerActivity.this, BackupAppsListActivity.class);
        startActivity(i);
    }

    private void LoadAd() {
        // Any exception while loading ads is printed and swallowed, so the screen still opens. The
        // interstitial field may then be null or never load.
        try {
            //Banner admob
            admob_banner_view = (AdView) findViewById(R.id.banner_ad);
            banner_adRequest = new AdRequest.Builder().build();
            admob_banner_view.loadAd(banner_adRequest);

            //Interstial admob
            admob_interstitial = new InterstitialAd(this);
            admob_interstitial.setAdUnitId(EUGeneralHelper.admob_interstial_ad_id);
            interstial_adRequest = new AdRequest.Builder().build();
            admob_interstitial.loadAd(interstial_adRequest);
            // The listener is attached after loadAd. Only onAdClosed acts: it finishes the screen
            // once the user dismisses the ad shown on back.
            admob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    BackScreen();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * super.onBackPressed is not called, so leaving depends on ShowInterstitialAd reaching
     * BackScreen, either directly or when the ad closes.
     */
    @Override
    public void onBackPressed() {
        ShowInterstitialAd();
    }

    private void ShowInterstitialAd() {
        if (admob_interstitial != null) {
            if (admob_interstitial.isLoaded()) {
                admob_interstitial.show();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    /**
     * Calls finish first and then sets the exit animation, so the slide applies to this screen
     * closing.
     */
    private void BackScreen() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
