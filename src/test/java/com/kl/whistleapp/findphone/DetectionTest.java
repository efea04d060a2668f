/*
 * Drives detection end to end: the main screen's switch, the foreground service it starts, and the
 * recorder and detector threads fed by the AppTest microphone, which plays the sound function in
 * real time. Sounds are functions of the sample index; tone() gives a sine of a given frequency,
 * and WHISTLE is a 2000 Hz one, inside the detector's 1000 to 4000 Hz band. Because detection runs
 * on its own threads, the tests wait with await and sleeps rather than only idling the looper.
 */
package com.kl.whistleapp.findphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.LongToDoubleFunction;

/** The detection switch, the service and whistle detection. */
public class DetectionTest extends AppTest {
    static final LongToDoubleFunction WHISTLE = tone(2000);

    static LongToDoubleFunction tone(double hz) {
        // Amplitude 8000 gives an RMS of about 8000/√2 ≈ 5657, far over the loudness minimum of
        // 500.
        return t -> 8000 * Math.sin(2 * Math.PI * hz * t / RecorderThread.SAMPLE_RATE);
    }

    @Test
    public void switchStartsTheServiceInTheForegroundAndStopsIt() throws Exception {
        MainActivity main = launch();
        main.service_toggle.performClick();
        MyForeGroundService service = startService();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(R.layout.custom_notification, notification.contentView.getLayoutId());
        // 1 is the switched-on value stored under tooglestatus.
        assertEquals(1, app.getSharedPreferences("whistleapp", Context.MODE_PRIVATE).getInt("tooglestatus", 0));
        RecorderThread recorder = service.recorderThread;
        assertTrue(recorder.isAlive());
        // startId 2 delivers a second start to the running service; its recorder thread must be
        // the same object afterwards.
        services.get(0).startCommand(0, 2);  // a repeated start keeps the one detection
        assertSame(recorder, service.recorderThread);

        main.service_toggle.performClick();
        assertEquals(MyForeGroundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        services.remove(0).destroy();
        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1));
        // A bounded join, so a thread that never ends fails the isAlive check instead of hanging
        // the test.
        recorder.join(1000);
        assertFalse(recorder.isAlive());
    }

    @Test
    public void whistleRaisesTheAlertsThatAreOn() throws Exception {
        // Flash on, a 600 ms vibration and ringer 3, which the asserts below tie to
        // R.raw.telephonic_pro.
        app.getSharedPreferences("whistleapp", Context.MODE_PRIVATE).edit().putBoolean("flashstatus", true)
                .putInt("commonvibe", 600).putInt("ringer", 3).commit();
        List<Boolean> torch = new CopyOnWriteArrayList<>();
        // The torch callbacks are the only record of the flash blinking; the handler puts them on
        // the main looper, which the await idles.
        app.getSystemService(CameraManager.class).registerTorchCallback(new CameraManager.TorchCallback() {
            @Override
            public void onTorchModeChanged(String cameraId, boolean enabled) {
                torch.add(enabled);
            }
        }, new Handler(Looper.getMainLooper()));
        launch().service_toggle.performClick();
        MyForeGroundService service = startService();

        sound = WHISTLE;
        // Each poll idles the main looper so posted alert work runs; it stops once the torch has
        // gone on and is off again, one full blink.
        await(() -> {
            idle(0);
            return torch.contains(true) && !torch.get(torch.size() - 1);
        });
        // Back to silence, so no further alert starts during the checks.
        sound = t -> 0;
        assertTrue(service.mediaPlayer.isPlaying());
        assertEquals(R.raw.telephonic_pro, shadowOf(service.mediaPlayer).getSourceResId());
        assertEquals(600, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());
        idle(0);
        assertEquals(List.of(true, false), torch.subList(torch.size() - 2, torch.size()));

        // a recording that can't be read plays nothing, and the other alerts still come
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, Uri.parse("no")), new IOException());
        // The vibration length changes too, so this alert can be told apart from the first.
        app.getSharedPreferences("whistleapp", Context.MODE_PRIVATE).edit().putInt("ringer", 8).putInt("commonvibe", 300).commit();
        // Called directly on the service, without the microphone or the detector.
        service.onWhistleDetected();
        assertFalse(service.mediaPlayer.isPlaying());
        assertEquals(300, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());
    }

    @Test
    public void onlyAWhistleIsHeardOnceAndNothingIsRaisedWhilePaused() throws Exception {
        AtomicInteger heard = new AtomicInteger();
        RecorderThread recorder = new RecorderThread();
        DetectorThread detector = new DetectorThread(recorder);
        detector.setOnSignalsDetectedListener(heard::incrementAndGet);
        recorder.start();
        detector.start();
        // A fixed seed, so the noise is the same on every run.
        Random random = new Random(1);
        // silence, a whistle too faint, a low hum, and broadband noise over which a whistle does not stand out
        for (LongToDoubleFunction other : List.<LongToDoubleFunction>of(t -> 0, t -> WHISTLE.applyAsDouble(t) / 40, tone(200),
                t -> 6000 * random.nextGaussian() + WHISTLE.applyAsDouble(t) / 2)) {
            sound = other;
            Thread.sleep(500);
        }
        assertEquals(0, heard.get());
        sound = WHISTLE;
        await(() -> heard.get() > 0);
        // 700 ms more of whistling is about 30 whistle-like frames; the count stays at 1 because
        // the detector only calls again after a frame that is not whistle-like.
        Thread.sleep(700);
        assertEquals(1, heard.get());
        // stopRecording wakes a detector waiting in nextFrame, which then gets null and leaves its
        // loop.
        recorder.stopRecording();
        detector.stopDetection();
        detector.join(1000);
        assertFalse(detector.isAlive());

        // 0 is the paused value that the notification's toggle writes; it is set before launch.
        app.getSharedPreferences("whistleapp", Context.MODE_PRIVATE).edit().putInt("detectstatus", 0).commit();
        launch().service_toggle.performClick();
        startService();
        Thread.sleep(700);  // still whistling
        assertFalse(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());
    }
}
