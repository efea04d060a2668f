/*
 * Each test launches the main screen, reaches other screens by clicking its views, and starts the
 * activity a click asked for with next(), as the system would. Results are read back from the
 * whistleapp preferences and from the drawables the views show. Dialogs are found through
 * ShadowDialog, which keeps the latest one shown, so backUntilRatingDialog resets it before each
 * press to tell a new dialog from an old one. The drawer only moves when computeScroll runs while
 * time passes, which slide() provides.
 */
package com.kl.whistleapp.findphone;

import static com.kl.whistleapp.findphone.StartTest.drawable;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Settings, the drawer, help and the back key on the main screen. */
public class MainScreenTest extends AppTest {
    final SharedPreferences prefs = app.getSharedPreferences("whistleapp", Context.MODE_PRIVATE);
    /**
     * The store address that the rating paths open; it ends in the package name.
     */
    final String storePage = "http://play.google.com/store/apps/details?id=" + app.getPackageName();

    @Test
    public void settingsStoreOneLevelPerGroupAndShowItOnReopen() {
        launch().setting.performClick();
        SettingActivity settings = next(SettingActivity.class);
        ImageView[] vibes = {settings.low_vibe, settings.medium_vibe, settings.high_vibe};
        ImageView[] flashes = {settings.low_flash, settings.medium_flash, settings.high_flash};
        String[] vibeFlags = {"lowvibestatus", "midvibestatus", "highvibestatus"};
        String[] flashFlags = {"flashlowsts", "flashmidsts", "flashhighsts"};
        // Levels 0 to 2 give 300, 600 and 900 ms of vibration and 400, 800 and 1200 for the flash;
        // for example, level 1 gives 600 and 800.
        for (int level = 0; level < 3; level++) {
            vibes[level].performClick();
            flashes[level].performClick();
            assertEquals(300 * (level + 1), prefs.getInt("commonvibe", 0));
            assertEquals(400 * (level + 1), prefs.getInt("commonflash", 0));
            // In each group only the flag of the level just chosen is true.
            for (int other = 0; other < 3; other++) {
                assertEquals(level == other, prefs.getBoolean(vibeFlags[other], false));
                assertEquals(level == other, prefs.getBoolean(flashFlags[other], false));
            }
        }
        // Leaves medium vibration selected next to high flash from the last pass, for the reopen
        // checks.
        vibes[1].performClick();
        settings.back.performClick();
        assertTrue(settings.isFinishing());
        // Only the first log line under TAG is checked, so an earlier line under that tag would
        // break this assert.
        assertTrue(ShadowLog.getLogsForTag("TAG").get(0).msg.contains("wasn't ready"));

        // A fresh instance, so the drawables come from the stored flags and not from the old
        // views.
        SettingActivity reopened = start(SettingActivity.class, new Intent(app, SettingActivity.class));
        assertEquals(R.drawable.vibe1_unpress, drawable(reopened.low_vibe));
        assertEquals(R.drawable.vibe2_press, drawable(reopened.medium_vibe));
        assertEquals(R.drawable.flash3_press, drawable(reopened.high_flash));
        assertEquals(R.drawable.flash1_unpress, drawable(reopened.low_flash));
    }

    @Test
    public void drawerRowsOpenTheStoreShareAndThePrivacyPage() {
        MainActivity main = launch();
        main.drawer_img.performClick();
        // openDrawer animates, and without these frames isDrawerOpen would still be false.
        slide(main);
        assertTrue(main.drawer.isDrawerOpen(Gravity.START));
        main.more_apps.performClick();
        Intent moreApps = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, moreApps.getAction());
        assertTrue(moreApps.getDataString().startsWith("https://play.google.com/store/apps/developer"));

        main.rate_app.performClick();
        // The rate-now button of the dialog that rate_app opens; pressing it closes the dialog and
        // opens the store page.
        main.manuRateNowBtn.performClick();
        assertFalse(main.manuRateDialog.isShowing());
        assertEquals(storePage, shadowOf(app).getNextStartedActivity().getDataString());

        main.share_app.performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent in EXTRA_INTENT, and the shared text sits in that
        // inner intent.
        String text = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains(app.getString(R.string.app_name)) && text.endsWith(app.getPackageName()));

        main.privacy_app.performClick();
        PrivacyPolicyActivity privacy = next(PrivacyPolicyActivity.class);
        assertEquals("file:///android_asset/pp_policy.html", shadowOf(privacy.privacy_detail).getLastLoadedUrl());
        privacy.back.performClick();
        assertTrue(privacy.isFinishing());
    }

    @Test
    public void helpButtonOpensHelpAndCloseClosesIt() {
        MainActivity main = launch();
        // Launch shows a dialog first; dismissing it makes sure the latest dialog after the click
        // is the help one.
        ShadowDialog.getLatestDialog().dismiss();
        main.help.performClick();
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        help.findViewById(R.id.helpCloseBtn).performClick();
        assertFalse(help.isShowing());
    }

    /** The frames of the drawer's slide, as a screen would draw them. */
    static void slide(MainActivity main) {
        // 60 frames of 16 ms, about one second of screen time, long enough for the slide to
        // finish.
        for (int frame = 0; frame < 60; frame++) {
            main.drawer.computeScroll();
            idle(16);
        }
    }

    /** Presses back until the rating dialog shows, and returns it. */
    static Dialog backUntilRatingDialog(MainActivity main) {
        for (int press = 0; press < 60; press++) {
            // Reset before each press, so a dialog from an earlier press is not mistaken for one
            // from this press.
            ShadowDialog.reset();
            main.onBackPressed();
            if (ShadowDialog.getLatestDialog() != null) {
                return ShadowDialog.getLatestDialog();
            }
            // A press that shows no dialog must finish the screen instead; up to 60 presses are
            // tried before giving up.
            assertTrue(main.isFinishing());
        }
        throw new AssertionError("no rating dialog");
    }

    @Test
    public void backAsksForARatingUntilRatedTwiceThenJustClosesTheDrawerOrExits() {
        MainActivity main = launch();
        Dialog rating = backUntilRatingDialog(main);
        // Not cancelable, so the user has to choose one of its buttons.
        assertFalse(shadowOf(rating).isCancelable());
        rating.findViewById(R.id.remindmedi).performClick();
        // Runs the main looper 50 ms so work posted by the dialog button happens.
        idle(50);
        assertFalse(rating.isShowing());
        assertTrue(main.isFinishing());

        SharedPreferences rater = app.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        // Two rate-now clicks: show_rate counts them, 1 then 2, and each one opens the store page.
        for (int rated = 1; rated <= 2; rated++) {
            backUntilRatingDialog(main).findViewById(R.id.rate_nowdi).performClick();
            idle(50);
            assertEquals(rated, rater.getInt("show_rate", 0));
            assertEquals(storePage, shadowOf(app).getNextStartedActivity().getDataString());
        }
        assertTrue(rater.getBoolean("shownever", false));

        // A new instance: with shownever set, back now only closes the drawer or exits.
        main = launch();
        // Opened without animation, so it is open at once; closing still animates, hence the slide
        // after the press.
        main.drawer.openDrawer(Gravity.START, false);
        ShadowDialog.reset();
        main.onBackPressed();
        slide(main);
        assertFalse(main.drawer.isDrawerOpen(Gravity.START) || main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        // No rating dialog on exit once rating is done.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
