/*
 * Robolectric tests for InstallAppActivity, whose list depends on the static HomePage.click set
 * before the screen is built. Mode 1 lists user apps and mode 2 system apps; mode 3 lists both and
 * uninstalls on tap. Before each test three packages are installed: a user app, a system app and
 * one with no version name. List contents are read with InstallAppTest.listed. The last test
 * checks that ApkManagerActivity's tiles start the uninstall, backup and backup-list screens.
 */
package com.talverel.dev.softwareupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.widget.ListView;

import com.talverel.dev.softwareupdate.appbackuprestore.model.AppBackupActivity;
import com.talverel.dev.softwareupdate.appbackuprestore.model.BackupAppsListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InstallAppActivityTest {

    @Before
    public void installApps() {
        TestServer.install("com.example.user", "1.0", 0);
        TestServer.install("com.example.system", "1.0", ApplicationInfo.FLAG_SYSTEM);
        // A null version name must not keep the app out of the user list.
        TestServer.install("com.example.unversioned", null, 0);
    }

    private static InstallAppActivity open(int mode) {
        // Set before setup, because each test checks the list straight after setup with no further
        // step.
        HomePage.click = mode;
        return Robolectric.buildActivity(InstallAppActivity.class).setup().get();
    }

    private static void tap(InstallAppActivity screen, String package_name) {
        ListView list = screen.findViewById(R.id.applist);
        // Clicks at the package's position in the adapter, so the test does not depend on list
        // order.
        list.performItemClick(null, InstallAppTest.listed(screen).indexOf(package_name), 0);
    }

    @Test
    public void userAndSystemModesListTheirAppsAndATapOpensApkInfo() {
        List<String> system = InstallAppTest.listed(open(2));
        assertTrue(system.contains("com.example.system"));
        assertFalse(system.contains("com.example.user"));

        InstallAppActivity screen = open(1);
        List<String> user = InstallAppTest.listed(screen);
        assertTrue(user.contains("com.example.user") && user.contains("com.example.unversioned"));
        assertFalse(user.contains("com.example.system"));

        tap(screen, "com.example.user");
        assertEquals(ApkInfo.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("com.example.user", EUGeneralHelper.selected_package_info.packageName);
    }

    @Test
    public void uninstallModeListsAllAppsUninstallsOnTapAndReloadsAfterwards() {
        InstallAppActivity screen = open(3);
        List<String> all = InstallAppTest.listed(screen);
        assertTrue(all.contains("com.example.user") && all.contains("com.example.system"));

        tap(screen, "com.example.user");
        // Uninstall is started for a result, with the package given as a package: URI.
        ShadowActivity.IntentForResult uninstall = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.intent.getAction());
        assertEquals("package:com.example.user", uninstall.intent.getDataString());

        // the uninstaller answers: the screen starts over with the list read again
        shadowOf(screen).receiveResult(uninstall.intent, Activity.RESULT_OK, null);
        // The restart is an explicit intent to the same class, and the old instance must be
        // finishing.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(InstallAppActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void apkManagerTilesOpenUninstallBackupAndBackupList() {
        ApkManagerActivity hub = Robolectric.buildActivity(ApkManagerActivity.class).setup().get();
        int[] tiles = {R.id.img_uninstall_app, R.id.img_appbackup, R.id.img_backuplist};
        Class<?>[] screens = {InstallAppActivity.class, AppBackupActivity.class, BackupAppsListActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            // Reset to 1 before each tap, so the value 3 seen after the first tile can only have
            // been set by that tile.
            HomePage.click = 1;
            hub.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
            if (i == 0) {
                assertEquals(3, HomePage.click);
            }
        }
    }
}
