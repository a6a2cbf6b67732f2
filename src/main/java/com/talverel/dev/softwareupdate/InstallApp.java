/*
 * Lists the device's installed packages, filtered by HomePage.click. A tap either starts an
 * uninstall (click 3) or passes the chosen PackageInfo to AppData and opens ApkInfo. onCreate
 * loads every package once, and Setview fills listedPackages and wires the list. onResume then
 * reloads the banner and interstitial ads. Go_To_Main and the interstitial's close listener share
 * the back flag: when it is true they finish this screen, otherwise they open ApkInfo. The same
 * decision is made whether or not an ad was shown first.
 */
package com.talverel.dev.softwareupdate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class InstallApp extends Activity {

	TextView title;
	PackageManager packageManager;
	ListView apkList;
	List<PackageInfo> packageList;
	ApkAdapter adaptar;
	String packname;
	AdView admob_banner_view_bottom;
	AdRequest banner_adRequest;
	AdRequest interstial_adRequest;
	com.google.android.gms.ads.InterstitialAd admob_interstitial;
	/**
	 * Set only by onBackPressed and cleared once it is acted on, so a later item tap opens ApkInfo
	 * instead of closing the screen.
	 */
	boolean back=false;
	 List<PackageInfo> listedPackages= new ArrayList<PackageInfo>();
	static Activity install;
	
	/**
	 * Request code matched in onActivityResult to recognise the uninstall result.
	 */
	int UNINSTALL_REQUEST_CODE = 1;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.installapp);
		install=this;
		

		title=(TextView)findViewById(R.id.title);
		Typeface font = Typeface.createFromAsset(getAssets(), "JosefinSans-Regular(1).ttf");
		title.setTypeface(font);
		// Return a List of all packages that are installed on the device.
		packageManager = getPackageManager();
		// GET_PERMISSIONS also fills each entry's requested permissions. The list is fetched once,
		// so it only refreshes when the activity is recreated.
		packageList = packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS);
		Setview();
		

	}
	/**
	 * Any other click value leaves listedPackages empty and the list shows nothing.
	 */
	private void Setview(){
		// click 1 keeps non-system apps, 2 keeps only system apps and 3 keeps every package. Each
		// branch appends, and Setview runs once per instance, so no entry is added twice.
		if(HomePage.click==1){
			title.setText("Install App");
			for (PackageInfo pi : packageList) {
				if(!isSystemPackage(pi)){
				listedPackages.add(pi);
				}
			}
		}
		
		if(HomePage.click==2){
			title.setText("Systam App");
		for (PackageInfo pi : packageList) {
			if(isSystemPackage(pi)){
			listedPackages.add(pi);
			}
		}
		}
		if(HomePage.click==3){
			title.setText("App List");
		for (PackageInfo pi : packageList) {
			listedPackages.add(pi);
		}
		}
		
		apkList = (ListView) findViewById(R.id.applist);
		adaptar = new ApkAdapter(this, listedPackages, packageManager);
		apkList.setAdapter(adaptar);
		
		apkList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@SuppressLint("InlinedApi")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// In the full list, a tap asks the platform uninstaller to remove the package;
				// EXTRA_RETURN_RESULT makes it report back to onActivityResult.
				if(HomePage.click==3){
					PackageInfo packInfo = listedPackages.get(position);
				       String packageName=packInfo.applicationInfo.packageName;
					Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
			        intent.setData(Uri.parse("package:" + packageName));
			        intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
			        startActivityForResult(intent, UNINSTALL_REQUEST_CODE);
				}else{
				PackageInfo packageInfo = (PackageInfo) parent.getItemAtPosition(position);
				// The chosen package is stored on the AppData application object before Go_To_Main
				// navigates onward.
				AppData appData=((AppData)getApplicationContext());
				appData.setPackageInfo(packageInfo);
				Go_To_Main();
				}
			}
			
		});
	
		
	}
	
	@Override
	protected void onResume() {
		// Each resume builds a new banner request and a new interstitial, replacing the previous
		// one. Go_To_Main needs this to have run so that admob_interstitial is not null.
		LoadAd();
		super.onResume();
	}
	
	
	/**
     * Receiving the results of the uninstall
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == UNINSTALL_REQUEST_CODE) {
            // After a successful uninstall the screen restarts, so the package list is fetched
            // again without the removed app.
            if (resultCode == Activity.RESULT_OK) {
                Log.e("TAG", "onActivityResult: user accepted the (un)install");
                install.finish();
               startActivity(new Intent(this, InstallApp.class));
                finish();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Log.e("TAG", "onActivityResult: user canceled the (un)install");
            } else if (resultCode == Activity.RESULT_FIRST_USER) {
                Log.e("TAG", "onActivityResult: failed to (un)install");
            }
        }
    }
	
	private boolean isSystemPackage(PackageInfo pkgInfo) {
        // Tests the FLAG_SYSTEM bit: flags of 0 give false, and any flags with that bit set give
        // true.
        return ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) ? true
                : false;
    }
    
	private void LoadAd()
	{
		admob_banner_view_bottom = (AdView) findViewById(R.id.main_adView_bottom);
		banner_adRequest = new AdRequest.Builder().build();
		admob_banner_view_bottom.loadAd(banner_adRequest);
		admob_interstitial = new InterstitialAd(InstallApp.this);
		admob_interstitial.setAdUnitId(getResources().getString(R.string.admob_interstial_ad_unit));
		interstial_adRequest = new AdRequest.Builder().build();
		admob_interstitial.loadAd(interstial_adRequest);
		admob_interstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
			public void onAdLoaded() {
				Log.e("Ad mob", "Ad loading...");
			}

			public void onAdFailedToLoad(int errorCode) {
				Log.e("Ad mob", "Ad Failed to Load...");

			}

			public void onAdLeftApplication() {
				super.onAdLeftApplication();
			}

			// When the interstitial closes, the same back check as in Go_To_Main decides between
			// finishing and opening ApkInfo.
			public void onAdClosed() {
				if (back) {			
					back = false;
					finish();
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				}
				else
				{
				Intent appInfo = new Intent(InstallApp.this,ApkInfo.class);
				startActivity(appInfo);
				overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
				}
			}
		});
	}//loadAd
	
	@Override
	public void onBackPressed() {
		// Marks the navigation as a back press, so Go_To_Main, or the ad close callback after an
		// interstitial, finishes instead of opening ApkInfo.
		back = true;
		Go_To_Main();
	}//onBackPressed

	protected void Go_To_Main() {
		// A loaded interstitial is shown first and onAdClosed completes the navigation; with no ad
		// ready, the same step runs immediately.
		if (admob_interstitial.isLoaded()) {
			admob_interstitial.show();
		} else {
			if (back) {
				back=false;
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			
			} else {
				Intent appInfo = new Intent(InstallApp.this,ApkInfo.class);
				startActivity(appInfo);
				overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
			}
		}

	}
	

	
	

}
