/*
 * Tests the morning and evening update notifications and the alarms that trigger them. The first
 * test runs each receiver against the local test store and checks that its scan posts one
 * notification that counts the apps with updates and opens the update checker. The second fakes
 * the local clock by shifting the default time zone, sends boot broadcasts and creates the notify
 * services, then reads the scheduled alarms, which must repeat daily at 10:30 and 19:10, moved to
 * the next day once that time has passed. restore resets the time zone and the static notification
 * flag after each test, since both are process-wide.
 */
package com.talverel.dev.softwareupdate.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.talverel.dev.softwareupdate.EUGeneralHelper;
import com.talverel.dev.softwareupdate.R;
import com.talverel.dev.softwareupdate.TestServer;
import com.talverel.dev.softwareupdate.UpdateCheckerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class NotifyReceiversTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Captured at construction so restore can put it back.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restore() {
        TimeZone.setDefault(zone);
        EUGeneralHelper.is_come_from_notification = false;
    }

    @Test
    public void eachReceiverPostsOneNotificationThatOpensTheUpdateChecker() throws Exception {
        // this app itself is not in the store; the last app checked has an update
        HttpServer store = TestServer.store(Map.of(
                "/com.example.newer.html", TestServer.storePage("2.0"),
                "/com.example.other.html", TestServer.storePage("3.1"),
                "/com.example.same.html", TestServer.storePage("1.0"),
                "/com.example.removed.html", TestServer.storePage("9.0")));
        try {
            TestServer.install("com.example.newer", "1.0", 0);
            TestServer.install("com.example.same", "1.0", 0);
            TestServer.install("com.example.other", "3.0", 0);
            NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            // Both receivers are checked in turn; clearing notifications and the flag first means
            // each one's notification is counted on its own.
            for (BroadcastReceiver receiver : new BroadcastReceiver[]{new MorningNotifyReceiver(), new EveningNotifyReceiver()}) {
                manager.cancelAll();
                EUGeneralHelper.is_come_from_notification = false;
                // an app removed while the scan runs is left out
                TestServer.install("com.example.removed", "1.0", 0);
                receiver.onReceive(app, new Intent());
                // Removed as soon as onReceive returns, while the scan is still running in the
                // background.
                shadowOf(app.getPackageManager()).deletePackage("com.example.removed");
                // Waits until exactly one notification has been posted.
                TestServer.idleUntil(() -> shadowOf(manager).getAllNotifications().size() == 1);

                Notification notification = shadowOf(manager).getAllNotifications().get(0);
                // The notification uses custom RemoteViews, inflated here into a frame so the
                // detail text can be read.
                TextView detail = notification.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.notification_txt_detail);
                // newer (2.0 against 1.0) and other (3.1 against 3.0) count; same matches, and
                // removed is left out despite its 9.0 page.
                assertEquals("2 Apps update available.", detail.getText().toString());
                // The saved intent is the one the notification's PendingIntent would open.
                Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
                assertEquals(UpdateCheckerActivity.class.getName(), tap.getComponent().getClassName());
                assertTrue(EUGeneralHelper.is_come_from_notification);
            }
        } finally {
            TestServer.stop(store);
        }
    }

    /** Sets the default time zone so that the local time now is hour:00 (within the minute). */
    private static void clock(int hour) {
        // Minutes since UTC midnight are subtracted from the wanted hour: at 14:20 UTC, 860
        // minutes, clock(6) gives 360 - 860 = -500, and UTC-8:20 shows 06:00.
        long minutes = hour * 60L - System.currentTimeMillis() / 60000 % (24 * 60);
        // Keeps the offset within (-12 h, +12 h]: at 23:00 UTC, clock(6) first gives 360 - 1380 =
        // -1020, which becomes +420, so local time is 06:00 the next day.
        minutes = minutes > 12 * 60 ? minutes - 24 * 60 : minutes <= -12 * 60 ? minutes + 24 * 60 : minutes;
        TimeZone.setDefault(new SimpleTimeZone((int) (minutes * 60000), "Test"));
    }

    private static long today(int hour, int minute) {
        // Calendar.getInstance uses the default zone, so the faked one decides which day is today.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        // MILLISECOND is not cleared; dividing down to seconds drops it, which matches the seconds
        // alarms() reports.
        return calendar.getTimeInMillis() / 1000;
    }

    /** The alarms set, by receiver, in seconds; each repeats daily. Clears them. */
    private Map<String, Long> alarms() {
        // Idling delivers pending broadcasts, so the receivers have set their alarms.
        shadowOf(Looper.getMainLooper()).idle();
        AlarmManager manager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        Map<String, Long> alarms = new HashMap<>();
        // The list is copied because cancel removes alarms from the shadow while it is being
        // iterated.
        for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(shadowOf(manager).getScheduledAlarms())) {
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
            // Keyed by the short name of the receiver the alarm targets, so a second alarm for the
            // same receiver would replace the first.
            alarms.put(shadowOf(alarm.operation).getSavedIntent().getComponent().getShortClassName(), alarm.triggerAtTime / 1000);
            manager.cancel(alarm.operation);
        }
        return alarms;
    }

    @Test
    public void bootAndRestartSetTheDailyAlarmsAtTheirNextTime() {
        clock(6);
        // At 06:00 both times are still ahead today.
        Map<String, Long> both = Map.of(".services.MorningNotifyReceiver", today(10, 30), ".services.EveningNotifyReceiver", today(19, 10));
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(both, alarms());

        // a notify service sets its alarm when created and, when destroyed, has both restarted
        Robolectric.buildService(MorningNotifyService.class).create().destroy();
        Robolectric.buildService(EveningNotifyService.class).create();
        assertEquals(both, alarms());
        List<String> started = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(intent.getComponent().getShortClassName());
        }
        // Services started through startService are only recorded by the shadow; the queue yields
        // them in the order destroy started them.
        assertEquals(List.of(".services.MorningNotifyService", ".services.EveningNotifyService"), started);

        // after 10:30 the morning alarm starts tomorrow
        clock(15);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // At 15:00 the morning alarm moves one day, 86400 s, ahead, while 19:10 is still to come
        // today.
        assertEquals(Map.of(".services.MorningNotifyReceiver", today(10, 30) + 86400, ".services.EveningNotifyReceiver", today(19, 10)), alarms());

        // after 19:10 a notify service's alarm starts tomorrow too
        clock(21);
        Robolectric.buildService(EveningNotifyService.class).create();
        // Only the evening service was created, so only its alarm is set, a day ahead at 21:00.
        assertEquals(Map.of(".services.EveningNotifyReceiver", today(19, 10) + 86400), alarms());
    }
}
