/*
 * Launches the main screen twice and checks what it shows by reading each ImageView's drawable
 * back to the resource it was created from. The first launch shows the tone "leveling up", sound
 * and vibrate on, flash and the detection switch off, and a help dialog with a close button.
 * Writing flashstatus and tooglestatus into the "whistleapp" preferences changes the second
 * launch: no dialog appears, and flash and the switch show on.
 */
package com.kl.whistleapp.findphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: the app launched as a phone launches it, printing what its main screen shows.
 */
public class StartTest extends AppTest {

    @Test
    public void launchShowsMainScreenAndHelpOnFirstLaunchOnly() {
        MainActivity main = launch();
        // Prints the screen in words, with state turning each image into "on" or "off".
        System.out.println("Main screen: tone \"" + main.selectedRingTxt.getText() + "\", sound " + state(main.music)
                + ", flash " + state(main.flash) + ", vibrate " + state(main.vibe) + ", detection switch " + state(main.service_toggle));
        assertEquals("leveling up", main.selectedRingTxt.getText().toString());
        assertEquals(R.drawable.music_presed, drawable(main.music));
        assertEquals(R.drawable.flash_unpresed, drawable(main.flash));
        assertEquals(R.drawable.vibrate_presed, drawable(main.vibe));
        assertEquals(R.drawable.switch_off, drawable(main.service_toggle));
        // The help dialog is taken as the most recent dialog the launch opened.
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        assertTrue(help.findViewById(R.id.helpCloseBtn) != null);

        // Without this reset, the first launch's help dialog would still be the latest one, and
        // the null check after the second launch could not pass.
        ShadowDialog.reset();
        // commit writes synchronously, so the values are stored before the relaunch reads them;
        // the keys match the app's spelling, typos included.
        main.getSharedPreferences("whistleapp", Context.MODE_PRIVATE).edit().putBoolean("flashstatus", true).putInt("tooglestatus", 1).commit();
        main = launch();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(R.drawable.flash_presed, drawable(main.flash));
        assertEquals(R.drawable.switch_on, drawable(main.service_toggle));
    }

    /**
     * Returns the resource id that Robolectric's shadow recorded when the drawable was inflated,
     * so it can be compared with R.drawable constants.
     */
    static int drawable(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * Only the four pressed or on drawables read as "on"; every other id reads as "off", so
     * flash_unpresed gives "off".
     */
    private static String state(ImageView view) {
        int id = drawable(view);
        return id == R.drawable.music_presed || id == R.drawable.flash_presed || id == R.drawable.vibrate_presed
                || id == R.drawable.switch_on ? "on" : "off";
    }
}
