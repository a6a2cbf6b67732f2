package com.talverel.dev.softwareupdate.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talverel.dev.softwareupdate.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class MethodsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void humidityAndDewPointFollowTheMagnusFormula() {
        // 20 °C at 50 % relative humidity: 8.63 g/m³ of water, dew point 9.26 °C
        assertEquals(8.63, Methods.calculateAbsoluteHumidity(20f, 50f), 0.01);
        assertEquals(9.26, Methods.calculateDewPoint(20f, 50f), 0.01);
        // saturated air: the dew point is the temperature
        assertEquals(15.0, Methods.calculateDewPoint(15f, 100f), 0.001);
    }

    @Test
    public void percentagesAreUsedOverTotal() {
        DeviceInformation info = new DeviceInformation(app);
        assertEquals(75, info.calculatePercentage(30, 40));
        assertEquals(0, info.calculatePercentage(0, 0));
        assertEquals(25.0, Methods.calculatePercentage(1, 4), 0);
        assertEquals("26:03:04", info.formatTime(93784000));
    }

    @Test
    public void wifiOrNetworkLabelIsTheStringResourceItself() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertSame(app.getString(R.string.lbl_wifi), Methods.isWifiConnected(app));

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertSame(app.getString(R.string.lbl_network), Methods.isWifiConnected(app));

        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(app.getString(R.string.lbl_unavailable), Methods.isWifiConnected(app));
    }
}
