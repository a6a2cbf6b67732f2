/*
 * Lists every sensor the SensorManager reports and opens SensorDetailsActivity for the row tapped.
 * The sensor list is read on creation and copied into SensorDetails records inside a
 * BackgroundTask. Completion is signalled to listHandler, which runs on the main looper and either
 * installs a SensorsAdapter or shows the empty-list text. A tap stores the chosen name and type in
 * static AppConstants fields before starting the details screen. Each onResume requests a banner
 * and builds a fresh interstitial manager, and back tries to show that interstitial, whose success
 * callback finishes this screen.
 */
package com.talverel.dev.softwareupdate;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.talverel.dev.softwareupdate.adapter.SensorsAdapter;
import com.talverel.dev.softwareupdate.appads.AdNetworkClass;
import com.talverel.dev.softwareupdate.appads.MyInterstitialAdsManager;
import com.talverel.dev.softwareupdate.classes.BackgroundTask;
import com.talverel.dev.softwareupdate.classes.SensorDetails;

import java.util.ArrayList;
import java.util.List;

public class AvailableSensorsActivity extends AppCompatActivity {
    LottieAnimationView lottie_loading_view;
    RecyclerView rv_sensors;
    TextView txt_no_sensors;
    /**
     * Static handle to the running screen, set in SetView.
     */
    public static Activity sensors_activity;
    MyInterstitialAdsManager interstitialAdManager;
    /**
     * Shared between the background fill and listHandler; the adapter is built over this same
     * list, so row positions index into it.
     */
    ArrayList<SensorDetails> array_sensors = new ArrayList<SensorDetails>();
    SensorsAdapter adapter_sensors;
    SensorManager sensorManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SetView();
    }

    private void SetView() {
        setContentView(R.layout.activity_available_sensors);
        sensors_activity = this;
        EUGeneralHelper.is_show_open_ad = true;

        setUpActionBar();
        lottie_loading_view = findViewById(R.id.lottie_animation_view);
        // The loading animation starts hidden and is shown only in onPreExecute.
        HideLoadingView();

        txt_no_sensors = findViewById(R.id.sensors_txt_no_data);
        // The empty-list text stays hidden until a finished load proves the list empty.
        txt_no_sensors.setVisibility(View.GONE);

        rv_sensors = findViewById(R.id.sensors_rv_data);
        LinearLayoutManager layoutManager = new LinearLayoutManager(AvailableSensorsActivity.this);
        rv_sensors.setLayoutManager(layoutManager);
        rv_sensors.setItemAnimator(new DefaultItemAnimator());
        rv_sensors.setHasFixedSize(false);

        SetInfoData();
    }

    private void SetInfoData() {
        sensorManager = (SensorManager) AvailableSensorsActivity.this.getSystemService(SENSOR_SERVICE);
        // The sensor list is fetched before the task starts; TYPE_ALL asks for sensors of every
        // type.
        final List<Sensor> sensorsList = sensorManager.getSensorList(Sensor.TYPE_ALL);

        new BackgroundTask(AvailableSensorsActivity.this) {
            @Override
            public void onPreExecute() {
                ShowLoadingView();
            }

            @Override
            public void doInBackground() {
                try {
                    // Cleared first so a repeated load does not append duplicates of earlier rows.
                    array_sensors.clear();
                    for (int i = 0; i < sensorsList.size(); i++) {
                        final Sensor sensorInfo = sensorsList.get(i);
                        // Only the trimmed name and the integer type constant are kept for each
                        // sensor.
                        String sensors_name = sensorInfo.getName().trim();
                        int sensors_type = sensorInfo.getType();

                        SensorDetails obj = new SensorDetails();
                        obj.sensor_name = sensors_name;
                        obj.sensor_type = sensors_type;
                        array_sensors.add(obj);
                    }

                    // Message 0 is sent after the whole list is built, so the handler never sees a
                    // partial list. Because the handler uses the main looper, the view changes it
                    // makes happen on the main thread.
                    listHandler.sendMessage(listHandler.obtainMessage(0));
                } catch (Exception e) {
                    e.printStackTrace();
                    // On failure, message 99 only hides the loader; the list stays unset and the
                    // empty-list text stays hidden.
                    listHandler.sendMessage(listHandler.obtainMessage(99));
                }
            }

            @Override
            public void onPostExecute() {
                // The loader is hidden both here and in listHandler, so it ends hidden whichever
                // runs last.
                HideLoadingView();
            }
        }.execute();
    }

    // 0: sensor list ready, 99: loading failed
    private Handler listHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // A device reporting zero sensors gets no adapter and sees txt_no_sensors
                    // instead.
                    if (array_sensors.size() > 0) {
                        txt_no_sensors.setVisibility(View.GONE);

                        adapter_sensors = new SensorsAdapter(AvailableSensorsActivity.this, array_sensors) {
                            @Override
                            public void onSensorsAdapterClickItem(int position, View caller) {
                                // Only clicks on a row's main layout act; other views passed as
                                // caller are ignored.
                                if (caller.getId() == R.id.row_sensor_rel_main) {
                                    // The static fields are how SensorDetailsActivity learns which
                                    // sensor to show, so they must be set before SensorInfoScreen
                                    // starts it.
                                    AppConstants.sensor_name = AvailableSensorsActivity.this.array_sensors.get(position).sensor_name.trim();
                                    AppConstants.sensor_type = AvailableSensorsActivity.this.array_sensors.get(position).sensor_type;
                                    SensorInfoScreen();
                                }
                            }
                        };
                        rv_sensors.setAdapter(adapter_sensors);
                    } else {
                        txt_no_sensors.setVisibility(View.VISIBLE);
                    }

                    HideLoadingView();
                    break;

                case 99:
                    HideLoadingView();
                    break;

                default:
                    break;
            }
        }
    };

    private void SensorInfoScreen() {
        Intent intent = new Intent(AvailableSensorsActivity.this, SensorDetailsActivity.class);
        startActivity(intent);
    }

    private void ShowLoadingView() {
        // The null guard lets these helpers be called safely even before the view has been looked
        // up.
        if (lottie_loading_view != null) {
            lottie_loading_view.setVisibility(View.VISIBLE);
        }
    }

    private void HideLoadingView() {
        if (lottie_loading_view != null) {
            lottie_loading_view.setVisibility(View.GONE);
        }
    }

    private void setUpActionBar() {
        Toolbar mToolbar = findViewById(R.id.toolbar_actionbar);
        TextView toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_title.setText(getResources().getString(R.string.lbl_header_available_sensors));
        setSupportActionBar(mToolbar);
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
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        AdMobConsent();
    }

    private void AdMobConsent() {
        LoadBannerAd();
        LoadInterstitialAd();
    }

    private void LoadBannerAd() {
        AdNetworkClass.ShowBannerAd(AvailableSensorsActivity.this, (RelativeLayout) findViewById(R.id.ad_layout));
    }

    private void LoadInterstitialAd() {
        // A new manager is built on every resume, replacing the one from the previous resume.
        interstitialAdManager = new MyInterstitialAdsManager(AvailableSensorsActivity.this) {
            @Override
            public void onSuccessInterstitialAd() {
                // A shown interstitial finishes this screen from its callback and lowers the
                // shared interstitial flag.
                BackScreen();
                EUGeneralHelper.is_show_interstitial_ad = false;
            }

            @Override
            public void onFailedInterstitialAd() {
                // On failure the flag is raised again and the screen is not finished from this
                // callback.
                EUGeneralHelper.is_show_interstitial_ad = true;
            }
        };
    }

    @Override
    public void onBackPressed() {
        // Once onResume has run, the manager is non-null and back goes through the interstitial.
        // Without it, the screen finishes directly.
        if (interstitialAdManager != null) {
            interstitialAdManager.ShowInterstitialAd(AvailableSensorsActivity.this);
        } else {
            BackScreen();
            EUGeneralHelper.is_show_interstitial_ad = true;
        }

        // The default back handling runs in both branches after the ad or finish step.
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    private void BackScreen() {
        // Leaving this screen sets is_show_open_ad to true, whereas AppDetailsActivity clears it.
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }

}
