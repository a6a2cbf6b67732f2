/*
 * Checks two helpers: DeviceInformation's percentage on a zero total and its uptime format, and
 * Methods.getConnectionType when no network is active.
 */
package com.talverel.dev.softwareupdate.classes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.talverel.dev.softwareupdate.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MethodsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aPercentageOfNothingIsZeroAndUptimeCountsHoursPastADay() {
        DeviceInformation info = new DeviceInformation(app);
        // A zero total yields 0.
        assertEquals(0, info.calculatePercentage(0, 0));
        // 93784000 ms is 93784 s, or 26 h 3 min 4 s; hours are not wrapped at 24, so a day and two
        // hours shows as 26.
        assertEquals("26:03:04", info.formatTime(93784000));
    }

    @Test
    public void noActiveNetworkIsUnavailable() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the result is the unavailable label, read from the string
        // resource so the test uses the same text as the app.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(app.getString(R.string.lbl_unavailable), Methods.getConnectionType(app));
    }
}
