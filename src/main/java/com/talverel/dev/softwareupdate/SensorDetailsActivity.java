/*
 * Shows the fixed properties and live readings of one sensor, whose type and name are read from
 * AppConstants. onCreate calls SetView, which binds the views and then calls SetInfoData.
 * SetInfoData fills the property fields from the default sensor of that type and registers the
 * inner mSensorEventListener. Each event is passed to DisplaySensorValues, which picks a text
 * format by comparing the current sensor with the default sensors of known types. onPause
 * unregisters the listener, onResume registers it again and loads a banner ad, and both back paths
 * end in BackScreen.
 */
package com.talverel.dev.softwareupdate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.talverel.dev.softwareupdate.appads.AdNetworkClass;
import com.talverel.dev.softwareupdate.classes.KeyUtil;
import com.talverel.dev.softwareupdate.classes.Methods;

import java.text.DecimalFormat;

public class SensorDetailsActivity extends AppCompatActivity implements SensorEventListener {

    /**
     * Static reference to the running instance, assigned in SetView, so other code can reach this
     * activity.
     */
    public static Activity sensor_info_activity = null;
    SensorManager sensorManager = null;

    CardView card_xyz_details;
    TextView txt_x_axis, txt_y_axis, txt_z_axis, txt_sensor_id, txt_sensor_name, txt_sensor_type, txt_vendor,
            txt_version, txt_resolution, txt_power, txt_maximum_range, txt_is_dynamic_sensor,
            txt_is_wakeup_sensor, txt_reporting_mode;

    /**
     * Copied from AppConstants in SetInfoData; sensor_type is reused on every event to look up the
     * sensor that is being shown.
     */
    String sensor_name = "";
    int sensor_type = 0;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SetView();
    }

    private void SetView() {
        setContentView(R.layout.activity_sensor_detail);

        sensor_info_activity = this;

        // Sets the shared EUGeneralHelper.is_show_open_ad flag to true; BackScreen sets it to true
        // again on leaving.
        EUGeneralHelper.is_show_open_ad = true;

        setUpActionBar();

        card_xyz_details = findViewById(R.id.sensor_detail_card_xyz);
        txt_x_axis = findViewById(R.id.sensor_detail_txt_x_axis);
        txt_y_axis = findViewById(R.id.sensor_detail_txt_y_axis);
        txt_z_axis = findViewById(R.id.sensor_detail_txt_z_axis);
        txt_sensor_id = findViewById(R.id.sensor_detail_txt_sensor_id);
        txt_sensor_name = findViewById(R.id.sensor_detail_txt_sensor_name);
        txt_sensor_type = findViewById(R.id.sensor_detail_txt_sensor_type);
        txt_vendor = findViewById(R.id.sensor_detail_txt_vendor);
        txt_version = findViewById(R.id.sensor_detail_txt_version);
        txt_resolution = findViewById(R.id.sensor_detail_txt_resolution);
        txt_power = findViewById(R.id.sensor_detail_txt_power);
        txt_maximum_range = findViewById(R.id.sensor_detail_txt_maximum_range);
        txt_is_dynamic_sensor = findViewById(R.id.sensor_detail_txt_is_dynamic_sensor);
        txt_is_wakeup_sensor = findViewById(R.id.sensor_detail_txt_is_wakeup_sensor);
        txt_reporting_mode = findViewById(R.id.sensor_detail_txt_reporting_mode);

        // Must run after the findViewById calls above, because SetInfoData writes into every one
        // of those TextViews.
        SetInfoData();
    }

    private void SetInfoData() {
        // Dash placeholder shown in the vendor, resolution, power and range fields when the device
        // has no default sensor of the requested type.
        CharSequence sensor_value_not_available = getResources().getString(R.string.lbl_dash);

        sensor_name = AppConstants.sensor_name.trim();
        sensor_type = AppConstants.sensor_type;

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE); //we receive sensor manager
        // The lookup is repeated in the checks below, and the same default sensor is registered at
        // SENSOR_DELAY_NORMAL.
        Sensor sensor = sensorManager.getDefaultSensor(sensor_type);
        // Events go to the inner listener, not to this activity, so the activity's own
        // onSensorChanged is never the one that updates the screen.
        sensorManager.registerListener(mSensorEventListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);

        CharSequence sensor_max_range, sensor_resolution, sensor_power, sensor_vendor;
        // Stays 0 when there is no sensor, so the version field shows "0" rather than the dash.
        int sensor_version = 0;

        // A null default sensor selects the placeholder branch; otherwise each property is read
        // from the default sensor of sensor_type.
        if (sensorManager.getDefaultSensor(sensor_type) != null) {
            sensor_vendor = sensorManager.getDefaultSensor(sensor_type).getVendor().trim();
            // Html.fromHtml builds the unit with a small superscript 2, but setText later receives
            // toString(), which keeps only the characters; for example, a resolution of 0.0023
            // displays as "0.0023 m/s2".
            sensor_resolution = Html.fromHtml(sensorManager.getDefaultSensor(sensor_type).getResolution() +
                    " m/s<small><sup>2</sup></small>");
            sensor_version = sensorManager.getDefaultSensor(sensor_type).getVersion();
            // Power is the raw float followed by the R.string.ma suffix, e.g. 0.5 plus that
            // string.
            sensor_power = sensorManager.getDefaultSensor(sensor_type).getPower() + getResources().getString(R.string.ma);
            sensor_max_range = Html.fromHtml(sensorManager.getDefaultSensor(sensor_type).getMaximumRange() +
                    " m/s<small><sup>2</sup></small>");
        }else{
            sensor_vendor = sensor_value_not_available;
            sensor_resolution = Html.fromHtml(sensor_value_not_available.toString());
            sensor_power = sensor_value_not_available;
            sensor_max_range = Html.fromHtml(sensor_value_not_available.toString());
        }

        txt_sensor_type.setText(String.valueOf(sensor_type));
        txt_sensor_name.setText(sensor_name);
        txt_vendor.setText(sensor_vendor);
        txt_version.setText(String.valueOf(sensor_version));
        txt_resolution.setText(sensor_resolution.toString());
        txt_power.setText(sensor_power);
        txt_maximum_range.setText(sensor_max_range.toString());

        // The id, dynamic, wake-up and reporting-mode getters are only read on API 24 (N) and
        // above; older devices get "-" in all four fields.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int sensor_id = 0;
            boolean sensor_is_dynamic = false;
            boolean sensor_is_wakeup = false;
            int sensor_reporting_mode = 0;

            // On N and above, a missing sensor leaves these values at 0 and false, so the fields
            // show "0" and "false" rather than the dash.
            if (sensorManager.getDefaultSensor(sensor_type) != null) {
                sensor_id = sensorManager.getDefaultSensor(sensor_type).getId();
                sensor_is_dynamic = sensorManager.getDefaultSensor(sensor_type).isDynamicSensor();
                sensor_is_wakeup = sensorManager.getDefaultSensor(sensor_type).isWakeUpSensor();
                sensor_reporting_mode = sensorManager.getDefaultSensor(sensor_type).getReportingMode();
            }

            txt_sensor_id.setText(String.valueOf(sensor_id));
            txt_is_dynamic_sensor.setText(String.valueOf(sensor_is_dynamic));
            txt_is_wakeup_sensor.setText(String.valueOf(sensor_is_wakeup));
            txt_reporting_mode.setText(String.valueOf(sensor_reporting_mode));

        } else {
            txt_sensor_id.setText("-");
            txt_is_dynamic_sensor.setText("-");
            txt_is_wakeup_sensor.setText("-");
            txt_reporting_mode.setText("-");
        }
    }

    /**
     * Receives the events for the sensor registered in SetInfoData and hands each one to
     * DisplaySensorValues; accuracy changes are ignored.
     */
    private final SensorEventListener mSensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            DisplaySensorValues(event);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    @SuppressLint("SetTextI18n")
    private void DisplaySensorValues(SensorEvent event) {

        // Two fixed decimals with at least one integer digit, e.g. 9.80665 becomes "9.81" and
        // 0.004 becomes "0.00".
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");

        // Looked up again on every event. Each branch below compares object references with ==, so
        // the branch that runs is the one whose type's default sensor is this same object; types
        // the device lacks return null and never match.
        Sensor currentSensor = sensorManager.getDefaultSensor(sensor_type);

        // Acceleration types show all three axes with the R.string.ms unit and a superscript 2
        // that is again reduced to plain text by toString().
        if (sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == currentSensor ||
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER_UNCALIBRATED) == currentSensor ||
                sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY) == currentSensor ||
                sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION) == currentSensor) {

            card_xyz_details.setVisibility(View.VISIBLE);

            // get the change of the x,y,z values of the accelerometer
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            CharSequence name_and_unit_x = Html.fromHtml(decimalFormat.format(x) + getResources().getString(R.string.ms) +
                    "<small><sup>2</sup></small>");
            CharSequence name_and_unit_y = Html.fromHtml(decimalFormat.format(y) + getResources().getString(R.string.ms) +
                    "<small><sup>2</sup></small>");
            CharSequence name_and_unit_z = Html.fromHtml(decimalFormat.format(z) + getResources().getString(R.string.ms) +
                    "<small><sup>2</sup></small>");
            txt_x_axis.setText(name_and_unit_x.toString());
            txt_y_axis.setText(name_and_unit_y.toString());
            txt_z_axis.setText(name_and_unit_z.toString());

        } else if (sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) == currentSensor ||
                sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED) == currentSensor) {
            card_xyz_details.setVisibility(View.VISIBLE);

            // get the change of the x,y,z values of the sensor
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            // Calibrated magnetic readings show only the value and unit, while the uncalibrated
            // variant also puts the geomagnetic_field label in front of x.
            if (sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) == currentSensor) {
                txt_x_axis.setText(decimalFormat.format(x) + getResources().getString(R.string.mu_tesla));
                txt_y_axis.setText(decimalFormat.format(y) + getResources().getString(R.string.mu_tesla));
                txt_z_axis.setText(decimalFormat.format(z) + getResources().getString(R.string.mu_tesla));
            } else if (sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED) == currentSensor) {
                txt_x_axis.setText(getResources().getString(R.string.geomagnetic_field) +
                        decimalFormat.format(x) + getResources().getString(R.string.mu_tesla));
                txt_y_axis.setText(decimalFormat.format(y) + getResources().getString(R.string.mu_tesla));
                txt_z_axis.setText(decimalFormat.format(z) + getResources().getString(R.string.mu_tesla));
            }

        } else if (sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) == currentSensor ||
                sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE_UNCALIBRATED) == currentSensor) {
            card_xyz_details.setVisibility(View.VISIBLE);

            // get the change of the x,y,z values of the sensor
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            // Only on API 26 (O) and above is x updated, with the angular_speed label run through
            // Methods.getSpannableSensorText; below O only y and z change.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {   //Android 8.0 and above version
                CharSequence name_and_unit_x = getResources().getString(R.string.angular_speed) +
                        decimalFormat.format(x) + getResources().getString(R.string.rad);
                txt_x_axis.setText(Methods.getSpannableSensorText(this, name_and_unit_x.toString()));
            }
            // y and z are written with the rad suffix on every API level.
            txt_y_axis.setText(decimalFormat.format(y) + getResources().getString(R.string.rad));
            txt_z_axis.setText(decimalFormat.format(z) + getResources().getString(R.string.rad));

        } else if (sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) == currentSensor ||
                sensorManager.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR) == currentSensor ||
                sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION) == currentSensor ||
                sensorManager.getDefaultSensor(Sensor.TYPE_GEOMAGNETIC_ROTATION_VECTOR) == currentSensor) {

            card_xyz_details.setVisibility(View.VISIBLE);

            // get the change of the x,y,z values of the sensor
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];

            // Orientation values get the degree suffix; the rotation-vector types show bare
            // formatted numbers.
            if (sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION) == currentSensor) {
                txt_x_axis.setText(decimalFormat.format(x) + getResources().getString(R.string.degree_icon));
                txt_y_axis.setText(decimalFormat.format(y) + getResources().getString(R.string.degree_icon));
                txt_z_axis.setText(decimalFormat.format(z) + getResources().getString(R.string.degree_icon));
            } else {
                txt_x_axis.setText(decimalFormat.format(x));
                txt_y_axis.setText(decimalFormat.format(y));
                txt_z_axis.setText(decimalFormat.format(z));
            }

        } else if (sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE) == currentSensor) {

            card_xyz_details.setVisibility(View.VISIBLE);

            // Pressure writes only the x field with the raw float value, not decimalFormat.
            if (event != null) {
                txt_x_axis.setText(getResources().getString(R.string.pressure) + event.values[0] +
                        getResources().getString(R.string.hpa));
            }

        } else if (sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY) == currentSensor ||
                sensorManager.getDefaultSensor(Sensor.TYPE_RELATIVE_HUMIDITY) == currentSensor ||
                sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT) == currentSensor ||
                sensorManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE) == currentSensor ||
                sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER) == currentSensor) {

            card_xyz_details.setVisibility(View.VISIBLE);

            // Every event in this group first writes a proximity-labelled x text; the
            // type-specific checks that follow overwrite it for humidity, light, temperature and
            // step counter.
            if (event != null) {
                txt_x_axis.setText(getResources().getString(R.string.proximity_sensor) +
                        event.values[0] + getResources().getString(R.string.cm));
                if (event.sensor.getType() == Sensor.TYPE_RELATIVE_HUMIDITY) {
                    txt_x_axis.setText(getResources().getString(R.string.humidity_sensor) +
                            event.values[0] + getResources().getString(R.string.percentage));
                    // Stored in the static KeyUtil field, so a later temperature event in this
                    // process can reuse the last humidity value.
                    KeyUtil.KEY_LAST_KNOWN_HUMIDITY = event.values[0];
                }
                if (event.sensor.getType() == Sensor.TYPE_LIGHT) {
                    txt_x_axis.setText(getResources().getString(R.string.illuminance) +
                            event.values[0] + getResources().getString(R.string.lx));
                }
                if (event.sensor.getType() == Sensor.TYPE_AMBIENT_TEMPERATURE) {
                    txt_x_axis.setText(getResources().getString(R.string.temperature) +
                            event.values[0] + getResources().getString(R.string.celsius));
                }
                // Absolute humidity and dew point are computed only when a humidity value other
                // than 0.0 has already been stored; otherwise temperature events show the
                // temperature from above.
                if (event.sensor.getType() == Sensor.TYPE_AMBIENT_TEMPERATURE && KeyUtil.KEY_LAST_KNOWN_HUMIDITY != 0.0f) {
                    float temperature = event.values[0];
                    // Both Methods helpers take the temperature first and the stored relative
                    // humidity second; the results are formatted with two decimals.
                    float absoluteHumidity = Methods.calculateAbsoluteHumidity(temperature, KeyUtil.KEY_LAST_KNOWN_HUMIDITY);
                    txt_x_axis.setText(getResources().getString(R.string.absolute_humidity_temperature_sensor) +
                            decimalFormat.format(absoluteHumidity) + getResources().getString(R.string.percentage));

                    float dewPoint = Methods.calculateDewPoint(temperature, KeyUtil.KEY_LAST_KNOWN_HUMIDITY);
                    txt_y_axis.setText(getResources().getString(R.string.due_point_temperature) +
                            decimalFormat.format(dewPoint) + getResources().getString(R.string.percentage));
                }
                // The step counter value is shown as the raw float, e.g. "1234.0" after the steps
                // label.
                if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
                    txt_x_axis.setText(getResources().getString(R.string.steps) +
                            event.values[0]);
                }
            }

        } else {
            // Any other sensor type only makes the card visible and writes no axis text.
            card_xyz_details.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Left empty because this activity is never passed to registerListener; mSensorEventListener
     * handles all events.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    //Life cycle of register and un-register of sensor
    @Override
    protected void onPause() {
        super.onPause();
        // sensorManager is only set in SetInfoData, so the null check covers a pause that happens
        // before that ran.
        if (sensorManager != null) {
            sensorManager.unregisterListener(mSensorEventListener);
        }
    }

    private void setUpActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        TextView toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_title.setText(getResources().getString(R.string.lbl_header_sensor_details));

        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        // The built-in title is hidden because toolbar_title shows the header text; the up arrow
        // is handled in onOptionsItemSelected.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();

        // The up arrow is routed through onBackPressed so that it also runs BackScreen.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // The banner is requested again on every resume, through AdMobConsent and then
        // LoadBannerAd.
        super.onResume();
        // Registers again after onPause; a second registration of the same sensor adds nothing.
        sensorManager.registerListener(mSensorEventListener, sensorManager.getDefaultSensor(sensor_type), SensorManager.SENSOR_DELAY_NORMAL);

        //AdMob Consent
        AdMobConsent();
    }

    private void AdMobConsent() {
        LoadBannerAd();

    }

    private void LoadBannerAd() {
        RelativeLayout adContainerView = findViewById(R.id.ad_layout);
        // AdNetworkClass places the banner into the ad_layout container of this screen.
        AdNetworkClass.ShowBannerAd(SensorDetailsActivity.this, adContainerView);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Runs after the default back handling and finishes the activity itself.
        BackScreen();
    }

    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;

        finish();
        // A transition of (0, 0) right after finish removes the exit animation.
        overridePendingTransition(0, 0);
    }
}
