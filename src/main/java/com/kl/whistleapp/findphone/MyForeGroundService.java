/*
 * Listens for whistles in a started service and answers each one with the alerts the user has
 * turned on. onStartCommand starts a recorder thread and a detector thread once and gives the
 * detector this service as its listener. Its onWhistleDetected reads the "whistleapp" preferences
 * to choose a sound, a vibration and a torch pulse. Each start also posts a message to a
 * background HandlerThread, which builds a custom notification and moves the service to the
 * foreground. The notification's buttons send broadcasts to NotificationListenerExampleService,
 * which edits the static contentView and re-posts MainActivity.notification. onDestroy stops the
 * threads, cancels the notification, releases the player and quits the looper.
 */
package com.kl.whistleapp.findphone;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import java.util.Random;

public class MyForeGroundService extends Service implements OnSignalsDetectedListener {

    private static final String TAG = "MyForegroundService";
    /**
     * Null whenever no detection is running; onStartCommand checks it so a second start does not
     * create a second recorder and detector.
     */
    RecorderThread recorderThread;
    private DetectorThread detectorThread;

    private ServiceHandler mServiceHandler;
    private Looper mServiceLooper;
    /**
     * Set by the constructor to the instance most recently constructed.
     */
    public static MyForeGroundService myForeGroundService;
    /**
     * Replaced each time getNotification runs; it is static so the broadcast receiver can swap
     * button images in the current notification layout.
     */
    public static RemoteViews contentView;
    /**
     * Starts as an empty player so that the first release() in onWhistleDetected and the one in
     * onDestroy have an object to act on.
     */
    MediaPlayer mediaPlayer = new MediaPlayer();

    public static final int DETECT_NONE = 0;
    public static final int DETECT_WHISTLE = 1;

    /**
     * DETECT_WHISTLE after startDetection and DETECT_NONE after stopDetection.
     */
    public static int selectedDetection;

    /**
     * Used only below API 23. onWhistleDetected opens it and off_flash releases it.
     */
    Camera screen_camera;

    Random r;

    /**
     * Records this instance in the static field.
     */
    public MyForeGroundService() {
        myForeGroundService = MyForeGroundService.this;
    }

    /**
     * All settings are read again on every whistle, so a change made from the notification buttons
     * applies to the next alert. Defaults are: sound, flash and vibration off; 300 ms vibration;
     * 400 ms flash; ringer 1; detection on.
     */
    @Override
    public void onWhistleDetected() {

        boolean music_on = getSharedPreferences("whistleapp", MODE_PRIVATE).getBoolean("musicstatus", false);
        boolean flash_on = getSharedPreferences("whistleapp", MODE_PRIVATE).getBoolean("flashstatus", false);
        boolean vibe_on = getSharedPreferences("whistleapp", MODE_PRIVATE).getBoolean("vibestatus", false);
        int common_vibe = getSharedPreferences("whistleapp", MODE_PRIVATE).getInt("commonvibe", 300);
        int common_flash = getSharedPreferences("whistleapp", MODE_PRIVATE).getInt("commonflash", 400);
        int Player_ID = getSharedPreferences("whistleapp", MODE_PRIVATE).getInt("ringer", 1);
        String ring_path = getSharedPreferences("whistleapp", MODE_PRIVATE).getString("song_path", "no");
        String record_path = getSharedPreferences("whistleapp", MODE_PRIVATE).getString("record_path", "no");
        int detect_status = getSharedPreferences("whistleapp", MODE_PRIVATE).getInt("detectstatus", 1);
        int sourceid = getSharedPreferences("whistleapp", MODE_PRIVATE).getInt("defsong_path", R.raw.leveling_up);

        // The threads keep running when detectstatus is 0, which the notification's toggle stores;
        // in that case nothing happens.
        if (detect_status == 1) {

            if (music_on) {
                // The earlier sound stops and its player is freed before the next one.
                mediaPlayer.release();
                // Values 1 to 6 pick a bundled sound, 7 the URI in song_path, 8 the URI in
                // record_path, and 9 the resource id stored under defsong_path.
                if (Player_ID == 1) {
                    mediaPlayer = MediaPlayer.create(this, R.raw.leveling_up);
                } else if (Player_ID == 2) {
                    mediaPlayer = MediaPlayer.create(this, R.raw.marble_down);
                } else if (Player_ID == 3) {
                    mediaPlayer = MediaPlayer.create(this, R.raw.telephonic_pro);
                } else if (Player_ID == 4) {
                    mediaPlayer = MediaPlayer.create(this, R.raw.exclamtrytuning);
                } else if (Player_ID == 5) {
                    mediaPlayer = MediaPlayer.create(this, R.raw.gold_horney);
                } else if (Player_ID == 6) {
                    mediaPlayer = MediaPlayer.create(this, R.raw.charming);
                } else if (Player_ID == 7) {
                    mediaPlayer = MediaPlayer.create(this, Uri.parse(ring_path));
                } else if (Player_ID == 8) {
                    mediaPlayer = MediaPlayer.create(this, Uri.parse(record_path));
                } else if (Player_ID == 9) {
                    mediaPlayer = MediaPlayer.create(this, sourceid);
                }

                if (mediaPlayer == null) {
                    // A song or recording that can't be read gives no player and no sound.
                    mediaPlayer = new MediaPlayer();
                } else if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                }
                // When playback ends, the player is stopped, released and replaced with an empty
                // one. The next whistle's release() then acts on that fresh object.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                        mp.stop();
                        mp.release();
                        mediaPlayer = new MediaPlayer();
                    }
                });
            }

            // Vibrates once for common_vibe milliseconds, 300 by default. API 26 and later use a
            // one-shot VibrationEffect at default amplitude; older versions use the duration-only
            // call.
            if (vibe_on) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createOneShot(common_vibe, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    vibrator.vibrate(common_vibe);
                }
            }

            if (flash_on) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    CameraManager myCameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
                    try {
                        // Turns on the torch of the first camera in the list. The sleep then
                        // blocks the calling thread for common_flash milliseconds (400 by default)
                        // before off_flash turns it off, so each whistle gives one pulse and the
                        // caller waits for it.
                        myCameraManager.setTorchMode(myCameraManager.getCameraIdList()[0], true);

                        try {
                            Thread.sleep(common_flash);
                            off_flash();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    } catch (CameraAccessException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Below API 23, the torch needs the old Camera API: set flash mode TORCH and
                    // start a preview on a camera this method opens itself.
                    try {
                        screen_camera = Camera.open();
                    } catch (Exception e) {
                        // The camera is held by another app: no flash this time.
                        e.printStackTrace();
                        // Flash is the last alert, so returning here skips only the flash; sound
                        // and vibration have already started.
                        return;
                    }
                    Camera.Parameters p = screen_camera.getParameters();
                    p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    screen_camera.setParameters(p);
                    screen_camera.startPreview();

                    try {
                        Thread.sleep(common_flash);
                        off_flash();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Ends the pulse started in onWhistleDetected. The old-API branch depends on screen_camera
     * having been opened there.
     */
    private void off_flash() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            CameraManager myCameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
            try {
                myCameraManager.setTorchMode(myCameraManager.getCameraIdList()[0], false);
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        } else {
            // The camera that the alert opened turns its torch off and is given back.
            Camera.Parameters p = screen_camera.getParameters();
            p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            screen_camera.setParameters(p);
            screen_camera.stopPreview();
            screen_camera.release();

        }
    }

    /**
     * Runs on the background looper made in onCreate. Each message builds a fresh notification and
     * calls startForeground with the start id from msg.arg1 as the notification id.
     */
    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            String dt = "MyService is running";
            // Kept in MainActivity.notification so the broadcast receiver can post it again after
            // changing contentView.
            MainActivity.notification = getNotification(dt);
            startForeground(msg.arg1, MainActivity.notification);
            Log.e(TAG, "should be foreground now.");
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The HandlerThread runs at background priority, and its looper lives until onDestroy quits
     * it.
     */
    @Override
    public void onCreate() {
        r = new Random();
        HandlerThread thread = new HandlerThread("ServiceStartArguments", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A repeated start keeps the detection that already runs.
        if (recorderThread == null) {
            startDetection();
        }

        // handleMessage reads only arg1, which carries the start id.
        Message msg = mServiceHandler.obtainMessage();
        msg.arg1 = startId;
        if (intent != null) {
            Bundle apps = intent.getExtras();
            msg.setData(apps);
            mServiceHandler.sendMessage(msg);

        } else {
            // A null intent, which the system passes when it restarts a sticky service, starts
            // detection but sends no message, so startForeground is not called for that start.
            Toast.makeText(this, "The Intent to start is null!", Toast.LENGTH_SHORT).show();
        }
        // Asks the system to recreate the service after it is killed.
        return Service.START_STICKY;
    }

    /**
     * The recorder is started first, and the detector is then built over it and given this service
     * as its listener.
     */
    public void startDetection() {
        selectedDetection = DETECT_WHISTLE;
        recorderThread = new RecorderThread();

        recorderThread.start();
        detectorThread = new DetectorThread(recorderThread);
        detectorThread.setOnSignalsDetectedListener(this);
        detectorThread.start();
    }

    /**
     * Nulls both fields after stopping them, so onStartCommand will start a new pair. A second
     * call only resets selectedDetection.
     */
    public void stopDetection() {
        if (recorderThread != null) {
            recorderThread.stopRecording();
            recorderThread = null;
        }
        if (detectorThread != null) {
            detectorThread.stopDetection();
            detectorThread = null;
        }
        selectedDetection = DETECT_NONE;
    }

    @Override
    public void onDestroy() {
        // Detection stops before the player is released and the looper quits.
        stopDetection();
        stopNotification();
        mediaPlayer.release();
        mServiceLooper.quit();
    }

    /**
     * Reads the four on/off settings to choose pressed or unpressed images. Each button gets a
     * broadcast with its own action, and dt becomes the content text. The notification is posted
     * on channel MainActivity.id1 with the custom layout as its content.
     */
    public Notification getNotification(String dt) {
        boolean music_on = getSharedPreferences("whistleapp", MODE_PRIVATE).getBoolean("musicstatus", false);
        boolean flash_on = getSharedPreferences("whistleapp", MODE_PRIVATE).getBoolean("flashstatus", false);
        boolean vibe_on = getSharedPreferences("whistleapp", MODE_PRIVATE).getBoolean("vibestatus", false);
        int detect_status = getSharedPreferences("whistleapp", MODE_PRIVATE).getInt("detectstatus", 1);

        contentView = new RemoteViews(getPackageName(), R.layout.custom_notification);
        contentView.setTextColor(R.id.tvNotificationTitle, ContextCompat.getColor(this, android.R.color.black));
        contentView.setTextViewText(R.id.tvNotificationTitle, "Whistle to find phone");

        if (detect_status == 1) {
            contentView.setImageViewResource(R.id.btn_toggle, R.drawable.detection_on);
        } else {
            contentView.setImageViewResource(R.id.btn_toggle, R.drawable.detection_off);
        }
        PendingIntent detection = getPendingIntent(this, "Toggle_Action");
        contentView.setOnClickPendingIntent(R.id.btn_toggle, detection);

        if (music_on) {
            contentView.setImageViewResource(R.id.btn_nring, R.drawable.musicnoty_presed);
        } else {
            contentView.setImageViewResource(R.id.btn_nring, R.drawable.musicnoty_unpresed);
        }

        PendingIntent music = getPendingIntent(this, "Music_Action");
        contentView.setOnClickPendingIntent(R.id.btn_nring, music);

        if (flash_on) {
            contentView.setImageViewResource(R.id.btn_nflash, R.drawable.flashnoty_presed);
        } else {
            contentView.setImageViewResource(R.id.btn_nflash, R.drawable.flashnoty_unpresed);
        }

        PendingIntent flash = getPendingIntent(this, "Flash_Action");
        contentView.setOnClickPendingIntent(R.id.btn_nflash, flash);

        if (vibe_on) {
            contentView.setImageViewResource(R.id.btn_nvib, R.drawable.vibrationnoty_presed);
        } else {
            contentView.setImageViewResource(R.id.btn_nvib, R.drawable.vibrationnoty_unpresed);
        }

        PendingIntent vibe = getPendingIntent(this, "Vibe_Action");
        contentView.setOnClickPendingIntent(R.id.btn_nvib, vibe);
        contentView.setTextViewText(R.id.btn_nclose, "Exit");
        PendingIntent stop_service = getPendingIntent(this, "Service_Close");
        contentView.setOnClickPendingIntent(R.id.btn_nclose, stop_service);

        return new NotificationCompat.Builder(getApplicationContext(), MainActivity.id1)
                .setSmallIcon(R.drawable.notification_icon)
                .setOngoing(true)
                .setChannelId(MainActivity.id1)
                .setContentTitle("Service")
                .setContentText(dt)
                .setContent(contentView).build();
    }

    /**
     * All buttons use request code 0. Their intents differ by action, so the system keeps them as
     * separate PendingIntents rather than merging them.
     */
    private static PendingIntent getPendingIntent(Context context, String action) {
        Intent intent = new Intent(context, NotificationListenerExampleService.class);
        intent.setAction(action);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * MainActivity.id1 serves as both the channel id and this notification id, so it must hold a
     * decimal integer string, or parseInt throws.
     */
    public void stopNotification() {
        NotificationManager nc = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nc.cancel(Integer.parseInt(MainActivity.id1));
    }
}
