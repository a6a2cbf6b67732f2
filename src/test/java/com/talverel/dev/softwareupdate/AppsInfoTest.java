/*
 * Robolectric tests for the installed-apps list and the per-app details screen. setUp installs
 * three fake packages through the shadow package manager: a user app with permissions and one
 * component of each kind, a bare user app, and a system app. The tests open AllAppsActivity, tap a
 * row, and build AppDetailsActivity from the intent it started, then walk its tabs. Screens load
 * on AsyncTasks that setUp runs inline, so a short main-looper idle after each step delivers their
 * results. Further tests cover a system app, a package deleted between tap and open, and
 * GetPackageInfo on an unknown name.
 */
package com.talverel.dev.softwareupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.talverel.dev.softwareupdate.fragment.AppActivitiesFragment;
import com.talverel.dev.softwareupdate.fragment.AppPermissionsFragment;
import com.talverel.dev.softwareupdate.fragment.AppProvidersFragment;
import com.talverel.dev.softwareupdate.fragment.AppReceiversFragment;
import com.talverel.dev.softwareupdate.fragment.AppServicesFragment;
import com.talverel.dev.softwareupdate.fragment.DirectoriesFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppsInfoTest {

    /**
     * This is the application's own package manager, so the packages installed through its shadow
     * are the ones the screens list.
     */
    private final PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();

    @Before
    public void setUp() {
        // the screens' AsyncTasks run in place, so the looper holds their results
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Notes gets one component of each kind. Its two activities differ in exported flag and
        // orientation, so both outcomes of each column are checked.
        ActivityInfo main = component(new ActivityInfo(), "com.example.notes.MainActivity", true);
        main.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        ActivityInfo settings = component(new ActivityInfo(), "com.example.notes.SettingsActivity", false);
        settings.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        PackageInfo notes = install("com.example.notes", "Notes", 0);
        notes.requestedPermissions = new String[]{"android.permission.INTERNET", "android.permission.CAMERA"};
        notes.activities = new ActivityInfo[]{main, settings};
        notes.services = new ServiceInfo[]{component(new ServiceInfo(), "com.example.notes.SyncService", false)};
        notes.receivers = new ActivityInfo[]{component(new ActivityInfo(), "com.example.notes.BootReceiver", true)};
        ProviderInfo provider = component(new ProviderInfo(), "com.example.notes.NotesProvider", true);
        provider.authority = "com.example.notes.data";
        notes.providers = new ProviderInfo[]{provider};
        shadowOf(pm).installPackage(notes);
        // The lower-case label tests the case-blind sort. By plain char order "Notes" (N is 78)
        // would come before "alarm" (a is 97), yet the list shows alarm first.
        shadowOf(pm).installPackage(install("com.example.alarm", "alarm", 0));
        // FLAG_SYSTEM is what puts Dialer in the system tab instead of the installed one.
        shadowOf(pm).installPackage(install("com.android.dialer", "Dialer", ApplicationInfo.FLAG_SYSTEM));
    }

    /**
     * Builds, but does not install, a package with fixed versions, SDK levels and times, and with
     * paths derived from its name. The details assertions therefore follow from the name alone.
     * The icon is registered here, before the caller installs the info.
     */
    private PackageInfo install(String name, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.versionName = "2.1";
        info.versionCode = 21;
        info.firstInstallTime = 1700000000000L;
        // The two times differ, so swapped installed-on and last-update fields would not go
        // unnoticed.
        info.lastUpdateTime = 1710000000000L;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        info.applicationInfo.minSdkVersion = 24;
        info.applicationInfo.targetSdkVersion = 34;
        info.applicationInfo.compileSdkVersion = 35;
        info.applicationInfo.sourceDir = "/data/app/" + name + "/base.apk";
        info.applicationInfo.publicSourceDir = info.applicationInfo.sourceDir;
        info.applicationInfo.nativeLibraryDir = "/data/app/" + name + "/lib";
        info.applicationInfo.dataDir = "/data/data/" + name;
        info.applicationInfo.deviceProtectedDataDir = "/data/user_de/0/" + name;
        shadowOf(pm).setApplicationIcon(name, new ColorDrawable(0xFF00897B));
        return info;
    }

    /**
     * Every component is stamped with the notes package, since only notes carries components.
     */
    private <T extends ComponentInfo> T component(T info, String name, boolean exported) {
        info.name = name;
        info.packageName = "com.example.notes";
        info.exported = exported;
        return info;
    }

    /**
     * Runs the main-looper work due within 100 simulated milliseconds. With AsyncTasks inline,
     * this delivers their posted results.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    // the text of the TextView with this id in each row shown
    private static List<String> rows(RecyclerView rv, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView txt = rv.getChildAt(i).findViewById(id);
            // Rows whose text view is not VISIBLE are skipped, and only rows the RecyclerView
            // holds as children are read.
            if (txt.getVisibility() == View.VISIBLE) texts.add(txt.getText().toString());
        }
        return texts;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private AllAppsActivity openList() {
        AllAppsActivity list = Robolectric.buildActivity(AllAppsActivity.class).setup().get();
        idle();
        return list;
    }

    private AppDetailsActivity openDetails(AllAppsActivity list, RecyclerView rv, String name) {
        // The row is found by its shown name among the laid-out children, then tapped on its main
        // layout.
        int i = rows(rv, R.id.row_apps_txt_app_name).indexOf(name);
        rv.getChildAt(i).findViewById(R.id.row_apps_rel_main).performClick();
        // Robolectric records the start instead of launching it. The details screen is built from
        // that recorded intent, so it gets exactly what the list put in it.
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(AppDetailsActivity.class.getName(), next.getComponent().getClassName());
        AppDetailsActivity details = Robolectric.buildActivity(AppDetailsActivity.class, next).setup().get();
        idle();
        return details;
    }

    // selects the tab and returns the view of the page's fragment
    private static View tab(AppDetailsActivity details, int position, Class<? extends Fragment> type) {
        ((TabLayout) details.findViewById(R.id.app_tools_tab_layout)).getTabAt(position).select();
        idle();
        // The first attached fragment of the requested class is taken as that tab's page.
        for (Fragment fragment : details.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return fragment.getView();
        }
        // Reaching this means selecting the tab attached no fragment of that class.
        throw new AssertionError("no page " + type.getSimpleName());
    }

    @Test
    public void listShowsUserAndSystemAppsInTheirTabsAndTheButtonsSwitch() {
        AllAppsActivity list = openList();
        RecyclerView installed = list.findViewById(R.id.all_apps_rv_installed_apps);
        RecyclerView system = list.findViewById(R.id.all_apps_rv_system_apps);

        // sorted by name whatever the case; the app itself is a user app too
        assertEquals(Arrays.asList("alarm", "Notes", "Software Update"), rows(installed, R.id.row_apps_txt_app_name));
        // Packages follow the same order as the names, so each row's name and package belong
        // together. The app under test appears because it is installed too.
        assertEquals(Arrays.asList("com.example.alarm", "com.example.notes", "com.talverel.dev.softwareupdate"),
                rows(installed, R.id.row_apps_txt_app_package));
        // The first row's icon is the ColorDrawable that install registered, so icons come from
        // the package manager.
        assertTrue(((ImageView) installed.getChildAt(0).findViewById(R.id.row_apps_img_icon)).getDrawable() instanceof ColorDrawable);
        // Visibility is checked on the RecyclerViews' parents, the containers the two tab buttons
        // show and hide.
        assertEquals(View.VISIBLE, ((View) installed.getParent()).getVisibility());
        assertEquals(View.GONE, ((View) system.getParent()).getVisibility());

        // The idle after the switch lets the system list finish before its rows are read.
        list.findViewById(R.id.all_apps_rel_system_apps).performClick();
        idle();
        assertEquals(Arrays.asList("Dialer"), rows(system, R.id.row_apps_txt_app_name));
        assertEquals(View.GONE, ((View) installed.getParent()).getVisibility());
        assertEquals(View.VISIBLE, ((View) system.getParent()).getVisibility());
        // The selected tab is marked by its text colour and by a visible highlight line; the other
        // tab's line becomes INVISIBLE.
        assertEquals(list.getColor(R.color.category_selected_text_color),
                ((TextView) list.findViewById(R.id.all_apps_txt_system_apps)).getCurrentTextColor());
        assertEquals(View.VISIBLE, list.findViewById(R.id.all_apps_hl_system_apps).getVisibility());
        assertEquals(View.INVISIBLE, list.findViewById(R.id.all_apps_hl_installed_apps).getVisibility());

        list.findViewById(R.id.all_apps_rel_installed_apps).performClick();
        // Switching back is checked without an idle, so the visibility change happens within the
        // click itself.
        assertEquals(View.VISIBLE, ((View) installed.getParent()).getVisibility());

        // no interstitial to show here: back leaves the list
        list.onBackPressed();
        assertTrue(list.isFinishing());
    }

    @Test
    public void tapOpensDetailsWhoseTabsShowThatPackage() {
        AllAppsActivity list = openList();
        AppDetailsActivity details = openDetails(list, list.findViewById(R.id.all_apps_rv_installed_apps), "Notes");

        View basic = details.getWindow().getDecorView();
        assertEquals("Notes", text(basic, R.id.toolbar_title));
        // There are seven tabs in order: basic info at 0, then permissions, activities, services,
        // receivers and providers at 1 to 5, and directories at 6.
        assertEquals(7, ((TabLayout) details.findViewById(R.id.app_tools_tab_layout)).getTabCount());
        assertEquals("Notes", text(basic, R.id.basic_txt_app_name));
        assertEquals("com.example.notes", text(basic, R.id.basic_txt_package_name));
        // The expected dates go through the app's own formatter, so the check holds in any locale
        // or time zone.
        assertEquals(EUGeneralClass.setDateFormat(1700000000000L), text(basic, R.id.basic_txt_installed_on));
        assertEquals(EUGeneralClass.setDateFormat(1710000000000L), text(basic, R.id.basic_txt_last_update_on));
        assertEquals("21", text(basic, R.id.basic_txt_version_code));
        assertEquals("2.1", text(basic, R.id.basic_txt_version_name));
        assertEquals("24", text(basic, R.id.basic_txt_min_sdk_support));
        assertEquals("34", text(basic, R.id.basic_txt_target_sdk_support));
        assertEquals("35", text(basic, R.id.basic_txt_compiled_sdk_version));
        assertEquals("/data/app/com.example.notes/base.apk", text(basic, R.id.basic_txt_app_path));

        // Every list page reuses the permissions_rv_data id for its RecyclerView, so each one is
        // looked up inside its own fragment's view.
        RecyclerView rv = tab(details, 1, AppPermissionsFragment.class).findViewById(R.id.permissions_rv_data);
        assertEquals(Arrays.asList("android.permission.INTERNET", "android.permission.CAMERA"), rows(rv, R.id.row_permissions_txt_name));
        // Numbering is one-based, with a trailing dot.
        assertEquals(Arrays.asList("1.", "2."), rows(rv, R.id.row_permissions_txt_no));

        rv = tab(details, 2, AppActivitiesFragment.class).findViewById(R.id.permissions_rv_data);
        assertEquals(Arrays.asList("com.example.notes.MainActivity", "com.example.notes.SettingsActivity"), rows(rv, R.id.row_activities_txt_name));
        // The exported and orientation labels follow the declared order of the activities: main is
        // exported and portrait, settings is neither.
        assertEquals(Arrays.asList("Exported : True", "Exported : False"), rows(rv, R.id.row_activities_txt_exported));
        assertEquals(Arrays.asList("Orientation : Portrait", "Orientation : Landscape"), rows(rv, R.id.row_activities_txt_orientation));

        rv = tab(details, 3, AppServicesFragment.class).findViewById(R.id.permissions_rv_data);
        assertEquals(Arrays.asList("com.example.notes.SyncService"), rows(rv, R.id.row_services_txt_name));
        assertEquals(Arrays.asList("Exported : False"), rows(rv, R.id.row_services_txt_exported));

        rv = tab(details, 4, AppReceiversFragment.class).findViewById(R.id.permissions_rv_data);
        assertEquals(Arrays.asList("com.example.notes.BootReceiver"), rows(rv, R.id.row_receivers_txt_name));
        assertEquals(Arrays.asList("Exported : True"), rows(rv, R.id.row_receivers_txt_exported));

        rv = tab(details, 5, AppProvidersFragment.class).findViewById(R.id.permissions_rv_data);
        assertEquals(Arrays.asList("com.example.notes.NotesProvider"), rows(rv, R.id.row_providers_txt_name));
        assertEquals(Arrays.asList("Exported : True"), rows(rv, R.id.row_providers_txt_exported));

        ((TabLayout) details.findViewById(R.id.app_tools_tab_layout)).getTabAt(6).select();
        idle();
        View dirs = details.getWindow().getDecorView();
        assertEquals("/data/data/com.example.notes", text(dirs, R.id.directory_info_txt_data_directory));
        assertEquals("/data/app/com.example.notes/base.apk", text(dirs, R.id.directory_info_txt_source_dir));
        assertEquals("/data/app/com.example.notes/base.apk", text(dirs, R.id.directory_info_txt_public_src_dir));
        assertEquals("/data/app/com.example.notes/lib", text(dirs, R.id.directory_info_txt_native_dir));
        assertEquals("/data/user_de/0/com.example.notes", text(dirs, R.id.directory_info_txt_protected_data_dir));
    }

    @Test
    public void systemAppOpensItsOwnDetailsAndEmptyListsShowTheirNoText() {
        AllAppsActivity list = openList();
        list.findViewById(R.id.all_apps_rel_system_apps).performClick();
        // The system list is shown first so that one of its rows can be tapped.
        idle();
        AppDetailsActivity details = openDetails(list, list.findViewById(R.id.all_apps_rv_system_apps), "Dialer");
        assertEquals("Dialer", text(details.getWindow().getDecorView(), R.id.toolbar_title));
        assertEquals("com.android.dialer", text(details.getWindow().getDecorView(), R.id.basic_txt_package_name));
        // Dialer declares no permissions or components, so every list page shows its empty text.
        listPagesAreEmpty(details);
    }

    @Test
    public void aPackageRemovedBeforeItsDetailsOpenLeavesThePagesEmpty() {
        AllAppsActivity list = openList();
        RecyclerView rv = list.findViewById(R.id.all_apps_rv_installed_apps);
        // The tap is recorded before the package is deleted, so the details screen opens for a
        // name that no longer resolves.
        rv.getChildAt(rows(rv, R.id.row_apps_txt_app_name).indexOf("Notes")).findViewById(R.id.row_apps_rel_main).performClick();
        shadowOf(pm).deletePackage("com.example.notes");
        AppDetailsActivity details = Robolectric.buildActivity(AppDetailsActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        idle();
        // The title still reads Notes, so it comes from the intent, while the fields read from the
        // package manager stay empty.
        assertEquals("Notes", text(details.getWindow().getDecorView(), R.id.toolbar_title));
        assertEquals("", text(details.getWindow().getDecorView(), R.id.basic_txt_package_name));
        listPagesAreEmpty(details);
        assertEquals("", text(tab(details, 6, DirectoriesFragment.class), R.id.directory_info_txt_protected_data_dir));
    }

    private static void listPagesAreEmpty(AppDetailsActivity details) {
        // Each row holds the tab position, the page's fragment class and the text its empty list
        // shows.
        Object[][] pages = {{1, AppPermissionsFragment.class, "No permissions"}, {2, AppActivitiesFragment.class, "No activities"},
                {3, AppServicesFragment.class, "No services"}, {4, AppReceiversFragment.class, "No receivers"},
                {5, AppProvidersFragment.class, "No providers"}};
        for (Object[] page : pages) {
            @SuppressWarnings("unchecked")
            View view = tab(details, (Integer) page[0], (Class<? extends Fragment>) page[1]);
            TextView no_data = view.findViewById(R.id.permissions_txt_no_data);
            assertEquals(page[2], no_data.getText().toString());
            assertEquals(View.VISIBLE, no_data.getVisibility());
            // Zero children confirms that no rows were bound, not just that the empty text is
            // visible.
            assertEquals(0, ((ViewGroup) view.findViewById(R.id.permissions_rv_data)).getChildCount());
        }
    }

    @Test
    public void anUnknownPackageHasNoInfo() {
        // GetPackageInfo returns null for a name that is not installed, rather than throwing.
        assertEquals("com.example.notes", AppConstants.GetPackageInfo(pm, "com.example.notes").packageName);
        assertNull(AppConstants.GetPackageInfo(pm, "com.example.removed"));
    }
}
