/*
 * Opens the tone screen from the main screen and checks what each choice writes to the
 * "whistleapp" preferences and shows as the selected tone. The six built-in tones store ringer 1
 * to 6, the own recording stores 8, a device song stores 7, and the more-tones list stores its row
 * position after a confirm dialog. Recording clears the running detection service's recorder
 * thread until recording ends. The song test registers a two-row provider under the "media"
 * authority and ends with a whistle making the service play the chosen song.
 */
package com.kl.whistleapp.findphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;

/** The tone screen, the own recording, more tones and the device's songs. */
public class TonesTest extends AppTest {
    /**
     * Reads the same preference file the app writes, so each click's effect can be checked right
     * after it.
     */
    final SharedPreferences prefs = app.getSharedPreferences("whistleapp", Context.MODE_PRIVATE);

    /**
     * Clicks the tone button and idles 150 ms before taking the started tone screen with next.
     */
    Ringtone_Activity toneScreen(MainActivity main) {
        main.ringtone.performClick();
        idle(150);
        return next(Ringtone_Activity.class);
    }

    @Test
    public void eachToneOfTheToneScreenPlaysAndBecomesTheAlert() {
        Ringtone_Activity tones = toneScreen(launch());
        // rings and raws are index-aligned: clicking rings[i] must load raws[i] and store ringer i
        // + 1.
        LinearLayout[] rings = {tones.ring_1, tones.ring_2, tones.ring_3, tones.ring_4, tones.ring_5, tones.ring_6};
        int[] raws = {R.raw.leveling_up, R.raw.marble_down, R.raw.telephonic_pro, R.raw.exclamtrytuning, R.raw.gold_horney, R.raw.charming};
        MediaPlayer previous = null;
        for (int i = 0; i < 6; i++) {
            rings[i].performClick();
            assertTrue(tones.mediaplay.isPlaying());
            assertEquals(raws[i], shadowOf(tones.mediaplay).getSourceResId());
            assertEquals(i + 1, prefs.getInt("ringer", 0));
            String name = ((TextView) rings[i].getChildAt(0)).getText().toString();
            assertEquals(name, prefs.getString("selection_name", null));
            assertEquals(name, MainActivity.selectedRingTxt.getText().toString());
            // Each click must end the previous player before creating a new one, so from the
            // second tone on the old player is in state END.
            if (previous != null) {
                assertEquals(ShadowMediaPlayer.State.END, shadowOf(previous).getState());
            }
            previous = tones.mediaplay;
        }
        // Going back, the main screen still shows the last tone clicked, ring_6.
        tones.back.performClick();
        assertEquals("charming", next(MainActivity.class).selectedRingTxt.getText().toString());
    }

    @Test
    public void recordingPausesDetectionAndPlayingSelectsIt() throws Exception {
        MainActivity main = launch();
        main.service_toggle.performClick();
        MyForeGroundService service = startService();
        Ringtone_Activity tones = toneScreen(main);
        // The path the recording is expected at; at first no file exists there, so play only shows
        // a toast.
        File recording = new File(tones.voiceStoragePath1);
        tones.play.performClick();
        assertEquals("No Recording available", ShadowToast.getTextOfLatestToast());

        tones.record.performClick();
        // Recording clears the service's recorder thread and hides play until it ends.
        assertNull(service.recorderThread);
        assertEquals(View.GONE, tones.play.getVisibility());
        // The test creates the file the recording would have left at that path.
        assertTrue(recording.createNewFile());  // what the microphone recorded
        // After 3000 ms recording is over: play shows again and detection runs on a new recorder
        // thread.
        idle(3000);
        assertEquals(View.VISIBLE, tones.play.getVisibility());
        assertTrue(service.recorderThread.isAlive());

        // Playing the recording selects it as ringer 8, stores its path and disables play.
        tones.play.performClick();
        assertEquals(8, prefs.getInt("ringer", 0));
        assertEquals(recording.getPath(), prefs.getString("record_path", null));
        assertFalse(tones.play.isEnabled());

        // a recording that can't be read plays nothing, and the tones still play
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, Uri.parse(recording.getPath())), new IOException());
        tones.play.performClick();
        tones.ring_1.performClick();
        assertTrue(tones.mediaplay.isPlaying());
    }

    /** The row at position as the list itself laid it out on the screen, scrolled into view. */
    static View row(ListView list, int position) {
        list.setSelection(position);
        idle(100);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertTrue(row.getGlobalVisibleRect(new Rect()));
        return row;
    }

    View row(DefaultTonesActivity more, int position) {
        return row(more.defsong_list, position);
    }

    @Test
    public void moreTonesPreviewOneAtATimeAndSetAskFirst() {
        Ringtone_Activity tones = toneScreen(launch());
        tones.moretones.performClick();
        DefaultTonesActivity more = next(DefaultTonesActivity.class);
        // The more-tones list holds 17 entries; playing row 5 after row 2 must end the first
        // player and play charming.
        assertEquals(17, more.defsong_list.getAdapter().getCount());
        row(more, 2).findViewById(R.id.btn_playtone).performClick();
        MediaPlayer first = more.mp1;
        row(more, 5).findViewById(R.id.btn_playtone).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals(R.raw.charming, shadowOf(more.mp1).getSourceResId());
        assertTrue(more.mp1.isPlaying());

        row(more, 9).findViewById(R.id.btn_setring).performClick();
        // Declining the dialog leaves ringer unset, so the -1 default comes back. idle(0) lets
        // posted work run before the check.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertEquals(-1, prefs.getInt("ringer", -1));
        row(more, 9).findViewById(R.id.btn_setring).performClick();
        // Confirming stores position 9 and its raw resource, highlights row 9 and unhighlights row
        // 0, and sets the main screen's text to "Laser Gun".
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(9, prefs.getInt("ringer", 0));
        assertEquals(R.raw.laser_gun, prefs.getInt("defsong_path", 0));
        assertEquals(app.getColor(R.color.text_highlight), ((TextView) row(more, 9).findViewById(R.id.display_song)).getCurrentTextColor());
        assertEquals(app.getColor(R.color.text_unhighlight), ((TextView) row(more, 0).findViewById(R.id.display_song)).getCurrentTextColor());
        assertEquals("Laser Gun", next(MainActivity.class).selectedRingTxt.getText().toString());

        more.back.performClick();
        assertNotNull(next(Ringtone_Activity.class));
    }

    /** The device's media store, holding two songs. */
    public static class Songs extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor songs = new MatrixCursor(new String[]{"_id", "title"});
            songs.addRow(new Object[]{11, "Morning walk"});
            songs.addRow(new Object[]{12, "Night drive"});
            return songs;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded, so queries reach it.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aSongOfTheDeviceBecomesTheAlertAndAWhistlePlaysIt() throws Exception {
        // Registers Songs under the "media" authority, so the song screen's query is answered by
        // these two rows.
        Robolectric.setupContentProvider(Songs.class, "media");
        toneScreen(launch()).media_ringtone.performClick();
        DisplaySongActivity songs = next(DisplaySongActivity.class);
        ListView list = songs.findViewById(R.id.defsonglist);
        assertEquals(2, list.getAdapter().getCount());
        // Clicking row 1 selects "Night drive" as ringer 7 and returns to the main screen.
        list.performItemClick(row(list, 1), 1, list.getItemIdAtPosition(1));
        assertEquals(7, prefs.getInt("ringer", 0));
        MainActivity main = next(MainActivity.class);
        assertEquals("Night drive", main.selectedRingTxt.getText().toString());

        main.service_toggle.performClick();
        MyForeGroundService service = startService();
        // With detection on, a whistle sound makes the service sound the alert; because flash is
        // off, vibration is the last step to wait for.
        sound = DetectionTest.WHISTLE;
        await(() -> shadowOf(app.getSystemService(Vibrator.class)).isVibrating());  // the alert's last step, with flash off
        // The expected uri ends in 12, the _id of the clicked row.
        Uri song = Uri.parse("content://media/external/audio/media/12");
        assertEquals(DataSource.toDataSource(app, song), shadowOf(service.mediaPlayer).getDataSource());
    }
}
