/*
 * Tests the update-check screen against the local test store. The screen scans installed packages,
 * fetches each one's store page and lists those whose store version differs from the installed
 * one. open builds the activity and waits for the latest dialog, the scan's progress dialog, to
 * close; listed reads package names from the list adapter and sorts them, so assertions do not
 * depend on scan order. The tests cover cached results, refresh with a progress dialog that can be
 * hidden, a store that cannot be reached, back navigation after a notification, and opening app
 * details from a row.
 */
package com.talverel.dev.softwareupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.sun.net.httpserver.HttpServer;
import com.talverel.dev.softwareupdate.classes.UpdateRequireAppsClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerActivityTest {

    /** Opens the screen as the notification does and waits until its scan, if one runs, has ended. */
    private static UpdateCheckerActivity open() throws Exception {
        UpdateCheckerActivity screen = Robolectric.buildActivity(UpdateCheckerActivity.class).setup().get();
        waitForScan();
        return screen;
    }

    private static void waitForScan() throws Exception {
        Dialog progress = ShadowDialog.getLatestDialog();
        // With no dialog shown, progress is null and the wait ends at once; otherwise the looper
        // is pumped until the dialog closes, for at most ten seconds.
        TestServer.idleUntil(() -> progress == null || !progress.isShowing());
    }

    private static List<String> listed(UpdateCheckerActivity screen) {
        ListAdapter adapter = ((ListView) screen.findViewById(R.id.applist)).getAdapter();
        List<String> packages = new ArrayList<>();
        // A missing adapter reads as an empty list.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            packages.add(((UpdateRequireAppsClass) adapter.getItem(i)).app_package);
        }
        // sort(null) uses natural String order.
        packages.sort(null);
        return packages;
    }

    @Test
    public void listsTheAppsWhoseStoreVersionDiffersCachesThemAndRefreshScansAgain() throws Exception {
        // this app itself and com.example.unknown are not in the store; the last app scanned has an update
        Map<String, String> pages = new HashMap<>(Map.of(
                "/com.example.newer.html", TestServer.storePage("2.0"),
                "/com.example.same.html", TestServer.storePage("1.0")));
        HttpServer store = TestServer.store(pages);
        try {
            // same matches its store page, unknown gets a 404, and newer has 2.0 in the store
            // against 1.0 installed.
            TestServer.install("com.example.same", "1.0", 0);
            TestServer.install("com.example.unknown", "1.0", 0);
            TestServer.install("com.example.newer", "1.0", 0);

            UpdateCheckerActivity screen = open();
            // Only newer is listed: same matches, while unknown and this app get 404s and are left
            // out.
            assertEquals(List.of("com.example.newer"), listed(screen));
            View row = ((ListView) screen.findViewById(R.id.applist)).getAdapter().getView(0, null, null);
            assertEquals("com.example.newer label", ((TextView) row.findViewById(R.id.row_update_txt_app_name)).getText().toString());
            assertEquals("Version:1.0", ((TextView) row.findViewById(R.id.row_update_txt_app_version)).getText().toString());
            assertEquals("Check Update", ((TextView) row.findViewById(R.id.row_update_txt_app_update)).getText().toString());
            assertEquals(View.GONE, screen.findViewById(R.id.txt_nodata).getVisibility());

            // refresh after the finished scan scans again
            pages.put("/com.example.same.html", TestServer.storePage("1.1"));
            screen.findViewById(R.id.update_rel_refresh).performClick();
            // "Hide" turns the progress dialog into the small indicator, a tap on which brings it back
            Dialog progress = ShadowDialog.getLatestDialog();
            assertEquals("Checking for App Update", ((TextView) progress.findViewById(R.id.dialog_progress_txt_header)).getText().toString());
            progress.findViewById(R.id.dialog_progress_btn_hide).performClick();
            assertFalse(progress.isShowing());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.av_loading).getVisibility());
            screen.findViewById(R.id.av_loading).performClick();
            assertTrue(progress.isShowing());
            waitForScan();
            // The count reaches 4/4: the three installed test packages and this app itself.
            assertEquals("4/4", ((TextView) progress.findViewById(R.id.dialog_progress_txt_count)).getText().toString());
            // same now has 1.1 in the store against 1.0 installed, so the new scan lists it too.
            assertEquals(List.of("com.example.newer", "com.example.same"), listed(screen));

            // the next open shows the cached list, without scanning
            pages.put("/com.example.newer.html", TestServer.storePage("1.0"));
            assertEquals(List.of("com.example.newer", "com.example.same"), listed(open()));
        } finally {
            TestServer.stop(store);
        }
    }

    @Test
    public void aStoreErrorLeavesTheAppOutAndTheScanFinishes() throws Exception {
        // A server is started only to get a free port, then stopped, so every request to that
        // address fails to connect; stop clears the property, so it is set again by hand.
        HttpServer gone = TestServer.store(Map.of());
        String address = TestServer.url(gone);
        TestServer.stop(gone);
        System.setProperty("softwareupdate.store.url", address);
        try {
            TestServer.install("com.example.newer", "1.0", 0);
            UpdateCheckerActivity screen = open();
            // open returned, so the progress dialog closed; the failed app is left out and the
            // no-data text shows.
            assertEquals(List.of(), listed(screen));
            assertEquals(View.VISIBLE, screen.findViewById(R.id.txt_nodata).getVisibility());
        } finally {
            System.clearProperty("softwareupdate.store.url");
        }
    }

    @Test
    public void openedFromTheNotificationBackGoesHome() throws Exception {
        HttpServer store = TestServer.store(Map.of());
        try {
            // Clearing home_activity and setting the notification flag put the screen in its
            // opened-from-notification state; back then finishes it and resets the flag.
            HomePage.home_activity = null;
            EUGeneralHelper.is_come_from_notification = true;
            UpdateCheckerActivity screen = open();
            screen.onBackPressed();
            assertTrue(screen.isFinishing());
            assertFalse(EUGeneralHelper.is_come_from_notification);
        } finally {
            TestServer.stop(store);
        }
    }

    @Test
    public void aTapOnARowOpensApkInfoForThatApp() throws Exception {
        HttpServer store = TestServer.store(Map.of("/com.example.newer.html", TestServer.storePage("2.0")));
        try {
            TestServer.install("com.example.newer", "1.0", 0);
            FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", true);
            // The controller is kept so the same instance can be paused and resumed later.
            ActivityController<UpdateCheckerActivity> controller = Robolectric.buildActivity(UpdateCheckerActivity.class).setup();
            waitForScan();
            UpdateCheckerActivity screen = controller.get();
            ((ListView) screen.findViewById(R.id.applist)).performItemClick(null, 0, 0);

            assertEquals(ApkInfo.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            // The tap leaves the package's info in a static helper field for ApkInfo; its
            // requested permissions come from install's fixed list.
            assertEquals("com.example.newer", EUGeneralHelper.selected_package_info.packageName);
            assertNotNull(EUGeneralHelper.selected_package_info.requestedPermissions);
            // back from the details, the screen keeps one banner
            controller.pause().resume();
            assertEquals(1, ((ViewGroup) screen.findViewById(R.id.ad_layout)).getChildCount());
        } finally {
            TestServer.stop(store);
        }
    }
}
