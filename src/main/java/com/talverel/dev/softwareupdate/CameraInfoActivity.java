/*
 * Shows one row per camera that CameraManager lists, with its facing, resolution, sensor
 * orientation and flash, through CameraAdapter. Toolbar, banner and interstitial on back follow
 * the other info screens.
 */
package com.talverel.dev.softwareupdate;

import android.app.Activity;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Bundle;
import android.util.Size;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talverel.dev.softwareupdate.adapter.CameraAdapter;
import com.talverel.dev.softwareupdate.appads.AdNetworkClass;
import com.talverel.dev.softwareupdate.appads.MyInterstitialAdsManager;
import com.talverel.dev.softwareupdate.classes.CameraDetails;

import java.util.ArrayList;
import java.util.Locale;

public class CameraInfoActivity extends AppCompatActivity {

    public static Activity camera_info_activity;
    MyInterstitialAdsManager interstitialAdManager;
    RecyclerView rv_camera;
    /**
     * Rows are appended to this list, and the adapter holds the same list object.
     */
    ArrayList<CameraDetails> array_cameras = new ArrayList<>();
    CameraAdapter adapter_cameras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetView();
    }

    private void SetView() {
        setContentView(R.layout.activity_camera_info);
        camera_info_activity = CameraInfoActivity.this;
        EUGeneralHelper.is_show_open_ad = true;
        setUpActionBar();

        rv_camera = findViewById(R.id.camera_info_rv_data);
        rv_camera.setLayoutManager(new LinearLayoutManager(CameraInfoActivity.this));
        adapter_cameras = new CameraAdapter(CameraInfoActivity.this, array_cameras);
        rv_camera.setAdapter(adapter_cameras);

        // Runs once from onCreate. SetInfoData appends without clearing, so each extra call would
        // add another full set of rows.
        SetInfoData();
    }

    private void SetInfoData() {
        CameraManager cameraManager = (CameraManager) getSystemService(CAMERA_SERVICE);
        try {
            // One row is built per camera id, in the order getCameraIdList returns them. An empty
            // list leaves the rows empty, and the adapter is still notified.
            for (String camera_id : cameraManager.getCameraIdList()) {
                CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(camera_id);
                // The sensor's full pixel array size, used for the megapixel figure below.
                Size pixels = characteristics.get(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE);

                CameraDetails cameraDetails = new CameraDetails();
                // The name combines the id with the facing; for example, id "0" on a back camera
                // gives "Camera 0 (Back)".
                cameraDetails.camera_name = "Camera " + camera_id + " (" + FacingName(characteristics.get(CameraCharacteristics.LENS_FACING)) + ")";
                // Megapixels are width times height divided by 1000000, shown with one decimal.
                // The US locale keeps the decimal point a dot, so 4000 x 3000 gives 12000000 /
                // 1000000.0 = "12.0 MP (4000 x 3000)". Orientation is the SENSOR_ORIENTATION value
                // in degrees, and flash shows Yes only when FLASH_INFO_AVAILABLE is true.
                cameraDetails.camera_info = "Resolution: " + String.format(Locale.US, "%.1f MP (%d x %d)",
                        pixels.getWidth() * pixels.getHeight() / 1000000.0, pixels.getWidth(), pixels.getHeight())
                        + "\nOrientation: " + characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION) + "°"
                        + "\nFlash: " + (characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE) ? "Yes" : "No");
                array_cameras.add(cameraDetails);
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        adapter_cameras.notifyDataSetChanged();
    }

    private String FacingName(int lens_facing) {
        // LENS_FACING_EXTERNAL and any other value fall to the default, "External".
        switch (lens_facing) {
            case CameraCharacteristics.LENS_FACING_FRONT:
                return "Front";
            case CameraCharacteristics.LENS_FACING_BACK:
                return "Back";
            default:
                return "External";
        }
    }

    private void setUpActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        TextView toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_title.setText(getResources().getString(R.string.lbl_header_camera_info));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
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
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a new banner request and a new interstitial manager are made
        // each time the screen returns.
        AdMobConsent();
    }

    private void AdMobConsent() {
        LoadBannerAd();
        LoadInterstitialAd();
    }

    private void LoadBannerAd() {
        RelativeLayout adLayout = findViewById(R.id.ad_layout);
        AdNetworkClass.ShowBannerAd(CameraInfoActivity.this, adLayout);
    }

    private void LoadInterstitialAd() {
        interstitialAdManager = new MyInterstitialAdsManager(CameraInfoActivity.this) {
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
        // The manager exists only after onResume; before that, the screen finishes at once. The
        // superclass back handling runs in both cases.
        if (interstitialAdManager != null) {
            interstitialAdManager.ShowInterstitialAd(CameraInfoActivity.this);
        } else {
            BackScreen();
            EUGeneralHelper.is_show_interstitial_ad = true;
        }
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }
}
