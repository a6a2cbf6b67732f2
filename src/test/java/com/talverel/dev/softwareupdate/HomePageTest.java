/*
 * Robolectric tests for HomePage and the screens it opens. Before each test a TestServer server
 * serves two JSON feeds, and the static feed URLs in EUGeneralHelper are pointed at it; after each
 * test they are put back. The tests click each tile and read the next started intent, and check
 * that each tile's label is shown beside it. They also check that the promotion tiles fill from
 * the feeds and open a store page after a confirm dialog.
 */
package com.talverel.dev.softwareupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.talverel.dev.softwareupdate.exit.ExitListActivity;
import com.talverel.dev.softwareupdate.exit.PolicyWebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    private HttpServer server;
    /**
     * Read when the test object is built, before serveFeeds replaces the static URLs, so stop()
     * can restore them for other tests.
     */
    private final String left_url = EUGeneralHelper.home_static_left_url;
    private final String right_url = EUGeneralHelper.home_static_right_url;

    @Before
    public void serveFeeds() throws Exception {
        // An entry for this app's own package, placed first in the right feed so the test can
        // check that it is skipped.
        String own = "{\"app_name\":\"Own\",\"package_name\":\"com.talverel.dev.softwareupdate\",\"app_icon\":\"x\"}";
        // Each feed is an object with a data array whose entries give app_name, package_name and
        // app_icon.
        server = TestServer.serve(Map.of(
                "/left.json", "{\"data\":[{\"app_name\":\"Left App\",\"package_name\":\"com.example.left\",\"app_icon\":\"http://127.0.0.1:1/l.png\"}]}",
                "/right.json", "{\"data\":[" + own + ",{\"app_name\":\"Right App\",\"package_name\":\"com.example.right\",\"app_icon\":\"http://127.0.0.1:1/r.png\"}]}"));
        EUGeneralHelper.home_static_left_url = TestServer.url(server) + "/left.json";
        EUGeneralHelper.home_static_right_url = TestServer.url(server) + "/right.json";
    }

    @After
    public void stop() {
        // A zero delay stops the server at once, before the next test starts its own.
        server.stop(0);
        EUGeneralHelper.home_static_left_url = left_url;
        EUGeneralHelper.home_static_right_url = right_url;
    }

    /**
     * Gives the class name for an explicit intent, or the action and data joined by a space for an
     * implicit one. getNextStartedActivity takes the intent off the queue, so each call reads the
     * next one.
     */
    private static String next(ShadowActivity shadow) {
        Intent intent = shadow.getNextStartedActivity();
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction() + " " + intent.getData();
    }

    @Test
    public void tilesOpenTheirScreens() throws Exception {
        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
        assertSame(home, HomePage.home_activity);
        ShadowActivity shadow = shadowOf(home);

        home.findViewById(R.id.update).performClick();
        assertEquals(AvalibleUpdate.class.getName(), next(shadow));
        home.findViewById(R.id.os_update).performClick();
        // The settings intent carries no data, so its data prints as null.
        assertEquals(Settings.ACTION_DEVICE_INFO_SETTINGS + " null", next(shadow));
        home.findViewById(R.id.privacy_policy).performClick();
        assertEquals(PolicyWebActivity.class.getName(), next(shadow));
        PolicyWebActivity policy = Robolectric.buildActivity(PolicyWebActivity.class).setup().get();
        // The policy screen is built separately because the tile click only records an intent. The
        // asset is then opened to prove that the loaded file exists.
        assertEquals("file:///android_asset/Policy/policy.html", shadowOf((WebView) policy.findViewById(R.id.webView)).getLastLoadedUrl());
        policy.getAssets().open("Policy/policy.html").close();
        home.findViewById(R.id.rate).performClick();
        assertEquals(Intent.ACTION_VIEW + " market://details?id=com.talverel.dev.softwareupdate", next(shadow));
        // The three install tiles all start InstallApp and differ only by HomePage.click, set to
        // 1, 2 and 3 in this order.
        int[] modes = {R.id.install_app, R.id.system_app, R.id.uninstall_app};
        for (int i = 0; i < modes.length; i++) {
            home.findViewById(modes[i]).performClick();
            assertEquals(InstallApp.class.getName(), next(shadow));
            assertEquals(i + 1, HomePage.click);
        }

        // Back must start the exit list and finish home. The exit screen is then built and its
        // dialog's positive button pressed.
        home.onBackPressed();
        assertEquals(ExitListActivity.class.getName(), next(shadow));
        assertTrue(home.isFinishing());
        ExitListActivity exit = Robolectric.buildActivity(ExitListActivity.class).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs any work the click posted before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(exit.isFinishing());
    }

    @Test
    public void eachTileShowsItsLabel() {
        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
        // Each tile's content description must also appear exactly once as visible text within the
        // tile's parent, which ties the label to its tile.
        for (int id : new int[]{R.id.update, R.id.os_update, R.id.privacy_policy, R.id.rate, R.id.install_app, R.id.system_app, R.id.uninstall_app}) {
            View tile = home.findViewById(id);
            ArrayList<View> shown = new ArrayList<>();
            ((View) tile.getParent()).findViewsWithText(shown, tile.getContentDescription(), View.FIND_VIEWS_WITH_TEXT);
            // The description is the failure message, so a failure names the tile.
            assertTrue(tile.getContentDescription().toString(), shown.size() == 1 && shown.get(0).isShown());
        }
    }

    @Test
    public void promotionTilesShowAnAppOfEachFeedAndOpenItsStorePage() throws Exception {
        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
        View right = home.findViewById(R.id.homestatic_app_layout_2);
        // Only the right tile is awaited; by then the left tile is expected to be visible too.
        TestServer.idleUntil(() -> right.getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, home.findViewById(R.id.homestatic_app_layout_1).getVisibility());
        assertEquals("Left App", ((TextView) home.findViewById(R.id.homestatic_txt_app_name_1)).getText().toString());
        // the feed's entry for this app itself is skipped
        assertEquals("Right App", ((TextView) home.findViewById(R.id.homestatic_txt_app_name_2)).getText().toString());

        home.findViewById(R.id.homestatic_app_layout_1).performClick();
        // Tapping the tile opens a dialog, and the store intent comes only from its yes button.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_clear_btn_yes).performClick();
        assertEquals(Intent.ACTION_VIEW + " market://details?id=com.example.left", next(shadowOf(home)));
    }
}
