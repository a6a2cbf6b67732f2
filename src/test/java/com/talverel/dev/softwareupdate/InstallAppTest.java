/*
 * Robolectric tests for InstallApp, a list screen driven by the same HomePage.click modes.
 * listed() reads package names from the applist adapter and is also used by
 * InstallAppActivityTest. In user mode a tap opens ApkInfo and stores the chosen package in the
 * AppData application object. In uninstall mode a tap starts the system uninstaller for a result.
 */
package com.talverel.dev.softwareupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InstallAppTest {

    @Before
    public void installApps() {
        TestServer.install("com.example.user", "1.0", 0);
        TestServer.install("com.example.system", "1.0", ApplicationInfo.FLAG_SYSTEM);
    }

    /**
     * Sets the static mode, then builds and sets up the screen that reads it.
     */
    private static InstallApp open(int mode) {
        HomePage.click = mode;
        return Robolectric.buildActivity(InstallApp.class).setup().get();
    }

    /**
     * Expects an applist ListView with an adapter set whose items are PackageInfo; otherwise the
     * casts or calls throw. Names come back in adapter order.
     */
    static List<String> listed(Activity screen) {
        ListView list = screen.findViewById(R.id.applist);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((PackageInfo) list.getAdapter().getItem(i)).packageName);
        }
        return names;
    }

    @Test
    public void userAndSystemModesListTheirAppsAndATapOpensApkInfo() {
        List<String> system = listed(open(2));
        assertTrue(system.contains("com.example.system"));
        assertFalse(system.contains("com.example.user"));

        InstallApp screen = open(1);
        List<String> user = listed(screen);
        assertTrue(user.contains("com.example.user"));
        assertFalse(user.contains("com.example.system"));

        ListView list = screen.findViewById(R.id.applist);
        list.performItemClick(null, user.indexOf("com.example.user"), 0);
        assertEquals(ApkInfo.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The selection is read from the application object, which must be an AppData for the cast
        // to hold.
        assertEquals("com.example.user", ((AppData) screen.getApplication()).getPackageInfo().packageName);
    }

    @Test
    public void uninstallModeListsAllAppsAndAsksTheSystemToUninstall() {
        InstallApp screen = open(3);
        List<String> all = listed(screen);
        assertTrue(all.contains("com.example.user") && all.contains("com.example.system"));

        ListView list = screen.findViewById(R.id.applist);
        list.performItemClick(null, all.indexOf("com.example.user"), 0);
        ShadowActivity.IntentForResult uninstall = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.intent.getAction());
        assertEquals("package:com.example.user", uninstall.intent.getDataString());
        // The uninstaller must be started with request code 1.
        assertEquals(1, uninstall.requestCode);
    }
}
