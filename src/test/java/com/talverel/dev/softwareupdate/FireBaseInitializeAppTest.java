/*
 * Robolectric tests for the application class FireBaseInitializeApp and the static helpers next to
 * it. The first test relies on the runner having created the application. It then drains the main
 * looper so that start-up work has set the ad ids in EUGeneralHelper and the FastSave flags. The
 * other two tests feed the shadow package manager and connectivity manager, then check the
 * install-source and online helpers against them.
 */
package com.talverel.dev.softwareupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.appizona.yehiahd.fastsave.FastSave;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class FireBaseInitializeAppTest {

    /**
     * The application Robolectric created for this test, which the first test expects to be a
     * FireBaseInitializeApp.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void startSetsAdIdsFromNativeLibAndLeavesTheAppUnpaid() {
        assertTrue(context instanceof FireBaseInitializeApp);
        // Runs the start-up work posted to the main looper before its results are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("stand-in-pub-id", EUGeneralHelper.ad_mob_pub_id);
        assertEquals("stand-in-banner-id", EUGeneralHelper.ad_mob_banner_ad_id);
        assertEquals("stand-in-interstitial-id", EUGeneralHelper.ad_mob_interstitial_ad_id);
        assertEquals("stand-in-app-open-id", EUGeneralHelper.ad_mob_app_open_ad_id);
        // No store installed the app, and billing found no purchase.
        assertFalse(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", true));
        assertFalse(FastSave.getInstance().getBoolean("REMOVE_ADS", true));
        assertFalse(FireBaseInitializeApp.IsAdPurchased());
    }

    @Test
    public void storeInstallIsTrueOnlyForAKnownStore() {
        // The first install source is one the helper must accept; the second, set on the same
        // package, must be rejected, so the helper has to read the current source on each call.
        shadowOf(context.getPackageManager()).setInstallSourceInfo(context.getPackageName(), "com.android.vending", "com.android.vending");
        assertTrue(FireBaseInitializeApp.isInstalledViaGooglePlay(context));

        shadowOf(context.getPackageManager()).setInstallSourceInfo(context.getPackageName(), "com.example.files", "com.example.files");
        assertFalse(FireBaseInitializeApp.isInstalledViaGooglePlay(context));
    }

    @Test
    public void isOnlineFollowsTheActiveNetwork() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(EUGeneralClass.isOnline(context));

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(EUGeneralClass.isOnline(context));

        // A null active network must also count as offline rather than throw.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(EUGeneralClass.isOnline(context));
    }
}
