/*
 * Gathers device facts for the info screens. Each method reads its source afresh on every call,
 * and nothing is cached. The sources are Build constants, Settings, the telephony, activity and
 * battery services, the sticky battery broadcast, files under /sys and StatFs on the system and
 * external storage roots. Text readings that cannot be had fall back to the lbl_unknown or
 * lbl_unavailable strings. Numeric battery readings fall back to 0 through an empty Intent or a
 * zero guard. The methods share only the stored context and can be called in any order.
 */
package com.talverel.dev.softwareupdate.classes;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.talverel.dev.softwareupdate.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Locale;

/**
 * The device's facts for the info screens, read from Build, the system services, the last battery
 * broadcast and StatFs. RAM and storage figures are in MB.
 */
public class DeviceInformation {

    /**
     * 1,048,576 bytes; dividing by it truncates, so 4,000,000,000 bytes of RAM reads as 3814.
     */
    private static final long MB = 1024 * 1024;

    private final Context context;

    public DeviceInformation(Context context) {
        this.context = context;
    }

    public DeviceInformation(Context context, Activity activity) {
        this(context);
    }

    // region Device
    public String getDeviceName() {
        String name = Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME);
        // Falls back to the model when the user has set no device name.
        return name != null ? name : Build.MODEL;
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getDevice() {
        return Build.DEVICE;
    }

    public String getBoard() {
        return Build.BOARD;
    }

    public String getHardware() {
        return Build.HARDWARE;
    }

    public String getBuildBrand() {
        return Build.BRAND;
    }

    public String getAndroidId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getLanguage() {
        return Locale.getDefault().getDisplayLanguage();
    }

    public String getFingerprint() {
        return Build.FINGERPRINT;
    }

    public String getPhoneType() {
        switch (getTelephonyManager().getPhoneType()) {
            case TelephonyManager.PHONE_TYPE_GSM:
                return "GSM";
            case TelephonyManager.PHONE_TYPE_CDMA:
                return "CDMA";
            case TelephonyManager.PHONE_TYPE_SIP:
                return "SIP";
            default:
                return "None";
        }
    }

    // Name of the mobile data network type; reading it needs READ_PHONE_STATE
    public String getNetworkType() {
        // Indexed by the TelephonyManager network-type constant, so type 13 gives names[13],
        // "LTE".
        String[] names = {"Unknown", "GPRS", "EDGE", "UMTS", "CDMA", "EVDO rev. 0", "EVDO rev. A", "1xRTT", "HSDPA",
                "HSUPA", "HSPA", "iDEN", "EVDO rev. B", "LTE", "eHRPD", "HSPA+", "GSM", "TD-SCDMA", "IWLAN", "LTE CA", "NR"};
        try {
            int type = getTelephonyManager().getDataNetworkType();
            // Zero, negative or newer types past the table's end all read "Unknown".
            return type > 0 && type < names.length ? names[type] : names[0];
        } catch (SecurityException e) {
            return names[0];
        }
    }

    // USB host support
    public boolean hasUsbHost(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST);
    }
    // endregion

    // region System
    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getSdkVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public String getSecurityPatchLevel() {
        return Build.VERSION.SECURITY_PATCH;
    }

    public String getBuildHost() {
        return Build.HOST;
    }

    public String getRadioVer() {
        String radio = Build.getRadioVersion();
        // Build gives null or empty when the radio version is not available.
        return radio == null || radio.isEmpty() ? context.getString(R.string.lbl_unknown) : radio;
    }

    // Java VM name and version
    public String systemProperty() {
        return System.getProperty("java.vm.name") + " " + System.getProperty("java.vm.version");
    }

    public String readKernelVersion() {
        return System.getProperty("os.version");
    }

    public boolean isDeviceRooted() {
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su", "/system/app/Superuser.apk"};
        for (String path : paths) {
            // True as soon as any listed su binary or Superuser APK exists; it is only a
            // file-presence check.
            if (new File(path).exists()) return true;
        }
        return false;
    }

    public String openGlVersion(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return activityManager.getDeviceConfigurationInfo().getGlEsVersion();
    }

    public String isSeLinuxEnforcing() {
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/sys/fs/selinux/enforce"));
            String enforce = reader.readLine();
            reader.close();
            // Only "1" reads as enforcing; any other line that is read, including null, reads as
            // permissive.
            return "1".equals(enforce) ? "Enforcing" : "Permissive";
        } catch (Exception e) {
            return context.getString(R.string.lbl_unknown);
        }
    }

    // Version of Google Play services
    public String getPlayVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo("com.google.android.gms", 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return context.getString(R.string.lbl_unavailable);
        }
    }

    // Project Treble, by the system property ro.treble.enabled
    public String getTreble(Context context) {
        try {
            // SystemProperties is a hidden class, so it is reached by reflection, and any failure
            // lands in the catch below.
            Object enabled = Class.forName("android.os.SystemProperties").getMethod("get", String.class)
                    .invoke(null, "ro.treble.enabled");
            return "true".equals(enabled) ? "Supported" : "Not Supported";
        } catch (Exception e) {
            return context.getString(R.string.lbl_unknown);
        }
    }

    // e.g. 93784000 ms gives "26:03:04"
    public String formatTime(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
    // endregion

    // region Battery
    private Intent getBatteryIntent() {
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // An empty Intent makes every getIntExtra below return its default, so with no broadcast
        // the battery figures fall back to 0 or unknown.
        return battery != null ? battery : new Intent();
    }

    public String getBatteryHealth() {
        // The default 0 matches no health constant, so a missing extra gives the unknown label.
        switch (getBatteryIntent().getIntExtra(BatteryManager.EXTRA_HEALTH, 0)) {
            case BatteryManager.BATTERY_HEALTH_GOOD:
                return "Good";
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                return "Overheat";
            case BatteryManager.BATTERY_HEALTH_DEAD:
                return "Dead";
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                return "Over Voltage";
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                return "Failure";
            case BatteryManager.BATTERY_HEALTH_COLD:
                return "Cold";
            default:
                return context.getString(R.string.lbl_unknown);
        }
    }

    public String getBatteryTechnology() {
        String technology = getBatteryIntent().getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
        return technology != null ? technology : context.getString(R.string.lbl_unknown);
    }

    // mV
    public int getBatteryVoltage() {
        return getBatteryIntent().getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
    }

    // °C
    public float getBatteryTemperature() {
        // The broadcast reports tenths of a degree: 315 gives 31.5.
        return getBatteryIntent().getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f;
    }

    public int getBatteryPercent() {
        Intent battery = getBatteryIntent();
        // Level over scale as a percent: level 45 of scale 50 gives 90. The scale defaults to 100
        // so an empty Intent yields 0 rather than dividing by zero.
        return battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
    }

    // Full charge in mAh: the charge counter (µAh) at the current charge level (%); 0 when unknown
    public double getBatteryCapacity(Context context) {
        BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        int chargeCounter = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER);
        int capacity = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        // The counter is in µAh and the capacity in percent: 2,000,000 µAh at 50% gives 2,000,000
        // / 10 / 50 = 4000 mAh.
        return chargeCounter > 0 && capacity > 0 ? chargeCounter / 10.0 / capacity : 0;
    }
    // endregion

    // region Memory and storage
    private ActivityManager.MemoryInfo getMemoryInfo() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    public long getTotalRam() {
        return getMemoryInfo().totalMem / MB;
    }

    public long getAvailableRam() {
        return getMemoryInfo().availMem / MB;
    }

    // e.g. (30, 40) gives 75; 0 when total is 0
    public int calculatePercentage(int used, int total) {
        return total == 0 ? 0 : used * 100 / total;
    }

    public long getTotalOsStorage() {
        // Environment.getRootDirectory is the system partition, so this is the OS partition's
        // size, not the user data area.
        return new StatFs(Environment.getRootDirectory().getPath()).getTotalBytes() / MB;
    }

    public long getUsedOsStorage() {
        StatFs stat = new StatFs(Environment.getRootDirectory().getPath());
        // Used is total minus the bytes available to apps on that partition.
        return (stat.getTotalBytes() - stat.getAvailableBytes()) / MB;
    }

    public long totalExternalMemory() {
        return new StatFs(Environment.getExternalStorageDirectory().getPath()).getTotalBytes() / MB;
    }

    public long availableExternalMemory() {
        // Available bytes are those usable by apps on shared external storage.
        return new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes() / MB;
    }
    // endregion

    private TelephonyManager getTelephonyManager() {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
