/*
 * Lets the user choose the alert sound from six bundled tones or a short microphone recording, or
 * open the screens for other tones and songs. Every choice is written to the "whistleapp"
 * preferences under ringer, selection_pose and selection_name, plus record_path for the recording,
 * and the name is copied into MainActivity.selectedRingTxt. One MediaPlayer in mediaplay is shared
 * by all taps: each tap releases the current player before a new one takes its place, so the field
 * always holds a player. Recording runs for three seconds into one fixed file and pauses the
 * foreground service's detection while the microphone is in use. Back stops recording and
 * playback, opens MainActivity and shows the interstitial ad if one has loaded.
 */
package com.kl.whistleapp.findphone;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.skyfishjy.library.RippleBackground;

import java.io.File;
import java.io.IOException;

public class Ringtone_Activity extends Activity implements View.OnClickListener {

    ImageView media_ringtone, record, play, back, moretones;
    LinearLayout ring_1, ring_2, ring_3, ring_4, ring_5, ring_6;
    /**
     * Folder named after the app_name string, directly under the external storage root.
     */
    String voiceStoragePath;
    /**
     * The only recording file, so each new recording overwrites the last one.
     */
    String voiceStoragePath1;

    private MediaRecorder mediaRecorder;
    /**
     * Starts as an empty player so the first tap's release() has something to free.
     */
    MediaPlayer mediaplay;
    RippleBackground rippleBackground;

    private AdView klAdView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.ringtone_activity);
        // The interstitial starts loading here so it has time to be ready by the time Back is
        // pressed.
        loadInterstitialAdMob();
        klAdView=findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        klAdView.loadAd(adRequest);

        ring_1 = this.findViewById(R.id.btn_ring1);
        ring_2 = this.findViewById(R.id.btn_ring2);
        ring_3 = this.findViewById(R.id.btn_ring3);
        ring_4 = this.findViewById(R.id.btn_ring4);
        ring_5 = this.findViewById(R.id.btn_ring5);
        ring_6 = this.findViewById(R.id.btn_ring6);


        moretones = this.findViewById(R.id.btn_moretones);
        media_ringtone = this.findViewById(R.id.btn_myringtone);
        record = this.findViewById(R.id.btn_myrecording);
        play = this.findViewById(R.id.btn_recplay);
        back = this.findViewById(R.id.btnback);
        ring_1.setOnClickListener(this);
        ring_2.setOnClickListener(this);
        ring_3.setOnClickListener(this);
        ring_4.setOnClickListener(this);
        ring_5.setOnClickListener(this);
        ring_6.setOnClickListener(this);


        media_ringtone.setOnClickListener(this);
        record.setOnClickListener(this);
        play.setOnClickListener(this);
        back.setOnClickListener(this);
        moretones.setOnClickListener(this);

        rippleBackground= findViewById(R.id.content);
        mediaplay = new MediaPlayer();

        voiceStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResources().getString(R.string.app_name);
        File file = new File(voiceStoragePath);
        // mkdir() makes only this last folder level, and its result is not checked.
        if (!file.exists()) {
            file.mkdir();
        }

        voiceStoragePath1 = voiceStoragePath + "/myrecording.wav";

        // The play button appears only when a recording from an earlier visit is already on disk.
        if(new File(voiceStoragePath1).exists())
        {
            play.setVisibility(View.VISIBLE);
        }
        else
        {
            play.setVisibility(View.GONE);
        }
    }
    /**
     * Stays null until the load callback succeeds, and is set back to null if loading fails.
     */
    private InterstitialAd klInterstitialAd;
    String TAG = "Full_ads";
    private void loadInterstitialAdMob() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this,getString(R.string.id_full), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        klInterstitialAd = interstitialAd;
                        Log.i(TAG, "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i(TAG, loadAdError.getMessage());
                        klInterstitialAd = null;
                    }
                });
    }
    /**
     * Shows nothing when no ad has loaded; it only logs, and the caller goes on either way.
     */
    private void showInterstitialAdMob(){
        if (klInterstitialAd != null) {
            klInterstitialAd.show(this);
        } else {
            Log.d("TAG", "The interstitial ad wasn't ready yet.");
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_moretones:
                Intent intrrtone1 = new Intent(Ringtone_Activity.this, DefaultTonesActivity.class);
                startActivity(intrrtone1);
                // Each of these cases finishes this screen after starting the next one, so it does
                // not stay underneath.
                finish();
                break;

            case R.id.btn_myringtone:

                Intent intent = new Intent(Ringtone_Activity.this, DisplaySongActivity.class);
                startActivity(intent);
                finish();
                break;

            case R.id.btn_myrecording:

                SharedPreferences klpod2 = getSharedPreferences("whistleapp", MODE_PRIVATE);
                // The read defaults to 0, so detection is left alone unless tooglestatus was
                // stored as 1.
                int toggle_temp=klpod2.getInt("tooglestatus",0);

                // Pause whistle detection while the microphone is used for recording
                if(toggle_temp==1){
                    // A null static instance means there is no service to pause, so recording goes
                    // ahead without stopping anything.
                    if(MyForeGroundService.myForeGroundService!=null){
                        try {
                            MyForeGroundService.myForeGroundService.stopDetection();
                            // This pause of half a second runs on the UI thread, before the
                            // recorder is started.
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

                rippleBackground.startRippleAnimation();
                startAudioRecording();

                // The play button stays hidden for the three seconds so the file is not played
                // while it is being written.
                play.setVisibility(View.GONE);
                record.setImageResource(R.drawable.record_presed);
                // Stop recording after three seconds and resume detection
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // The Runnable runs on the main thread, and it uses toggle_temp as read at
                        // tap time, so detection is restarted only if it was stopped here.
                        stopAudioRecording();
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        rippleBackground.stopRippleAnimation();
                        record.setImageResource(R.drawable.record_unpresed);
                        play.setVisibility(View.VISIBLE);

                        if(toggle_temp==1){
                            if(MyForeGroundService.myForeGroundService!=null){
                                MyForeGroundService.myForeGroundService.startDetection();
                            }
                        }

                    }
                }, 3000);
                break;

            case R.id.btn_recplay:

                if(new File(voiceStoragePath1).exists()){
                    SharedPreferences klSp = getSharedPreferences("whistleapp", MODE_PRIVATE);
                    SharedPreferences.Editor editor = klSp.edit();
                    // Ringer 8 marks the recording, and selection_pose -1 keeps it outside the six
                    // tone positions 0 to 5.
                    editor.putInt("ringer", 8);
                    editor.putString("record_path",voiceStoragePath1);
                    editor.putInt("selection_pose", -1);
                    editor.putString("selection_name", "myrecording");
                    editor.commit();

                    // The static field must already hold a view, or this line throws a
                    // NullPointerException.
                    MainActivity.selectedRingTxt.setText("myrecording");

                    // The old player is released before it is replaced, so a tone or a recording
                    // that is still playing stops here.
                    mediaplay.release();
                    mediaplay = MediaPlayer.create(this, Uri.parse(voiceStoragePath1));
                    if (mediaplay == null) {
                        // An empty or unreadable recording gives no player and plays nothing.
                        mediaplay = new MediaPlayer();
                        break;
                    }
                    mediaplay.start();
                    play.setImageResource(R.drawable.play_presed);
                    // The button stays disabled until the completion listener turns it back on, so
                    // a second tap cannot start an overlapping playback.
                    play.setEnabled(false);
                }else{
                    Toast.makeText(this, "No Recording available", Toast.LENGTH_SHORT).show();
                }

                // The listener goes on whatever mediaplay holds at this moment. With a recording,
                // that is the player just started, which stays in mediaplay so that a tone or Back
                // stops it. On completion it releases that player and re-enables the play button.
                mediaplay.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    public void onCompletion(MediaPlayer mp) {

                        mp.stop();
                        mp.release();
                        play.setImageResource(R.drawable.play_unpresed);
                        play.setEnabled(true);
                        // A fresh empty player keeps mediaplay non-null for the release() calls of
                        // later taps.
                        mediaplay = new MediaPlayer();
                    }

                });
                break;
            case R.id.btnback:
                // The on-screen back button uses the same cleanup as the system Back key.
                onBackPressed();
                break;

            // In every tone case, the player in mediaplay is released, and stopped first if it still
            // plays, before a new one replaces it. The tap stores ringer 1 to 6, selection_pose 0 to
            // 5 and a display name. For example, ring 3 stores ringer 3, pose 2, "telephonic pro".
            case R.id.btn_ring1:
                // This tap releases a recording that may be playing, and that player's completion
                // listener then never runs, so the play button is restored here.
                play.setImageResource(R.drawable.play_unpresed);
                play.setEnabled(true);
                if(mediaplay.isPlaying()){
                    mediaplay.stop();
                    mediaplay.release();
                    mediaplay = MediaPlayer.create(Ringtone_Activity.this, R.raw.leveling_up);
                    mediaplay.start();
                }else{
                    mediaplay.release();
                    mediaplay = MediaPlayer.create(Ringtone_Activity.this, R.raw.leveling_up);
                    mediaplay.start();
                }

                SharedPreferences klpo = getSharedPreferences("whistleapp", MODE_PRIVATE);
                SharedPreferences.Editor editor = klpo.edit();
                editor.putInt("ringer", 1);
                editor.putInt("selection_pose", 0);
                editor.putString("selection_name", "leveling up");
                // commit() writes synchronously, so the choice is on disk before the next tap
                // reads or overwrites it.
                editor.commit();
                MainActivity.selectedRingTxt.setText("leveling up");

                break;

            case R.id.btn_ring2:

                play.setImageResource(R.drawable.play_unpresed);
                play.setEnabled(true);
                if(mediaplay.isPlaying()){
                    mediaplay.stop();
                    mediaplay.release();
                    mediaplay = MediaPlayer.create(Ringtone_Activity.this, R.raw.marble_down);
                    mediaplay.start();
                }else{
                    mediaplay.release();
                    mediaplay = MediaPlayer.create(Ringtone_Activity.this, R.raw.marble_down);
                    mediaplay.start();
                }

                SharedPreferences klpo1 = getSharedPreferences("whistleapp", MODE_PRIVATE);
                SharedPreferences.Editor editor1 = klpo1.edit();
                editor1.putInt("ringer", 2);
                editor1.putInt("selection_pose", 1);
                editor1.putString("selection_name", "marble down");
                editor1.commit();
                MainActivity.selectedRingTxt.setText("marble down");

                break;

            case R.id.btn_ring3:

                play.setImageResource(R.drawable.play_unpresed);
                play.setEnabled(true);
                if(mediaplay.isPlaying()){
                    mediaplay.stop();
                    mediaplay.release();
                    mediaplay = MediaPlayer.create(Ringtone_Activity.this, R.raw.telephonic_pro);
                    mediaplay.start();
                }else{
                    mediaplay.release();
                    mediaplay = MediaPlayer.create(Ringtone_Activity.this, R.raw.telephonic_pro);
                    mediaplay.start();
                }

                SharedPreferences klpo12 = getSharedPreferences("whistleapp", MODE_PRIVATE);
                SharedPreferences.Editor editor12 = klpo12.edit();
                editor12.putInt("ringer", 3);
                editor12.putInt("selection_pose", 2);
                editor12.putString("selection_name", "telephonic pro");
                editor12.commit();

                MainActivity.selectedRingTxt.setText("telephonic pro");

                break;


            case R.id.btn_ring4:
                play.setImageResource(R.drawable.play_unpresed);
                play.setEnabled(true);
                if(mediaplay.isPlaying()){
                    mediaplay.stop();
                    mediaplay.release();
                    mediaplay = MediaPlayer.create(Ringtone_Activity.this, R.raw.exclamtrytuning);
                    mediaplay.start();
                }else{
                    mediaplay.release();
                    mediaplay = MediaPlayer.create(Ringtone_Activity.this, R.raw.exclamtrytuning);
                    mediaplay.start();
                }



                SharedPreferences klpo2 = getSharedPreferences("whistleapp", MODE_PRIVATE);
                SharedPreferences.Editor editor2 = klpo2.edit();
                editor2.putInt("ringer", 4);
                editor2.putInt("selection_pose", 3);
                editor2.putString("selection_name", "exclamtrytuning");
                editor2.commit();

                MainActivity.selectedRingTxt.setText("exclamtrytuning");

                break;


            case R.id.btn_ring5:
                play.setImageResource(R.drawable.play_unpresed);
                play.setEnabled(true);
                if(mediaplay.isPlaying()){
                    mediaplay.stop();
                    mediaplay.release();
                    mediaplay = MediaPlayer.create(Ringtone_Activity.this, R.raw.gold_horney);
                    mediaplay.start();
                }else{
                    mediaplay.release();
                    mediaplay = MediaPlayer.create(Ringtone_Activity.this, R.raw.gold_horney);
                    mediaplay.start();
                }



                SharedPreferences klpo3 = getSharedPreferences("whistleapp", MODE_PRIVATE);
                SharedPreferences.Editor editor3= klpo3.edit();
                editor3.putInt("ringer", 5);
                editor3.putInt("selection_pose", 4);
                editor3.putString("selection_name", "gold horney");
                editor3.commit();

                MainActivity.selectedRingTxt.setText("gold horney");

                break;



            case R.id.btn_ring6:
                play.setImageResource(R.drawable.play_unpresed);
                play.setEnabled(true);
                if(mediaplay.isPlaying()){
                    mediaplay.stop();
                    mediaplay.release();
                    mediaplay = MediaPlayer.create(Ringtone_Activity.this, R.raw.charming);
                    mediaplay.start();
                }else{
                    mediaplay.release();
                    mediaplay = MediaPlayer.create(Ringtone_Activity.this, R.raw.charming);
                    mediaplay.start();
                }




                SharedPreferences klpo4 = getSharedPreferences("whistleapp", MODE_PRIVATE);
                SharedPreferences.Editor editor4= klpo4.edit();
                editor4.putInt("ringer", 6);
                editor4.putInt("selection_pose", 5);
                editor4.putString("selection_name", "charming");
                editor4.commit();

                MainActivity.selectedRingTxt.setText("charming");

                break;



        }

    }
    /**
     * Captures microphone audio into voiceStoragePath1, replacing the earlier file. The setters
     * run in the order MediaRecorder requires: source, then output format, output file and
     * encoder, and only after that prepare() and start(). A failure in prepare() or start() is
     * only logged. The recorder stays in the field, so stopAudioRecording still stops and frees
     * it.
     */
    private void startAudioRecording() {

        mediaRecorder = new MediaRecorder();
        mediaRecorder.reset();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mediaRecorder.setOutputFile(voiceStoragePath1);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The record button is disabled while a recording runs, so a second tap cannot create
        // another recorder within the three seconds.
        record.setEnabled(false);

    }

    /**
     * Can be called when nothing is recording: with a null recorder it only re-enables the record
     * button, which is why onBackPressed calls it every time.
     */
    private void stopAudioRecording() {

        if (mediaRecorder != null) {
            try {
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                // stop() fails when the recorder never started or recorded nothing yet.
                e.printStackTrace();
            }
            mediaRecorder.reset();
            mediaRecorder.release();
            // Clearing the field makes a later call skip the stop and release steps instead of
            // acting on a released recorder.
            mediaRecorder = null;
        }
        record.setEnabled(true);
    }


    /**
     * Does not call super. It opens MainActivity explicitly and finishes, so going back always
     * lands on the main screen whichever screen opened this one.
     */
    @Override
    public void onBackPressed() {

        stopAudioRecording();
        if (mediaplay != null) {
            mediaplay.stop();
            mediaplay.release();
        }
        final Intent intr = new Intent(Ringtone_Activity.this, MainActivity.class);
        startActivity(intr);
        // The ad is shown after MainActivity is started and before this activity finishes, and
        // only if an ad has loaded.
        showInterstitialAdMob();
        finish();
    }
}
