/*
 * Robolectric tests for InstalledAppsActivity, plus helpers that other tests can share. One helper
 * checks that a store user's screen keeps one banner after a resume, one installs a package with
 * fixed install and update times, and two find RecyclerView rows by their text. The default time
 * zone and EUGeneralHelper.ad_type are reset after each test. The main test lists user apps with
 * version and dates, and checks that a confirm dialog stands between the check-update tap and the
 * store intent.
 */
package com.talverel.dev.softwareupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.appizona.yehiahd.fastsave.FastSave;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class InstalledAppsActivityTest {

    /**
     * Read when the test object is built, before a test changes the zone, so restore() can put
     * back the starting default.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restore() {
        TimeZone.setDefault(zone);
        EUGeneralHelper.ad_type = "1";
    }

    // a store user's screen, resumed again, shows one banner
    static <T extends Activity> ActivityController<T> oneBannerAfterAResume(Class<T> type) {
        // The flag is saved before the screen is built. The pause and resume that follow would
        // show a second banner added on resume in the child count.
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", true);
        ActivityController<T> screen = Robolectric.buildActivity(type).setup().pause().resume();
        assertEquals(1, ((ViewGroup) screen.get().findViewById(R.id.ad_layout)).getChildCount());
        return screen;
    }

    // at noon (UTC) on 14-11-2023 and 09-03-2024
    static void installDated(String package_name, int flags) {
        // TestServer.install returns the PackageInfo; it is changed and installed again so the
        // package manager holds the set times.
        PackageInfo info = TestServer.install(package_name, "2.1", flags);
        // Times are milliseconds since the epoch. The test sets UTC so the day each row shows is
        // fixed.
        info.firstInstallTime = 1699964000000L;
        info.lastUpdateTime = 1709985600000L;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    // the row of the RecyclerView whose view with this id shows the text, or null
    static View row(RecyclerView rv, int id, String value) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (text(rv.getChildAt(i), id).equals(value)) return rv.getChildAt(i);
        }
        return null;
    }

    @Test
    public void listsUserAppsWithVersionAndDatesAndCheckUpdateOpensTheStorePageAfterConfirm() throws Exception {
        // UTC fixes the day shown for the set times, whatever the host's zone is.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        installDated("com.example.user", 0);
        installDated("com.example.system", ApplicationInfo.FLAG_SYSTEM);
        InstalledAppsActivity screen = Robolectric.buildActivity(InstalledAppsActivity.class).setup().get();
        RecyclerView rv = screen.findViewById(R.id.installed_apps_rv_apps);
        // Rows are awaited first, then another 100 ms of main-looper time runs before any row is
        // read.
        TestServer.idleUntil(() -> rv.getChildCount() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // System apps must not be listed.
        assertNull(row(rv, R.id.row_installed_txt_app_package, "com.example.system"));
        View row = row(rv, R.id.row_installed_txt_app_package, "com.example.user");
        assertEquals("Version : 2.1", text(row, R.id.row_installed_txt_app_version));
        // Dates are checked by prefix only, so the test does not fix the rest of the shown text.
        assertTrue(text(row, R.id.row_installed_txt_installed_date).startsWith("14-11-2023"));
        assertTrue(text(row, R.id.row_installed_txt_updated_date).startsWith("09-03-2024"));

        row.findViewById(R.id.row_installed_rel_check_update).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertEquals(text(row, R.id.row_installed_txt_app_name), text(confirm.getWindow().getDecorView(), R.id.dialog_conform_txt_header));
        // No intent may be started until the dialog's yes button is tapped.
        assertNull(shadowOf(screen).getNextStartedActivity());

        confirm.findViewById(R.id.dialog_conform_btn_yes).performClick();
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=com.example.user", store.getDataString());
        // Confirming must also close the dialog.
        assertFalse(confirm.isShowing());
    }

    @Test
    public void keepsOneBannerAndBackLeavesForAnyAdType() {
        ActivityController<InstalledAppsActivity> controller = oneBannerAfterAResume(InstalledAppsActivity.class);
        // with an ad type the screen does not know
        FastSave.getInstance().saveString(EUGeneralHelper.adtype, "");
        // Resuming again with the unknown type must leave the screen working, and back must still
        // finish it.
        InstalledAppsActivity screen = controller.pause().resume().get();
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }
}
