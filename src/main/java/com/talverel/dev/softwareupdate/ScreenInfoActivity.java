package com.talverel.dev.softwareupdate;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talverel.dev.softwareupdate.appads.AdNetworkClass;
import com.talverel.dev.softwareupdate.appads.MyInterstitialAdsManager;
import com.talverel.dev.softwareupdate.classes.Methods;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;

public class ScreenInfoActivity extends AppCompatActivity {

    MyInterstitialAdsManager interstitialAdManager;
    /**
     * Static, so it keeps whichever instance last ran SetView.
     */
    public static Activity screen_info_activity;
    /**
     * Filled in place by getMetrics in SetInfoData. The xdpi, ydpi, density, scaledDensity,
     * widthPixels and heightPixels shown below come from it.
     */
    DisplayMetrics displayMetrics = new DisplayMetrics();

    TextView txt_screen_size,txt_physical_size,txt_screen_width,txt_screen_height,txt_default_orientation,txt_refresh_rate,txt_screen_name,
            txt_display_bucket,txt_display_dpi,txt_display_xdpi,txt_display_ydpi,txt_logical_density,txt_scaled_density,txt_usable_width,
            txt_usable_height,txt_independent_width,txt_independent_height;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetView();
    }
    private void SetView(){
        setContentView(R.layout.activity_screen_info);
        screen_info_activity = ScreenInfoActivity.this;
        EUGeneralHelper.is_show_open_ad = true;
        setUpActionBar();

        txt_screen_size = findViewById(R.id.display_info_txt_screen_size);
        txt_physical_size = findViewById(R.id.display_info_txt_physical_size);
        txt_screen_width = findViewById(R.id.display_info_txt_screen_width);
        txt_screen_height = findViewById(R.id.display_info_txt_screen_height);
        txt_default_orientation = findViewById(R.id.display_info_txt_default_orientation);
        txt_refresh_rate = findViewById(R.id.display_info_txt_refresh_rate);
        txt_screen_name = findViewById(R.id.display_info_txt_screen_name);
        txt_display_bucket = findViewById(R.id.display_info_txt_display_bucket);
        txt_display_dpi = findViewById(R.id.display_info_txt_display_dpi);
        txt_display_xdpi = findViewById(R.id.display_info_txt_xdpi);
        txt_display_ydpi = findViewById(R.id.display_info_txt_ydpi);
        txt_logical_density = findViewById(R.id.display_info_txt_logical_density);
        txt_scaled_density = findViewById(R.id.display_info_txt_scaled_density);
        txt_usable_width = findViewById(R.id.display_info_txt_usable_width);
        txt_usable_height = findViewById(R.id.display_info_txt_usable_height);
        txt_independent_width = findViewById(R.id.display_info_txt_independent_width);
        txt_independent_height = findViewById(R.id.display_info_txt_independent_height);

        SetInfoData();
    }
    private void SetInfoData() {
        Display display = getWindowManager().getDefaultDisplay();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // The mask keeps only the size bits of screenLayout. Any value other than small, normal,
        // large or extra-large leaves the label "Undefined".
        int screenType = getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        String screenTypeName = "Undefined";
        switch (screenType) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                screenTypeName = "Small Screen";
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                screenTypeName = "Normal Screen";
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                screenTypeName = "Large Screen";
                break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                screenTypeName = "Extra Large Screen";
                break;
        }
        txt_screen_size.setText(screenTypeName);

        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics );

        // Display.getRealSize is called by reflection. If the lookup or the call throws, the
        // exception is only printed and mPoint stays at (0, 0), so the width, height and diagonal
        // below show 0.
        Point mPoint = new Point();
        try {
            Class<?> cls = Display.class;
            Method mtd = cls.getMethod("getRealSize", Point.class);
            mtd.invoke(display, mPoint);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        int widthPixels = mPoint.x;
        int heightPixels= mPoint.y;

        // Pixels divided by dots per inch gives inches per side, and the diagonal is their
        // hypotenuse. Example: 1080 x 2400 px at 400 dpi on both axes gives 2.7 and 6.0 inches,
        // sqrt(7.29 + 36) ≈ 6.5795, which is shown as "6.58".
        double wi=(double)widthPixels/(double)displayMetrics.xdpi;
        double hi=(double)heightPixels/(double)displayMetrics.ydpi;
        double x = Math.pow(wi,2);
        double y = Math.pow(hi,2);
        double screenInches = Math.sqrt(x+y);
        String physicalSize = ConvertToDecimalPlaces(screenInches)+" "+getResources().getString(R.string.lbl_inches);
        txt_physical_size.setText(physicalSize);

        String orientationName ="Undefined";
        // This is the orientation of the current configuration, so it follows how the device is
        // held.
        int displayOrientation = getResources().getConfiguration().orientation;
        switch (displayOrientation){
            case Configuration.ORIENTATION_UNDEFINED:
                orientationName = getResources().getString(R.string.lbl_orientation_undefined);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                orientationName = getResources().getString(R.string.lbl_orientation_portrait);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                orientationName = getResources().getString(R.string.lbl_orientation_landscape);
                break;
        }
        txt_default_orientation.setText(orientationName);

        String screen_width = widthPixels+" "+getResources().getString(R.string.lbl_px);
        String screen_height = heightPixels+" "+getResources().getString(R.string.lbl_px);
        txt_screen_width.setText(screen_width);
        txt_screen_height.setText(screen_height);

        // getRefreshRate returns a float, so a 60 Hz panel shows as "60.0" followed by the fps
        // label.
        String refreshRate = display.getRefreshRate()+" "+getResources().getString(R.string.lbl_fps);
        txt_refresh_rate.setText(refreshRate);

        String display_name = display.getName().trim();
        txt_screen_name.setText(display_name);

        String display_bucket = "";
        // The ranges do not overlap, so at most one branch sets the label. Example: density 2.75
        // falls in 2.0 to 3.0 and shows the xhdpi label. Density below 0.75 matches none and
        // leaves the text empty.
        float density = getResources().getDisplayMetrics().density;
        if(density >= 0.75 && density < 1.0){
            display_bucket = getResources().getString(R.string.lbl_ldpi);
        }
        if(density >= 1.0 && density < 1.5){
            display_bucket = getResources().getString(R.string.lbl_mdpi);
        }
        if(density >= 1.5 && density < 2.0){
            display_bucket = getResources().getString(R.string.lbl_hdpi);
        }
        if(density >= 2.0 && density < 3.0){
            display_bucket = getResources().getString(R.string.lbl_xhdpi);
        }
        if(density >= 3.0 && density < 4.0){
            display_bucket = getResources().getString(R.string.lbl_xxhdpi);
        }
        if(density >= 4.0){
            display_bucket = getResources().getString(R.string.lbl_xxxhdpi);
        }
        txt_display_bucket.setText(display_bucket);

        // densityDpi is the rounded bucket dpi, while xdpi and ydpi below are the panel's reported
        // physical dots per inch on each axis, so they can differ.
        String display_dpi = getResources().getDisplayMetrics().densityDpi + " "+getResources().getString(R.string.lbl_dpi);
        txt_display_dpi.setText(display_dpi);

        String display_xdpi = displayMetrics.xdpi + " "+getResources().getString(R.string.lbl_dpi);
        String display_ydpi = displayMetrics.ydpi + " "+getResources().getString(R.string.lbl_dpi);
        txt_display_xdpi.setText(display_xdpi);
        txt_display_ydpi.setText(display_ydpi);

        String logical_density = String.valueOf(displayMetrics.density);
        txt_logical_density.setText(logical_density);

        String scaled_density = String.valueOf(displayMetrics.scaledDensity);
        txt_scaled_density.setText(scaled_density);

        Point mPointUsable = new Point();
        // getSize reports the area available to the app, which can be smaller than the real size
        // above because system decorations are left out.
        display.getSize(mPointUsable);
        String usable_width = mPointUsable.x +" "+getResources().getString(R.string.lbl_px);
        String usable_height = mPointUsable.y +" "+getResources().getString(R.string.lbl_px);
        txt_usable_width.setText(usable_width);
        txt_usable_height.setText(usable_height);

        // Uses displayMetrics.widthPixels and heightPixels, not the getRealSize values, so these
        // dp figures follow the metrics size rather than the full panel.
        int widthDp = Methods.pxToDp(ScreenInfoActivity.this , displayMetrics.widthPixels);
        int heightDp = Methods.pxToDp(ScreenInfoActivity.this , displayMetrics.heightPixels);
        String independent_width = widthDp+" "+getResources().getString(R.string.lbl_dp);
        String independent_height = heightDp+" "+getResources().getString(R.string.lbl_dp);
        txt_independent_width.setText(independent_width);
        txt_independent_height.setText(independent_height);
    }
    /**
     * "#.00" always prints two decimals, rounding half-even, and prints no leading zero. So 6.5795
     * gives "6.58" and 0.5 gives ".50".
     */
    private String ConvertToDecimalPlaces(double value){
        DecimalFormat df = new DecimalFormat("#.00");
        return df.format(value);
    }
    /**
     * The title is drawn in the custom toolbar_title TextView, so the built-in title is turned
     * off. The up arrow is handled in onOptionsItemSelected as a back press.
     */
    private void setUpActionBar() {
        final Toolbar mToolbar = findViewById(R.id.toolbar_actionbar);
        TextView tv_title = findViewById(R.id.toolbar_title);
        tv_title.setText(getResources().getString(R.string.lbl_header_screen_info));
        setSupportActionBar(mToolbar);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the home/up item is handled here; every item still reaches the superclass.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume shows the banner again and replaces interstitialAdManager with a new
        // instance.
        AdMobConsent();
    }
    private void AdMobConsent(){
        LoadBannerAd();
        LoadInterstitialAd();
    }
    private void LoadBannerAd(){
        AdNetworkClass.ShowBannerAd(ScreenInfoActivity.this,
                findViewById(R.id.ad_layout));
    }
    private void LoadInterstitialAd(){
        // Success finishes the screen through BackScreen and clears the shared interstitial flag;
        // failure sets the flag and leaves the screen open.
        interstitialAdManager = new MyInterstitialAdsManager(ScreenInfoActivity.this) {
            @Override
            public void onSuccessInterstitialAd() {
                BackScreen();
                EUGeneralHelper.is_show_interstitial_ad = false;
            }
            @Override
            public void onFailedInterstitialAd() {
                EUGeneralHelper.is_show_interstitial_ad = true;
            }
        };
    }

    @Override
    public void onBackPressed() {
        // The manager is built in onResume, so it is normally set by the time back is pressed; the
        // else branch finishes directly and sets the flag.
        if (interstitialAdManager != null) {
            interstitialAdManager.ShowInterstitialAd(ScreenInfoActivity.this);
        }else{
            BackScreen();
            EUGeneralHelper.is_show_interstitial_ad = true;
        }
        // Runs on both branches, after the ad call or BackScreen.
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }
    private void BackScreen(){
        // The open-ad flag is set before finish so it is in place when this screen closes.
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }
}
