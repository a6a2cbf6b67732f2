/*
 * Drives each tool screen reached from PhoneToolsActivity under Robolectric. Each test first sets
 * fake state on a system service shadow, such as battery, display, camera, sensors or network.
 * open then clicks the hub's tile and builds the started activity from the very intent the click
 * produced. The asserts read TextViews or, through rowText, bound RecyclerView rows. Screens that
 * refresh on a Handler are checked by moving the main looper's fake clock, then by pausing or
 * destroying the controller to confirm the refresh or receiver stops.
 */
package com.talverel.dev.softwareupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Size;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talverel.dev.softwareupdate.classes.DeviceFeaturesDetails;
import com.talverel.dev.softwareupdate.classes.KeyUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PhoneToolsActivityTest {

    /**
     * The one application context whose service shadows each test configures before it opens a
     * screen.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    // Starts the hub, clicks a tile and starts the screen the click asked for
    private ActivityController<? extends Activity> open(int tile, Class<? extends Activity> screen) {
        // setup() takes the hub through create, start, resume and visible, so its tiles are
        // attached and clickable.
        PhoneToolsActivity hub = Robolectric.buildActivity(PhoneToolsActivity.class).setup().get();
        hub.findViewById(tile).performClick();
        Intent intent = shadowOf(hub).getNextStartedActivity();
        // Fails the test if the tile starts any screen other than the expected one.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The target is built from the captured intent, so any extras the hub put on it reach the
        // screen.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
        // Runs work the screen posted to the main looper during setup before any assert reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static String text(Activity activity, int id) {
        // The cast means an id that names some other kind of view fails the test with a
        // ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // Text of a view in a bound row of a RecyclerView
    private static String rowText(Activity activity, int list, int position, int id) {
        RecyclerView rv = activity.findViewById(list);
        // 0 for both specs is MeasureSpec.UNSPECIFIED. The fixed 1080 x 5000 layout then makes the
        // RecyclerView bind holders for its first rows; without it
        // findViewHolderForAdapterPosition returns null.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 5000);
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    // Waits for a BackgroundTask's worker to finish and the main looper to take its message
    private static void awaitList(Activity activity, int list) throws InterruptedException {
        RecyclerView rv = activity.findViewById(list);
        // Polls at most 200 times, 10 ms apart, so it gives up after about two seconds without
        // failing. A list still lacking its adapter then fails in rowText instead.
        for (int i = 0; i < 200 && rv.getAdapter() == null; i++) {
            Thread.sleep(10);
            // Idling after each sleep lets the worker's result, posted to the main looper, set the
            // adapter.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void deviceInfoShowsTheDevicesFacts() {
        // The ANDROID_ID put into secure settings is what the device id label must show.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // A GSM phone type and an LTE data network must surface as the words "GSM" and "LTE".
        shadowOf(telephony).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        shadowOf(telephony).setDataNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_USB_HOST, true);
        // Sets the default display to 1080 x 2220 so the resolution label can be checked as "1080
        // * 2220 Pixels".
        shadowOf(ShadowDisplay.getDefaultDisplay()).setWidth(1080);
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(2220);

        Activity screen = open(R.id.hw_tools_lin_device_info, DeviceInfoActivity.class).get();
        assertEquals(Build.MODEL, text(screen, R.id.device_info_txt_model));
        assertEquals(Build.MANUFACTURER, text(screen, R.id.device_info_txt_manufacturer));
        assertEquals("a1b2c3d4", text(screen, R.id.device_info_txt_device_id));
        assertEquals("GSM", text(screen, R.id.device_info_txt_device_type));
        assertEquals("LTE", text(screen, R.id.device_info_txt_network_type));
        assertEquals("Supported", text(screen, R.id.device_info_txt_usb_host));
        assertEquals("1080 * 2220 Pixels", text(screen, R.id.device_info_txt_screen_resolution));
    }

    @Test
    public void systemInfoShowsVersionsAndAnUptimeClock() {
        ConfigurationInfo gl = new ConfigurationInfo();
        // The high 16 bits hold the major version and the low 16 bits the minor, so 0x30002 is
        // OpenGL ES 3.2, shown as "3.2".
        gl.reqGlEsVersion = 0x30002;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        PackageInfo play = new PackageInfo();
        play.packageName = "com.google.android.gms";
        play.versionName = "24.1.0";
        // Installs a fake Google Play services package whose versionName the screen must show.
        shadowOf(app.getPackageManager()).installPackage(play);

        // The controller is kept so the screen can be destroyed later in the test.
        ActivityController<? extends Activity> controller = open(R.id.hw_tools_lin_system_info, SystemInfoActivity.class);
        SystemInfoActivity screen = (SystemInfoActivity) controller.get();
        assertEquals("Android " + Build.VERSION.RELEASE, text(screen, R.id.system_info_txt_android_no));
        assertEquals("SDK Version: " + Build.VERSION.SDK_INT, text(screen, R.id.system_info_txt_sdk_version));
        assertEquals("3.2", text(screen, R.id.system_info_txt_opengl));
        assertEquals("24.1.0", text(screen, R.id.system_info_txt_google_play_service));
        String uptime = text(screen, R.id.system_info_txt_system_up_time);
        // Moves the fake clock three seconds so the uptime runnable runs and rewrites its label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(!uptime.equals(text(screen, R.id.system_info_txt_system_up_time)));
        // the clock stops with the screen
        controller.destroy();
        // After destroy, no clock_runnable may be left queued on clock_handler.
        assertFalse(screen.clock_handler.hasCallbacks(screen.clock_runnable));
    }

    @Test
    public void storageShowsRamAndStorageUse() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Shifting left by 20 multiplies by 1048576, so these are 4096 MB total and 1024 MB free,
        // in bytes.
        memory.totalMem = 4096L << 20;
        memory.availMem = 1024L << 20;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // 4 KB blocks: system 10000 MB with 2500 MB free, data 4 GB with 1 GB free
        ShadowStatFs.registerStats(Environment.getRootDirectory(), 2560000, 640000, 640000);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1048576, 262144, 262144);

        ActivityController<? extends Activity> controller = open(R.id.hw_tools_lin_storage_info, StorageMemoryInfoActivity.class);
        StorageMemoryInfoActivity screen = (StorageMemoryInfoActivity) controller.get();
        assertEquals("75 %", text(screen, R.id.storage_info_txt_storage_used));
        // Data directory: 1048576 blocks × 4 KB = 4 GB total, and 262144 × 4 KB = 1 GB free,
        // leaving 3 GB used.
        assertEquals("3 GB", text(screen, R.id.storage_info_txt_internal_used));
        assertEquals("4 GB", text(screen, R.id.storage_info_txt_internal_total));
        // RAM use is checked only after two fake seconds, which lets ram_runnable run; 4096 − 1024
        // = 3072 MB used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("3072 / 4096 MB", text(screen, R.id.storage_info_txt_ram_used));
        // the RAM refresh rests while the screen is paused
        controller.pause();
        // Pausing must take the queued ram_runnable off ram_handler, and resuming must queue it
        // again.
        assertFalse(screen.ram_handler.hasCallbacks(screen.ram_runnable));
        controller.resume();
        assertTrue(screen.ram_handler.hasCallbacks(screen.ram_runnable));
    }

    @Test
    public void cpuInfoShowsARowPerCore() {
        Activity screen = open(R.id.hw_tools_lin_cpu_info, CPUInfoActivity.class).get();
        RecyclerView rv = screen.findViewById(R.id.cpu_info_rv_data);
        // One row per processor the JVM reports, the first labelled with core index 0.
        assertEquals(Runtime.getRuntime().availableProcessors(), rv.getAdapter().getItemCount());
        assertEquals("Core 0", rowText(screen, R.id.cpu_info_rv_data, 0, R.id.row_cpu_txt_core_no));
    }

    @Test
    public void processorInfoListsTheLinesOfProcCpuinfo() throws InterruptedException {
        Activity screen = open(R.id.hw_tools_lin_processor_info, ProcessorInfoActivity.class).get();
        // The list is filled on a background worker, so its adapter may not exist right after
        // setup.
        awaitList(screen, R.id.rv_processor_feature_list);
        assertEquals("Processor", rowText(screen, R.id.rv_processor_feature_list, 0, R.id.row_processor_txt_name));
        assertEquals("0", rowText(screen, R.id.rv_processor_feature_list, 0, R.id.row_processor_txt_value));
    }

    @Test
    public void batteryInfoShowsTheBatteryBroadcast() {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 312).putExtra(BatteryManager.EXTRA_VOLTAGE, 4200)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion");
        // A sticky broadcast is kept by the system, so the screen's receiver gets this intent as
        // soon as it registers.
        app.sendStickyBroadcast(battery);
        BatteryManager batteryManager = (BatteryManager) app.getSystemService(Context.BATTERY_SERVICE);
        // The expected "4000 mAh" matches 2000000 µAh ÷ 1000 = 2000 mAh at 50 % charge, scaled up
        // to 100 %.
        shadowOf(batteryManager).setIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER, 2000000);
        shadowOf(batteryManager).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 50);

        ActivityController<? extends Activity> controller = open(R.id.hw_tools_lin_battery_info, BatteryInfoActivity.class);
        Activity screen = controller.get();
        assertEquals("GOOD", text(screen, R.id.battery_info_txt_health));
        assertEquals("USB Port", text(screen, R.id.battery_info_txt_power_source));
        assertEquals("Charging", text(screen, R.id.battery_info_txt_charging_status));
        assertEquals("57 %", text(screen, R.id.battery_info_txt_percentage));
        // The temperature extra is in tenths of a degree, so 312 becomes 31.2.
        assertEquals("31.2", text(screen, R.id.battery_info_txt_temperature));
        assertEquals("Li-ion", text(screen, R.id.battery_info_txt_technology));
        assertEquals("4200 mV", text(screen, R.id.battery_info_txt_voltage));
        assertEquals("4000 mAh", text(screen, R.id.battery_info_txt_capacity));
        // the screen stops listening when it is destroyed
        controller.destroy();
        // No receiver for ACTION_BATTERY_CHANGED may remain once the screen is destroyed.
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)).isEmpty());
    }

    @Test
    public void screenInfoShowsSizeAndDensity() {
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        display.setRealWidth(1080);
        display.setRealHeight(2400);
        display.setXdpi(400);
        display.setYdpi(400);

        Activity screen = open(R.id.hw_tools_lin_screen_info, ScreenInfoActivity.class).get();
        // The screen is 1080 / 400 = 2.7 in wide and 2400 / 400 = 6 in tall; sqrt(2.7² + 6²) =
        // sqrt(43.29) ≈ 6.58 inches.
        assertEquals("6.58 inches", text(screen, R.id.display_info_txt_physical_size));
        assertEquals("1080 px", text(screen, R.id.display_info_txt_screen_width));
        assertEquals("2400 px", text(screen, R.id.display_info_txt_screen_height));
    }

    @Test
    public void cameraInfoShowsARowPerCamera() {
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(back).set(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE, new Size(4000, 3000));
        shadowOf(back).set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        shadowOf(back).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        // Registers one camera with id "0", so the list gets a single row named from that id and
        // the back-facing lens.
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", back);

        Activity screen = open(R.id.hw_tools_lin_camera_info, CameraInfoActivity.class).get();
        assertEquals("Camera 0 (Back)", rowText(screen, R.id.camera_info_rv_data, 0, R.id.row_camera_name));
        // 4000 × 3000 = 12,000,000 pixels, shown as 12.0 MP, followed by the orientation and flash
        // lines joined by newlines.
        assertEquals("Resolution: 12.0 MP (4000 x 3000)\nOrientation: 90°\nFlash: Yes",
                rowText(screen, R.id.camera_info_rv_data, 0, R.id.row_camera_info));
    }

    @Test
    public void networkInfoShowsTheWifiLinkAndRefreshesTraffic() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("HomeNet");
        shadowOf(wifi).setLinkSpeed(433);
        shadowOf(wifi).setRssi(-55);
        shadowOf(wifi).setFrequency(5180);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        // Starting counts: 1000000 bytes received and 2048 sent.
        ShadowTrafficStats.setTotalRxBytes(1000000);
        ShadowTrafficStats.setTotalTxBytes(2048);

        ActivityController<? extends Activity> controller = open(R.id.hw_tools_lin_network_info, NetworkInfoActivity.class);
        Activity screen = controller.get();
        assertEquals("Connected", text(screen, R.id.network_info_txt_connection_status));
        assertEquals("Wi-Fi", text(screen, R.id.network_info_txt_connection_type));
        assertEquals("\"HomeNet\"", text(screen, R.id.network_info_txt_connection_name));
        assertEquals("Wi-Fi", text(screen, R.id.network_info_txt_data_type));
        assertEquals("433 Mbps", text(screen, R.id.network_info_txt_link_speed));
        assertEquals("-55", text(screen, R.id.network_info_txt_signal_strength));
        assertEquals("5180", text(screen, R.id.network_info_txt_frequency));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One fake second passes first, then the received count rises by 4096 bytes and two more
        // seconds pass. The expected rate is 4096 / 1024 = 4 KB over 2 seconds, or 2.00 KB/s.
        ShadowTrafficStats.setTotalRxBytes(1004096);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("2.00 KB/s", text(screen, R.id.network_info_txt_download_speed));
        // 1004096 / 1024 = 980.5625, shown to two places as "980.56 KB"; 2048 / 1024 gives the
        // "2.00 KB" sent.
        assertEquals("980.56 KB", text(screen, R.id.network_info_txt_byte_received));
        assertEquals("2.00 KB", text(screen, R.id.network_info_txt_byte_transmitted));
        // once the screen is gone, the traffic is read no more
        controller.destroy();
        ShadowTrafficStats.setTotalRxBytes(2000000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("980.56 KB", text(screen, R.id.network_info_txt_byte_received));
    }

    @Test
    public void networkInfoOnMobileDataShowsTheFirstCellsDbmOfAnyTypeOrUnavailable() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));

        Activity screen = open(R.id.hw_tools_lin_network_info, NetworkInfoActivity.class).get();
        // On mobile data the type label shows lbl_network, and with no cell info the signal label
        // falls back to lbl_unavailable.
        assertEquals(app.getString(R.string.lbl_network), text(screen, R.id.network_info_txt_data_type));
        assertEquals(app.getString(R.string.lbl_unavailable), text(screen, R.id.network_info_txt_signal_strength));

        // Gives the telephony service a single LTE cell whose signal has an RSRP of -98.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setAllCellInfo(Collections.singletonList(
                CellInfoLteBuilder.newBuilder().setCellSignalStrength(CellSignalStrengthLteBuilder.newBuilder().setRsrp(-98).build()).build()));
        // A fresh screen is opened after the cell list is set; it must show that RSRP, -98, as the
        // signal.
        screen = open(R.id.hw_tools_lin_network_info, NetworkInfoActivity.class).get();
        assertEquals("-98", text(screen, R.id.network_info_txt_signal_strength));
    }

    @Test
    public void bluetoothInfoShowsTheAdapter() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        adapter.setName("Phone BT");
        shadowOf(adapter).setAddress("00:11:22:33:44:55");
        // The adapter's state and scan mode constants must show as the words "On" and
        // "Connectable".
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        shadowOf(adapter).setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE);
        Set<android.bluetooth.BluetoothDevice> paired = new HashSet<>();
        paired.add(adapter.getRemoteDevice("AA:BB:CC:DD:EE:01"));
        paired.add(adapter.getRemoteDevice("AA:BB:CC:DD:EE:02"));
        // Two distinct addresses in the set give a paired count of "2".
        shadowOf(adapter).setBondedDevices(paired);

        Activity screen = open(R.id.hw_tools_lin_bluetooth_info, BluetoothInfoActivity.class).get();
        assertEquals("Phone BT", text(screen, R.id.bluetooth_info_txt_name));
        assertEquals("00:11:22:33:44:55", text(screen, R.id.bluetooth_info_txt_address));
        assertEquals("On", text(screen, R.id.bluetooth_info_txt_state));
        assertEquals("Connectable", text(screen, R.id.bluetooth_info_txt_scan_mode));
        assertEquals("2", text(screen, R.id.bluetooth_info_txt_paired_devices));
    }

    @Test
    public void sensorTapOpensItsDetailsWhoseReadingsResumeAfterAPause() throws InterruptedException {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        shadowOf(light).setName("Ambient Light");
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(accelerometer).setName("Accelerometer");
        // The vendor is written straight into the sensor's field so the details screen has "Bosch"
        // to show.
        ReflectionHelpers.setField(accelerometer, "mVendor", "Bosch");
        shadowOf(sensors).addSensor(light);
        shadowOf(sensors).addSensor(accelerometer);

        Activity list = open(R.id.hw_tools_lin_sensors, AvailableSensorsActivity.class).get();
        awaitList(list, R.id.sensors_rv_data);
        // The accelerometer must be the first row even though it was added after the light sensor.
        assertEquals("Accelerometer", rowText(list, R.id.sensors_rv_data, 0, R.id.row_sensor_txt_name));
        RecyclerView rv = list.findViewById(R.id.sensors_rv_data);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.row_sensor_rel_main).performClick();
        // The tapped row must start SensorDetailsActivity, and that intent is reused to build the
        // details screen.
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(SensorDetailsActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<SensorDetailsActivity> details = Robolectric.buildActivity(SensorDetailsActivity.class, intent).setup();
        Activity screen = details.get();
        assertEquals("Accelerometer", text(screen, R.id.sensor_detail_txt_sensor_name));
        assertEquals(String.valueOf(Sensor.TYPE_ACCELEROMETER), text(screen, R.id.sensor_detail_txt_sensor_type));
        assertEquals("Bosch", text(screen, R.id.sensor_detail_txt_vendor));
        // The event is sent only after a pause and resume, so the reading must arrive through the
        // listener registered again on resume.
        details.pause().resume();
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{0.5f, 9.80665f, 0f}).build());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sensor_detail_card_xyz).getVisibility());
        // 9.80665 is rounded to two places as "9.81".
        assertEquals("9.81 m/s2", text(screen, R.id.sensor_detail_txt_y_axis));
    }

    // Opens the details of the default sensor of a type, as a tap in the sensors list does
    private Activity sensorDetails(Sensor sensor, float value) {
        // The screen is built without an intent, so the sensor's type and name are placed in the
        // static AppConstants fields beforehand.
        AppConstants.sensor_type = sensor.getType();
        AppConstants.sensor_name = sensor.getName();
        Activity screen = Robolectric.buildActivity(SensorDetailsActivity.class).setup().get();
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[]{value, 0f, 0f}).build());
        return screen;
    }

    @Test
    public void barometerHumidityWithoutProximityAndTemperatureShowTheirReadings() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor pressure = ShadowSensor.newInstance(Sensor.TYPE_PRESSURE);
        Sensor humidity = ShadowSensor.newInstance(Sensor.TYPE_RELATIVE_HUMIDITY);
        Sensor temperature = ShadowSensor.newInstance(Sensor.TYPE_AMBIENT_TEMPERATURE);
        for (Sensor sensor : new Sensor[]{pressure, humidity, temperature}) {
            shadowOf(sensor).setName("Sensor " + sensor.getType());
            ReflectionHelpers.setField(sensor, "mVendor", "Bosch");
            shadowOf(sensors).addSensor(sensor);
        }

        // a temperature with no humidity read yet shows as a temperature
        KeyUtil.KEY_LAST_KNOWN_HUMIDITY = 0f;
        assertEquals("Temperature: 20.0 °C", text(sensorDetails(temperature, 20f), R.id.sensor_detail_txt_x_axis));
        Activity screen = sensorDetails(pressure, 1013.25f);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sensor_detail_card_xyz).getVisibility());
        // The pressure is shown unrounded, with the hPa unit.
        assertEquals("Pressure: 1013.25 hPa", text(screen, R.id.sensor_detail_txt_x_axis));
        assertEquals("Relative Humidity: 50.0 %", text(sensorDetails(humidity, 50f), R.id.sensor_detail_txt_x_axis));
        // 20 °C at the 50 % just read: 8.62 g/m³ of water, dew point 9.26 °C
        screen = sensorDetails(temperature, 20f);
        assertEquals("Absolute Humidity: 8.62 %", text(screen, R.id.sensor_detail_txt_x_axis));
        assertEquals("Dew Point: 9.26 %", text(screen, R.id.sensor_detail_txt_y_axis));
    }

    @Test
    public void featuresListTwentyFiveRowsWithTheSipRowNamedSip() {
        // SIP is switched on and app widgets off, so both a supported row and an unsupported row
        // can be checked.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SIP, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_APP_WIDGETS, false);

        DeviceFeaturesActivity screen = (DeviceFeaturesActivity) open(R.id.hw_tools_lin_features, DeviceFeaturesActivity.class).get();
        // The list must hold exactly 25 rows, with app widgets at index 22 and SIP at index 23.
        // The supported SIP row reads "Available" and the missing feature reads "Not Supported".
        assertEquals(25, screen.array_features.size());
        DeviceFeaturesDetails widgets = screen.array_features.get(22), sip = screen.array_features.get(23);
        assertEquals("App Widgets", widgets.feature_name);
        assertEquals("Not Supported", widgets.feature_status);
        assertEquals("SIP", sip.feature_name);
        assertEquals("Available", sip.feature_status);
    }
}
