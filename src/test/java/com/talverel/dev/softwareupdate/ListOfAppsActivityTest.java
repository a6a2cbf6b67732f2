/*
 * Checks ListOfAppsActivity's two tabs with one user package and one system package installed.
 * page selects a tab and shown waits for that page's list to have rows. The first test checks that
 * each page holds only its kind of app, that the toolbar title follows the tab, and that a row tap
 * starts ApkInfo with the tapped package left in EUGeneralHelper.selected_package_info. The second
 * test picks the system tab before the activity starts, and again after the page's view is torn
 * down and rebuilt on the same fragment.
 */
package com.talverel.dev.softwareupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.talverel.dev.softwareupdate.fragment.SystemAppsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ListOfAppsActivityTest {

    // the list of the tab's page, once its rows are shown
    private static RecyclerView page(ListOfAppsActivity screen, int position) throws Exception {
        ((TabLayout) screen.findViewById(R.id.apps_tab_layout)).getTabAt(position).select();
        // Takes the fragment at the tab's index, so it relies on the fragment manager listing the
        // pages in tab order.
        return shown(screen.getSupportFragmentManager().getFragments().get(position));
    }

    private static RecyclerView shown(Fragment fragment) throws Exception {
        // Reads the fragment's current view on each call, so after a rebuild it finds the new list
        // rather than the dropped one.
        RecyclerView rv = fragment.getView().findViewById(R.id.apps_recyclerview);
        // Waits until the list has at least one child view, so the adapter's rows are laid out.
        // Any main-looper task due in the next 100 ms of fake time is then run too.
        TestServer.idleUntil(() -> rv.getChildCount() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return rv;
    }

    @Test
    public void tabsShowInstalledAndSystemAppsAndATapOpensApkInfo() throws Exception {
        InstalledAppsActivityTest.installDated("com.example.user", 0);
        InstalledAppsActivityTest.installDated("com.example.system", ApplicationInfo.FLAG_SYSTEM);
        HomePage.click = 0;
        ListOfAppsActivity screen = InstalledAppsActivityTest.oneBannerAfterAResume(ListOfAppsActivity.class).get();

        RecyclerView installed = page(screen, 0);
        assertNull(InstalledAppsActivityTest.row(installed, R.id.app_row_txt_app_package, "com.example.system"));
        View row = InstalledAppsActivityTest.row(installed, R.id.app_row_txt_app_package, "com.example.user");
        assertEquals("2.1", InstalledAppsActivityTest.text(row, R.id.app_row_txt_app_version));

        RecyclerView system = page(screen, 1);
        assertEquals("System Apps", InstalledAppsActivityTest.text(screen.getWindow().getDecorView(), R.id.toolbar_title));
        assertNull(InstalledAppsActivityTest.row(system, R.id.app_row_txt_app_package, "com.example.user"));
        assertNotNull(InstalledAppsActivityTest.row(system, R.id.app_row_txt_app_package, "com.example.system"));

        // This row came from the installed page's list before the switch to the system tab, so the
        // tap still targets the user app.
        row.findViewById(R.id.app_row_rel_main).performClick();
        assertEquals(ApkInfo.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The tap must also leave the tapped package in the static selected_package_info for the
        // started screen to use.
        assertEquals("com.example.user", EUGeneralHelper.selected_package_info.packageName);
    }

    @Test
    public void theSystemTabLoadsWhenChosenBeforeItsPageExistsAndAfterItsViewIsRebuilt() throws Exception {
        InstalledAppsActivityTest.installDated("com.example.system", ApplicationInfo.FLAG_SYSTEM);
        ActivityController<ListOfAppsActivity> controller = Robolectric.buildActivity(ListOfAppsActivity.class).create();
        ((TabLayout) controller.get().findViewById(R.id.apps_tab_layout)).getTabAt(1).select();
        FragmentManager fragments = controller.start().resume().visible().get().getSupportFragmentManager();
        Fragment page = null;
        // Found by type instead of by tab position; if several match, the last one wins.
        for (Fragment fragment : fragments.getFragments()) {
            if (fragment instanceof SystemAppsFragment) page = fragment;
        }
        assertNotNull(InstalledAppsActivityTest.row(shown(page), R.id.app_row_txt_app_package, "com.example.system"));

        // the page's view is dropped and built again on the same fragment
        fragments.beginTransaction().detach(page).commitNow();
        fragments.beginTransaction().attach(page).commitNow();
        // shown calls getView again, so the rows checked are those of the rebuilt view.
        RecyclerView system = shown(page);
        assertNotNull(InstalledAppsActivityTest.row(system, R.id.app_row_txt_app_package, "com.example.system"));
    }
}
