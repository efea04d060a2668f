/*
 * Checks that the main screen's music, vibration and flash toggles and the foreground
 * notification's buttons write the same whistleapp preferences and keep each other's icons in
 * step. notification() inflates the static RemoteViews kept in MyForeGroundService.contentView
 * into a real view, so a test can read its icons and click its buttons as the status bar would.
 * Every call inflates afresh, so each check sees the current RemoteViews.
 */
package com.kl.whistleapp.findphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Test;

/** The alert toggles on the main screen and the notification's buttons. */
public class NotificationTest extends AppTest {
    final SharedPreferences prefs = app.getSharedPreferences("whistleapp", Context.MODE_PRIVATE);

    /** The notification as the status bar shows it. */
    View notification() {
        // A new view on each call, so icon() never reads a stale inflation.
        return MyForeGroundService.contentView.apply(app, new FrameLayout(app));
    }

    int icon(int id) {
        return StartTest.drawable((ImageView) notification().findViewById(id));
    }

    @Test
    public void togglesFlipAreStoredAndRefreshTheNotification() throws Exception {
        MainActivity main = launch();
        main.flash.performClick();
        assertTrue(prefs.getBoolean("flashstatus", false));
        assertEquals(R.drawable.flash_presed, StartTest.drawable(main.flash));

        main.service_toggle.performClick();
        startService();
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        main.music.performClick();
        main.vibe.performClick();
        main.flash.performClick();
        assertFalse(prefs.getBoolean("musicstatus", true) || prefs.getBoolean("vibestatus", true) || prefs.getBoolean("flashstatus", true));
        assertEquals(R.drawable.musicnoty_unpresed, icon(R.id.btn_nring));
        assertEquals(R.drawable.vibrationnoty_unpresed, icon(R.id.btn_nvib));
        assertEquals(R.drawable.flashnoty_unpresed, icon(R.id.btn_nflash));
        // The notification kept by MainActivity must be the very object posted under id 1.
        assertSame(MainActivity.notification, shadowOf(nm).getNotification(1));
    }

    void press(int id) {
        notification().findViewById(id).performClick();
        // Idling lets what the click posted on the main looper run before the asserts.
        idle(0);
    }

    @Test
    public void notificationButtonsFlipAlertsPauseDetectionAndExit() throws Exception {
        MainActivity main = launch();
        main.service_toggle.performClick();
        startService();
        press(R.id.btn_nring);
        // Flash starts off, so one press turns it on, while music and vibration start on and turn
        // off.
        press(R.id.btn_nflash);
        press(R.id.btn_nvib);
        assertFalse(prefs.getBoolean("musicstatus", true) || prefs.getBoolean("vibestatus", true));
        assertTrue(prefs.getBoolean("flashstatus", false));
        assertEquals(R.drawable.music_unpresed, StartTest.drawable(main.music));
        assertEquals(R.drawable.flashnoty_presed, icon(R.id.btn_nflash));

        // btn_toggle flips detectstatus between 1 and 0 and swaps its icon, so two presses bring
        // it back to 1.
        press(R.id.btn_toggle);
        assertEquals(0, prefs.getInt("detectstatus", 1));
        assertEquals(R.drawable.detection_off, icon(R.id.btn_toggle));
        press(R.id.btn_toggle);
        assertEquals(1, prefs.getInt("detectstatus", 0));

        // Closing from the notification turns the switch off: tooglestatus 0, the off icon on the
        // main screen, and the service stopped.
        press(R.id.btn_nclose);
        assertEquals(0, prefs.getInt("tooglestatus", 1));
        assertEquals(R.drawable.switch_off, StartTest.drawable(main.service_toggle));
        assertEquals(MyForeGroundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
