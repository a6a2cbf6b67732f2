/*
 * Robolectric tests for the AvalibleUpdate screen, plus two static helpers that
 * AvalibleUpdateActivityTest also calls. midScanResumeAndRemoval sets TestServer.hold to a latch
 * before setup, so the scan is still in progress while the screen is paused, resumed and a package
 * removed, and then releases it. dialogClosesAtTheScansEnd queues AsyncTask work without running
 * it, so the scan finishes before any progress task, and then checks the dialog. The tests share
 * state through static fields of EUGeneralHelper, TestServer and HomePage.
 */
package com.talverel.dev.softwareupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.function.Function;

@RunWith(RobolectricTestRunner.class)
public class AvalibleUpdateTest {

    @Test
    public void listsTheAppsWhoseStoreVersionDiffersAndATapOpensApkInfo() throws Exception {
        // this app itself is not in the store
        HttpServer store = TestServer.store(Map.of(
                "/com.example.newer.html", TestServer.storePage("2.0"),
                "/com.example.same.html", TestServer.storePage("1.0"),
                "/com.example.removed.html", TestServer.storePage("2.0")));
        try {
            TestServer.install("com.example.newer", "1.0", 0);
            TestServer.install("com.example.same", "1.0", 0);
            TestServer.install("com.example.removed", "1.0", 0);
            AvalibleUpdate screen = midScanResumeAndRemoval(Robolectric.buildActivity(AvalibleUpdate.class));

            // Only the fall to zero is awaited here, because midScanResumeAndRemoval has already
            // asserted that counter was above zero.
            TestServer.idleUntil(() -> EUGeneralHelper.counter == 0);
            // the scan has ended and does not start over
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(0, EUGeneralHelper.counter);

            ListView list = screen.findViewById(R.id.applist);
            // Of the three installed apps only newer should remain: same matches its store page
            // and removed was uninstalled mid-scan.
            assertEquals(1, list.getAdapter().getCount());
            assertEquals("com.example.newer", ((PackageInfo) list.getAdapter().getItem(0)).packageName);
            // With one app listed, the notext view must be GONE.
            assertEquals(View.GONE, screen.findViewById(R.id.notext).getVisibility());

            list.performItemClick(null, 0, 0);
            assertEquals(ApkInfo.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
            assertEquals("com.example.newer", EUGeneralHelper.selected_package_info.packageName);
        } finally {
            TestServer.stop(store);
        }
    }

    // the screen comes back while its scan waits for the store's first answer, then
    // com.example.removed is uninstalled
    static <T extends Activity> T midScanResumeAndRemoval(ActivityController<T> screen) {
        // Set before setup, so the latch is already in place when the scan makes its first store
        // request.
        TestServer.hold = new CountDownLatch(1);
        try {
            screen.setup();
            // A counter above zero shows that setup started a scan and that it has not finished.
            assertTrue(EUGeneralHelper.counter > 0);
            screen.pause().resume();
            // The package is removed before the hold is released, so the final list must leave it
            // out even though the scan began with it installed.
            shadowOf(screen.get().getPackageManager()).deletePackage("com.example.removed");
        } finally {
            // Released in finally, so a failed assertion above cannot leave the held request
            // waiting. The field is then cleared for later calls.
            TestServer.hold.countDown();
            TestServer.hold = null;
        }
        return screen.get();
    }

    @Test
    public void theDialogClosesWhenTheLastStoreAnswerComesBeforeTheLastProgress() throws Exception {
        dialogClosesAtTheScansEnd(AvalibleUpdate.class, screen -> screen.mProgressDialog);
    }

    // The progress tasks wait until the scan has ended; the scan's end closes the dialog
    static <T extends Activity> void dialogClosesAtTheScansEnd(Class<T> type, Function<T, ProgressDialog> dialog) throws Exception {
        // No pages are registered, so the lookup for com.example.unpublished finds no store page.
        HttpServer store = TestServer.store(Map.of());
        List<Runnable> progress = new ArrayList<>();
        // Each AsyncTask submitted after this is only added to the list and never run, which holds
        // back the progress tasks.
        ShadowPausedAsyncTask.overrideExecutor(progress::add);
        try {
            TestServer.install("com.example.unpublished", "1.0", 0);
            T screen = Robolectric.buildActivity(type).setup().get();
            // counter reaching zero marks the scan's end. The dialog must already be closed while
            // the progress tasks are still queued.
            TestServer.idleUntil(() -> EUGeneralHelper.counter == 0);
            assertFalse(dialog.apply(screen).isShowing());
        } finally {
            TestServer.stop(store);
        }
    }
}
