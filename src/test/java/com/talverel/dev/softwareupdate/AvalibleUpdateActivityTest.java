/*
 * Robolectric tests for AvalibleUpdateActivity against a local store set up through TestServer. An
 * installed app is listed only when its store page gives a different version, a tap opens ApkInfo,
 * and back starts HomePage when the screen came from a notification. The scan runs through
 * AvalibleUpdateTest's shared helpers, so both update screens go through the same steps. scanned()
 * watches EUGeneralHelper.counter to tell when a scan has finished before it reads the list.
 */
package com.talverel.dev.softwareupdate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AvalibleUpdateActivityTest {

    /**
     * Waits for counter to rise above zero and then fall back to zero, so a call made before the
     * scan starts cannot pass at once on the first zero. It returns the listed package names as a
     * set. The last assertion fails if any package is listed twice, because duplicates make the
     * set smaller than the adapter's count. A null adapter counts as an empty list.
     */
    private static Set<String> scanned(ActivityController<AvalibleUpdateActivity> screen) throws Exception {
        TestServer.idleUntil(() -> EUGeneralHelper.counter > 0);
        TestServer.idleUntil(() -> EUGeneralHelper.counter == 0);
        // the scan has ended and does not start over
        Thread.sleep(500);
        // After the sleep, a further second of main-looper work runs, so a scan restarted by
        // queued work would show in counter before it is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, EUGeneralHelper.counter);
        ListAdapter listed = ((ListView) screen.get().findViewById(R.id.applist)).getAdapter();
        Set<String> names = new HashSet<>();
        for (int i = 0; listed != null && i < listed.getCount(); i++) {
            names.add(((PackageInfo) listed.getItem(i)).packageName);
        }
        assertEquals(names.size(), listed == null ? 0 : listed.getCount());
        return names;
    }

    @Test
    public void listsTheAppsWhoseStoreVersionDiffersAndATapOpensApkInfo() throws Exception {
        // this app itself is not in the store
        HttpServer store = TestServer.store(Map.of(
                "/com.example.alpha.html", TestServer.storePage("2.0"),
                "/com.example.same.html", TestServer.storePage("1.0"),
                "/com.example.zeta.html", TestServer.storePage("3.0"),
                "/com.example.removed.html", TestServer.storePage("2.0")));
        try {
            TestServer.install("com.example.alpha", "1.0", 0);
            TestServer.install("com.example.same", "1.0", 0);
            TestServer.install("com.example.zeta", "1.0", 0);
            TestServer.install("com.example.removed", "1.0", 0);
            ActivityController<AvalibleUpdateActivity> screen = Robolectric.buildActivity(AvalibleUpdateActivity.class);
            // The screen resumes mid-scan and com.example.removed is uninstalled, so only alpha
            // and zeta should remain. same matches its store version, and removed is gone even
            // though its store page is newer.
            AvalibleUpdateTest.midScanResumeAndRemoval(screen);
            assertEquals(Set.of("com.example.alpha", "com.example.zeta"), scanned(screen));

            ListView list = screen.get().findViewById(R.id.applist);
            // Position 0 may be either app, so the selected package is compared with the adapter's
            // own first item and not with a fixed name.
            list.performItemClick(null, 0, 0);
            assertEquals(ApkInfo.class.getName(), shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());
            assertEquals(((PackageInfo) list.getAdapter().getItem(0)).packageName, EUGeneralHelper.selected_package_info.packageName);

            // back from the details screen, a new scan lists the same apps once
            screen.pause().resume();
            // Together with scanned()'s duplicate check, the set comparison shows that the second
            // scan does not add to the first list.
            assertEquals(Set.of("com.example.alpha", "com.example.zeta"), scanned(screen));

            // opened from a notification, back goes to the home screen
            EUGeneralHelper.is_come_from_notification = true;
            screen.get().onBackPressed();
            assertEquals(HomePage.class.getName(), shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // Runs even when an assertion above fails, so the server from this test does not
            // outlive it.
            TestServer.stop(store);
        }
    }

    @Test
    public void theDialogClosesWhenTheLastStoreAnswerComesBeforeTheLastProgress() throws Exception {
        // Reuses the shared dialog check, reading this activity's mProgressDialog field.
        AvalibleUpdateTest.dialogClosesAtTheScansEnd(AvalibleUpdateActivity.class, screen -> screen.mProgressDialog);
    }
}
