package com.kl.whistleapp.findphone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.LongToDoubleFunction;

/**
 * The host's part, as a phone would do it: the app launched from its launcher intent, services
 * created and started as the system would, a microphone that hears {@link #sound} in real time,
 * media that plays for a second, and a camera with a torch.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    final Application app = RuntimeEnvironment.getApplication();
    final List<ActivityController<?>> activities = new ArrayList<>();
    final List<ServiceController<?>> services = new ArrayList<>();
    /** The sample the microphone hears at each sample index; silence unless a test says. */
    volatile LongToDoubleFunction sound = t -> 0;

    @Before
    public void setUpHost() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowAudioRecord.setSourceProvider(recorder -> new ShadowAudioRecord.AudioRecordSource() {
            long t;

            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    buffer[offset + i] = (short) sound.applyAsDouble(t++);
                }
                try {
                    Thread.sleep(size * 1000L / RecorderThread.SAMPLE_RATE);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, app.getPackageName() + ".lifecycle-process");
    }

    @After
    public void tearDownHost() {
        activities.forEach(ActivityController::close);
        services.forEach(ServiceController::destroy);
        idle(1000);
    }

    /** The app as the launcher starts it. */
    MainActivity launch() {
        return start(MainActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** The activity that the app asked for last, started as the system would. */
    <T extends android.app.Activity> T next(Class<T> type) {
        return start(type, shadowOf(app).getNextStartedActivity());
    }

    <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        activities.add(controller);
        idle(0);
        return controller.get();
    }

    /** The service that the app started last, created and started as the system would. */
    MyForeGroundService startService() throws InterruptedException {
        ServiceController<MyForeGroundService> controller = Robolectric.buildService(MyForeGroundService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        services.add(controller);
        // The service builds its notification on its own thread: wait until it is in front.
        await(() -> shadowOf(controller.get()).getLastForegroundNotification() != null);
        Thread.sleep(200);
        return controller.get();
    }

    /** Waits, up to ten seconds, for what the app's own threads do in real time. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
