/*
 * Static helpers the screens call for unit conversion, humidity maths and device facts read from
 * /proc/mounts and the network interfaces. The methods keep no state and do not call one another.
 * The mount, IP and MAC readers catch their own exceptions and fall back to an empty set or "N/A".
 */
package com.talverel.dev.softwareupdate.classes;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.talverel.dev.softwareupdate.EUGeneralClass;
import com.talverel.dev.softwareupdate.R;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashSet;

public class Methods {

    /**
     * Divides by the display density and rounds to the nearest integer, so 300 px at density 2.0
     * gives 150.
     */
    public static int pxToDp(Context context, int px) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    /**
     * The cast to double happens before the multiply, so the fraction is kept and a long cannot
     * overflow: 3 of 8 gives 37.5. A total of zero gives Infinity, or NaN when used is zero too.
     */
    public static double calculatePercentage(long used, long total) {
        return (double) used * 100 / total;
    }

    // Mount points of removable volumes (/storage/XXXX-XXXX) listed in /proc/mounts
    public static HashSet<String> getExternalMounts() {
        HashSet<String> mounts = new HashSet<>();
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/mounts"));
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.split(" ");
                if (parts.length > 1 && parts[1].matches("/storage/[0-9A-Fa-f]{4}-[0-9A-Fa-f]{4}")) {
                    mounts.add(parts[1]);
                }
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mounts;
    }

    // Colours the label, the text up to its ':', e.g. "Angular Speed X: 0.12 rad/s"
    public static CharSequence getSpannableSensorText(Context context, String text) {
        SpannableString spannable = new SpannableString(text);
        // The span runs up to and including the first ':'. In "Angular Speed X: 0.12" the colon is
        // at index 15, so characters 0 to 15 are coloured.
        spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorPrimary)),
                0, text.indexOf(':') + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    // Grams of water per cubic metre of air, from temperature (°C) and relative humidity (%)
    public static float calculateAbsoluteHumidity(float temperature, float relativeHumidity) {
        // The Magnus saturation pressure in hPa is scaled by RH, then 216.7 times it is divided by
        // the temperature in kelvins. At 20 °C and 50 % that is 11.66 hPa and about 8.62 g/m³.
        double vapour = relativeHumidity / 100 * 6.112 * Math.exp(17.62 * temperature / (243.12 + temperature));
        return (float) (216.7 * vapour / (273.15 + temperature));
    }

    // Dew point (°C) from temperature (°C) and relative humidity (%)
    public static float calculateDewPoint(float temperature, float relativeHumidity) {
        // This inverts the same Magnus term. At 20 °C and 50 %, h ≈ 0.646 and the result is about
        // 9.3 °C. At 100 % the log is zero and the result equals the temperature.
        double h = Math.log(relativeHumidity / 100.0) + 17.62 * temperature / (243.12 + temperature);
        return (float) (243.12 * h / (17.62 - h));
    }

    public static boolean isNetworkConnected(Context context) {
        return EUGeneralClass.isOnline(context);
    }

    // First address of a network interface other than loopback, IPv4 or IPv6
    public static String getIPAddress(boolean useIPv4) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    String host = address.getHostAddress();
                    // Textual IPv6 addresses contain ':' and IPv4 ones never do, so this test
                    // splits the two families.
                    boolean isIPv4 = host.indexOf(':') < 0;
                    if (!address.isLoopbackAddress() && isIPv4 == useIPv4) {
                        // The first match in enumeration order wins. An IPv6 result loses its zone
                        // suffix and is upper-cased, so "fe80::1%wlan0" becomes "FE80::1".
                        return isIPv4 ? host : host.split("%")[0].toUpperCase();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "N/A";
    }

    public static String getMACAddress(String interfaceName) {
        try {
            NetworkInterface networkInterface = NetworkInterface.getByName(interfaceName);
            // An unknown name, or an interface without a hardware address, falls through to "N/A".
            byte[] mac = networkInterface == null ? null : networkInterface.getHardwareAddress();
            if (mac != null) {
                StringBuilder builder = new StringBuilder();
                for (byte b : mac) {
                    // %02X prints a Byte unsigned with two digits, so the bytes 0x0A and 0xFF
                    // become "0A:FF".
                    builder.append(builder.length() > 0 ? ":" : "").append(String.format("%02X", b));
                }
                return builder.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "N/A";
    }

    // Returns the string resources themselves: NetworkInfoActivity compares the result with ==
    public static String getConnectionType(Context context) {
        // Wi-Fi is checked first, so it is reported when both checks succeed.
        if (Connectivity.isConnectedWifi(context)) {
            return context.getString(R.string.lbl_wifi);
        } else if (Connectivity.isConnectedMobile(context)) {
            return context.getString(R.string.lbl_network);
        }
        return context.getString(R.string.lbl_unavailable);
    }
}
