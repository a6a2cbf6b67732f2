/*
 * Drives the start screen under Robolectric and checks where each tap leads. With storage
 * permission held, each tile opens its screen. Without it, a tap requests the permission, and the
 * result either opens the tapped tile or, after a denial, shows a dialog that offers the app's
 * settings. Other tests cover the info icon, the ad-free icon that only store users see, and the
 * exit confirmation on back. launch and click idle the main looper so that posted work has run
 * before any assertion. FastSave flags saved in a test are read by the next launch, so a test that
 * changes one launches again.
 */
package com.talverel.dev.softwareupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.talverel.dev.softwareupdate.appbackuprestore.model.AppBackupActivity;
import com.talverel.dev.softwareupdate.appbackuprestore.model.BackupAppsListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /**
     * Both storage permissions, granted on the shadow application and passed back in permission
     * results; the result arrays built below hold one status per entry, in this order.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Robolectric builds a new application for each test, so a permission granted in one test is
     * not held in the next.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    // Launches the manifest's launcher activity, as the system does
    private StartActivity launch() {
        // The package's launch intent carries the same action and category the launcher sends, so
        // the activity starts as it would from the home screen.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() runs create, start, post-create, resume and visible, so views and click
        // listeners exist when get() returns.
        StartActivity start = Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
        // Runs tasks posted during setup, so anything the screen posts at start is in place before
        // the test looks.
        shadowOf(Looper.getMainLooper()).idle();
        return start;
    }

    private static void click(AlertDialog dialog, int button) {
        // getButton only finds a button once the dialog is showing; idling afterwards lets
        // handlers posted by the click finish.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String opened(StartActivity start) {
        // getNextStartedActivity takes the intent off the shadow's queue, so consecutive calls
        // each see the next start.
        return shadowOf(start).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void withPermissionEachTileOpensItsScreen() {
        // Granting before launch lets the tiles open their screens without a permission request.
        shadowOf(app).grantPermissions(STORAGE);
        StartActivity start = launch();

        // Each opened call consumes its own started intent, so the four assertions check four
        // separate starts in tap order.
        start.findViewById(R.id.start_rel_apps_info).performClick();
        assertEquals(AllAppsActivity.class.getName(), opened(start));
        start.findViewById(R.id.start_rel_phone_details).performClick();
        assertEquals(PhoneToolsActivity.class.getName(), opened(start));
        start.findViewById(R.id.start_rel_app_backup).performClick();
        assertEquals(AppBackupActivity.class.getName(), opened(start));
        start.findViewById(R.id.start_rel_backup_list).performClick();
        assertEquals(BackupAppsListActivity.class.getName(), opened(start));
    }

    @Test
    public void withoutPermissionATileAsksAndTheGrantOpensThatTile() {
        StartActivity start = launch();
        // No permission is held, so this tap requests it instead of opening the backup screen.
        start.findViewById(R.id.start_rel_app_backup).performClick();

        assertEquals(PermissionClass.PERMISSION_REQUEST_CODE, shadowOf(start).getLastRequestedPermission().requestCode);
        // The shadow records the request twice: as the last requested permission with the app's
        // request code, and as a started activity with the platform's request action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(start).getNextStartedActivity().getAction());

        shadowOf(app).grantPermissions(STORAGE);
        // The result names no tile, so seeing the backup screen open shows the activity kept the
        // tile tapped before the request.
        start.onRequestPermissionsResult(PermissionClass.PERMISSION_REQUEST_CODE, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(AppBackupActivity.class.getName(), opened(start));
    }

    @Test
    public void aDenialTheSystemNoLongerAsksAboutOffersTheAppSettings() {
        StartActivity start = launch();
        start.findViewById(R.id.start_rel_apps_info).performClick();
        // A denial of both permissions, with no rationale set up on the shadow, is treated as one
        // the system will no longer ask about.
        start.onRequestPermissionsResult(PermissionClass.PERMISSION_REQUEST_CODE, STORAGE,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        // The positive button of the newest alert dialog opens the settings page.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent settings = shadowOf(start).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The package URI makes settings show this app's details page, not a general list.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    @Test
    public void infoIconOpensTheAppVersion() {
        StartActivity start = launch();
        start.findViewById(R.id.img_info).performClick();
        // The intent the icon started is reused to build InfoActivity, so any extras it carries
        // reach the info screen.
        Intent intent = shadowOf(start).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), intent.getComponent().getClassName());

        InfoActivity info = Robolectric.buildActivity(InfoActivity.class, intent).setup().get();
        assertEquals("Version 1.46", ((TextView) info.findViewById(R.id.info_txt_version)).getText().toString());
    }

    @Test
    public void adFreeShowsOnlyForStoreUsersAndPurchaseEndsUnpaid() {
        StartActivity start = launch();
        // No store flag has been saved yet, so the icon stays gone.
        assertEquals(View.GONE, start.findViewById(R.id.img_ad_free).getVisibility());

        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", true);
        // The flag only shows on a new launch, so the screen is built again after saving it.
        start = launch();
        assertEquals(View.VISIBLE, start.findViewById(R.id.img_ad_free).getVisibility());

        start.findViewById(R.id.img_ad_free).performClick();
        // The purchase prompt is a custom dialog, so it is fetched with ShadowDialog rather than
        // as an alert dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Purchase", ((TextView) dialog.findViewById(R.id.dialog_conform_btn_yes)).getText().toString());
        dialog.findViewById(R.id.dialog_conform_btn_yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Purchase closes the dialog but no purchase completes, so REMOVE_ADS stays false and the
        // icon stays visible.
        assertFalse(dialog.isShowing());
        assertFalse(FastSave.getInstance().getBoolean("REMOVE_ADS", false));
        assertEquals(View.VISIBLE, start.findViewById(R.id.img_ad_free).getVisibility());
    }

    @Test
    public void backAsksBeforeClosingTheApp() {
        StartActivity start = launch();
        start.onBackPressed();
        // Each back press shows a new dialog, so the latest one is fetched again before each
        // click; No keeps the activity running, Yes finishes it.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(start.isFinishing());

        start.onBackPressed();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(start.isFinishing());
    }

    @Test
    public void backForAStoreUserOnlineOpensTheExitScreen() {
        FastSave.getInstance().saveBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", true);
        StartActivity start = launch();
        // With the store flag set, back shows a dialog titled Exit whose positive button finishes
        // the activity.
        start.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit", shadowOf(exit).getTitle().toString());
        click(exit, DialogInterface.BUTTON_POSITIVE);
        assertTrue(start.isFinishing());
    }
}
