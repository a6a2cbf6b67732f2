/*
 * Tests the app-backup screens with real files. installApps registers three packages, each with a
 * small APK in a temporary folder whose content names the package, so a backup can be compared
 * byte for byte. AsyncTask work runs inline through Robolectric's executor override, and the main
 * looper is idled after each action so that dialogs and list refreshes have appeared before any
 * assertion. The tests cover listing and ordering user apps, single and multi-row backup, failure
 * reporting, search filtering, the check-all toggle in selection mode, the rule for whether a
 * backup exists, and the backup-file list with restore through the package installer.
 */
package com.talverel.dev.softwareupdate.appbackuprestore.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.talverel.dev.softwareupdate.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppBackupActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void installApps() throws Exception {
        // The inline executor runs AsyncTask background work on the calling thread, so after a
        // click and an idle the backup has finished.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        // alpha is lower case and Beta capitalised: a plain ordinal sort would put Beta first,
        // since 'B' sorts before 'a', so the order check below catches that.
        install("com.example.beta", "Beta", "2.0", false);
        install("com.example.alpha", "alpha", "1.5", false);
        // Flagged FLAG_SYSTEM, so it must not appear in the backup list.
        install("com.example.system", "System Tool", "9", true);
    }

    private void install(String pkg, String label, String version, boolean system) throws Exception {
        File apk = tmp.newFile(pkg + ".apk");
        // These bytes are what a backup copy is compared against.
        Files.write(apk.toPath(), ("apk of " + pkg).getBytes());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = version;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // nonLocalizedLabel gives a label without resources; the backup file name joins this label
        // and the version, as in Beta_2.0.apk.
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        // Both paths point at the temporary file, so deleting it makes the copy fail.
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private AppBackupActivity start() {
        AppBackupActivity activity = Robolectric.buildActivity(AppBackupActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private List<String> names(BackupListAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(adapter.getItem(i).getApp_name());
        }
        return names;
    }

    private int position(BackupListAdapter adapter, String name) {
        // Returns -1 for a name that is not listed.
        return names(adapter).indexOf(name);
    }

    private void confirmBackup() {
        ((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.dialog_conform_btn_yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(done.isShowing());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private byte[] backup(String file_name) throws Exception {
        // Throws if the backup file was not written.
        return Files.readAllBytes(new File(Utils.getBackupFolder(), file_name).toPath());
    }

    @Test
    public void listsUserAppsSortedAndBacksOneUpWithItsBytes() throws Exception {
        AppBackupActivity activity = start();
        BackupListAdapter adapter = activity.adapter_backup;
        List<String> names = names(adapter);
        assertTrue(names.indexOf("alpha") < names.indexOf("Beta"));
        assertFalse(names.contains("System Tool"));
        ListView list = activity.findViewById(R.id.listView);
        // The activity's adapter field is the adapter the list shows.
        assertEquals(adapter, list.getAdapter());

        View row = adapter.getView(position(adapter, "Beta"), null, list);
        // Before the backup, Beta's row hides its exists marker.
        assertEquals(View.GONE, row.findViewById(R.id.row_backup_txt_exist).getVisibility());
        row.findViewById(R.id.row_backup_img_backup).performClick();
        confirmBackup();

        assertArrayEquals("apk of com.example.beta".getBytes(), backup("Beta_2.0.apk"));
        // The adapter is read from the field again, and Beta's row now shows its marker while
        // alpha still has no backup.
        adapter = activity.adapter_backup;
        row = adapter.getView(position(adapter, "Beta"), null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.row_backup_txt_exist).getVisibility());
        assertFalse(adapter.getItem(position(adapter, "alpha")).isBackup_exist());
    }

    @Test
    public void selectionModeBacksUpTheSelectedRows() throws Exception {
        AppBackupActivity activity = start();
        ListView list = activity.findViewById(R.id.listView);
        // Checking rows puts the list in selection mode; the test then drives that mode's menu
        // through getActionMode.
        list.setItemChecked(position(activity.adapter_backup, "alpha"), true);
        list.setItemChecked(position(activity.adapter_backup, "Beta"), true);
        activity.getActionMode().getMenu().performIdentifierAction(R.id.action_backup, 0);
        confirmBackup();

        // Every selected app is copied under its own name and version.
        assertArrayEquals("apk of com.example.alpha".getBytes(), backup("alpha_1.5.apk"));
        assertArrayEquals("apk of com.example.beta".getBytes(), backup("Beta_2.0.apk"));
    }

    @Test
    public void aCopyThatFailsIsReportedAsFailed() {
        AppBackupActivity activity = start();
        // Beta's APK is deleted after the list was built, so the copy fails.
        new File(tmp.getRoot(), "com.example.beta.apk").delete();
        BackupListAdapter adapter = activity.adapter_backup;
        adapter.getView(position(adapter, "Beta"), null, activity.findViewById(R.id.listView))
                .findViewById(R.id.row_backup_img_backup).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_btn_yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("App backup failed!", ShadowToast.getTextOfLatestToast());
        // No completion AlertDialog is shown after a failure.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void searchFiltersTheListByName() throws Exception {
        AppBackupActivity activity = start();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // The upper-case query "ALP" still matches "alpha", so matching ignores case.
        search.setQuery("ALP", false);
        // Filtering runs off the main thread, so the loop sleeps and idles up to 200 times, about
        // a second, until one row is left.
        for (int i = 0; i < 200 && activity.adapter_backup.getCount() != 1; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Arrays.asList("alpha"), names(activity.adapter_backup));

        // An empty query brings back the full list, three rows here.
        search.setQuery("", false);
        for (int i = 0; i < 200 && activity.adapter_backup.getCount() == 1; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, activity.adapter_backup.getCount());
    }

    @Test
    public void checkAllSelectsEveryRowAndASecondTapResets() {
        AppBackupActivity activity = start();
        BackupListAdapter adapter = activity.adapter_backup;
        ListView list = activity.findViewById(R.id.listView);
        list.setItemChecked(0, true);
        list.setItemChecked(1, true);
        // Checking rows 0 and 1 and then unchecking 0 leaves only item 1 in the adapter's
        // selection.
        list.setItemChecked(0, false);
        assertEquals(Arrays.asList(adapter.getItem(1)), adapter.getSelectedApps());

        // The first check-all selects every row in both the list and the adapter; the second
        // clears both.
        activity.getActionMode().getMenu().performIdentifierAction(R.id.action_check_all, 0);
        assertEquals(adapter.getCount(), list.getCheckedItemCount());
        assertEquals(adapter.getCount(), adapter.getSelectedApps().size());

        activity.getActionMode().getMenu().performIdentifierAction(R.id.action_check_all, 0);
        assertEquals(0, list.getCheckedItemCount());
        assertTrue(adapter.getSelectedApps().isEmpty());
    }

    @Test
    public void checkAllInALaterSelectionSelectsEveryRowAgain() {
        AppBackupActivity activity = start();
        ListView list = activity.findViewById(R.id.listView);
        list.setItemChecked(0, true);
        activity.getActionMode().getMenu().performIdentifierAction(R.id.action_check_all, 0);
        // Finishing the action mode clears every check.
        activity.getActionMode().finish();
        assertEquals(0, list.getCheckedItemCount());

        list.setItemChecked(1, true);
        // In a new selection mode, check-all selects every row again, so the toggle state does not
        // carry over from the previous mode.
        activity.getActionMode().getMenu().performIdentifierAction(R.id.action_check_all, 0);
        assertEquals(activity.adapter_backup.getCount(), list.getCheckedItemCount());
        assertEquals(activity.adapter_backup.getCount(), activity.adapter_backup.getSelectedApps().size());
    }

    @Test
    public void backupExistsOnlyForTheSameNameAndVersion() throws Exception {
        File folder = Utils.getBackupFolder();
        folder.mkdirs();
        // An empty file is enough, since the check goes by file name.
        new File(folder, "Beta_2.0.apk").createNewFile();
        List<BackupModel> apps = new ArrayList<>();
        for (String name_version : new String[]{"Beta 2.0", "Beta 1.0", "alpha 2.0"}) {
            BackupModel app = new BackupModel();
            app.setApp_name(name_version.split(" ")[0]);
            app.setVersion_name(name_version.split(" ")[1]);
            apps.add(app);
        }
        // Beta 2.0 maps to the existing Beta_2.0.apk; Beta 1.0 and alpha 2.0 map to names that do
        // not exist.
        Utils.backupExistChecker(apps);
        assertTrue(apps.get(0).isBackup_exist());
        assertFalse(apps.get(1).isBackup_exist());
        assertFalse(apps.get(2).isBackup_exist());
    }

    @Test
    public void backupListShowsTheFilesAndRestoresOneThroughTheInstaller() throws Exception {
        BackupAppsListActivity activity = Robolectric.buildActivity(BackupAppsListActivity.class).setup().get();
        // With no backups present, the empty text is shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.backup_list_txt_empty).getVisibility());

        File folder = Utils.getBackupFolder();
        folder.mkdirs();
        File apk = new File(folder, "My_App_3.1.apk");
        Files.write(apk.toPath(), new byte[]{1});
        // A file that is not an APK, which the list must skip.
        new File(folder, "notes.txt").createNewFile();
        // Built again so the activity reads the folder with the new files.
        activity = Robolectric.buildActivity(BackupAppsListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.backup_list_listview);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.backup_list_txt_empty).getVisibility());
        View row = list.getAdapter().getView(0, null, list);
        // My_App_3.1.apk splits into My_App and 3.1, so the version is taken after the final
        // underscore, not the first.
        assertEquals("My_App", ((TextView) row.findViewById(R.id.row_backup_list_txt_name)).getText().toString());
        assertEquals("3.1", ((TextView) row.findViewById(R.id.row_backup_list_txt_version)).getText().toString());

        list.performItemClick(row, 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Restore views the file's URI with the APK MIME type, which hands the file to the package
        // installer.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.fromFile(apk), intent.getData());
        assertEquals("application/vnd.android.package-archive", intent.getType());
    }
}
