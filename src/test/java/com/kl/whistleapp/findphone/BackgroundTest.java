/*
 * Launches the main screen, then either fires the alarm it scheduled or sends it through the
 * background, and checks what the app posts or logs in response. deliverReminder is the shared
 * step: it checks that the next scheduled alarm repeats daily and sends its PendingIntent directly
 * instead of advancing the clock. The ad test counts log lines under the AppOpenManager tag, one
 * per load outcome, as the number of ad requests.
 */
package com.kl.whistleapp.findphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

/** The daily reminder and the app-open ad. */
public class BackgroundTest extends AppTest {

    /** The daily alarm that the main screen sets, delivered. */
    void deliverReminder() throws PendingIntent.CanceledException {
        launch();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        alarm.operation.send();
        // Runs the main-looper work that the delivery posted, so the notification exists before
        // the asserts.
        idle(0);
    }

    @Test
    public void dailyAlarmPostsAReminderThatOpensTheMainScreen() throws Exception {
        deliverReminder();
        Notification reminder = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(100);
        assertEquals("default", reminder.getChannelId());
        assertEquals(app.getString(R.string.app_name), reminder.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(R.drawable.notification_icon, reminder.getSmallIcon().getResId());
        assertTrue(reminder.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString().startsWith("You can quickly locate"));
        assertEquals(MainActivity.class.getName(), shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void reminderIsClearedInsteadOnceNotiIsSet() throws Exception {
        // Committed before the alarm fires, so the delivery already sees the flag.
        app.getSharedPreferences("noticheck", Context.MODE_PRIVATE).edit().putString("noti", "set").commit();
        deliverReminder();
        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(100));
        assertNull(app.getSharedPreferences("noticheck", Context.MODE_PRIVATE).getString("noti", null));
    }

    @Test
    public void appOpenAdIsRequestedEachTimeTheAppComesToTheForeground() {
        launch();
        int requests = ShadowLog.getLogsForTag("AppOpenManager").size();
        assertTrue(requests > 0);
        ActivityController<?> main = activities.get(0);
        // Stopping the only activity sends the process to the background; starting it again brings
        // a second ON_START.
        main.pause().stop();
        // ProcessLifecycleOwner posts its ON_STOP with a delay, so the looper is run a second
        // ahead before the restart.
        idle(1000);
        main.start().resume();
        // Each foreground makes one request, so a second foreground doubles the count: for example
        // 1 line after launch, 2 after coming back.
        assertEquals(2 * requests, ShadowLog.getLogsForTag("AppOpenManager").size());
    }
}
