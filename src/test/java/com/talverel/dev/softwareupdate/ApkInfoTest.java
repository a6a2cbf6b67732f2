/*
 * Robolectric test of the ApkInfo screen for one package. It serves a store page from a local HTTP
 * server, points the screen at a fake installed package, and checks the facts shown. It then
 * checks the update label once the page has been fetched, and that the folding cell unfolds when
 * tapped.
 */
package com.talverel.dev.softwareupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ramotion.foldingcell.FoldingCell;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ApkInfoTest {

    private static String text(ApkInfo screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheAppsFactsAndTheStoresOtherVersion() throws Exception {
        // The store page names version 2.0 for the package, which is newer than the installed 1.0.
        HttpServer store = TestServer.store(Map.of("/com.example.app.html", TestServer.storePage("2.0")));
        try {
            // The screen takes its package from this static field, so the field is set before the
            // activity is built.
            EUGeneralHelper.selected_package_info = TestServer.install("com.example.app", "1.0", 0);
            ApkInfo screen = Robolectric.buildActivity(ApkInfo.class).setup().get();

            assertEquals("com.example.app label", text(screen, R.id.appname_tv));
            assertEquals("Version:1.0", text(screen, R.id.version_tv));
            assertEquals("Target Sdk Version: 30", text(screen, R.id.targetsdk_tv));
            assertEquals("Path: /data/app/com.example.app/base.apk", text(screen, R.id.path_tv));
            // Each permission is followed by a comma and a newline, the last one included.
            assertEquals("android.permission.INTERNET,\nandroid.permission.CAMERA,\n", text(screen, R.id.permition_tv));

            // The store fetch completes after setup returns, so the test waits for the label
            // instead of asserting at once.
            TestServer.idleUntil(() -> text(screen, R.id.update_tv).equals("Click to Update available: 2.0"));
            assertTrue(screen.findViewById(R.id.update_tv).isEnabled());

            FoldingCell cell = screen.findViewById(R.id.folding_cell);
            // Unfolding has not finished when the click returns, so the test waits for it.
            cell.performClick();
            TestServer.idleUntil(cell::isUnfolded);
        } finally {
            TestServer.stop(store);
        }
    }
}
