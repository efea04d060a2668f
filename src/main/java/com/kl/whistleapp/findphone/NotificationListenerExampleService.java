/*
 * Handles the broadcasts from the foreground notification's buttons. The music, flash and
 * vibration actions each flip a flag on a MainActivity object and commit it under the key
 * onWhistleDetected reads. They then swap the matching image in the activity and in
 * MyForeGroundService.contentView, and re-post the notification under MainActivity.id1.
 * Toggle_Action flips detectstatus between 1 and 0. Service_Close stores 0 under tooglestatus,
 * sets the activity's switch image to off and stops the service.
 */
package com.kl.whistleapp.findphone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

public class NotificationListenerExampleService extends BroadcastReceiver {
    /**
     * The music, flash and vibration state is read from and written to this object's fields, not
     * read from the preferences.
     */
    MainActivity act = new MainActivity();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts without an action are ignored.
        if (intent == null) return;
        if (intent.getAction() == null) return;
        if (intent.getAction().equals("Music_Action")) {
            if (!act.musicstatus) {
                act.musicstatus = true;
                act.music.setImageResource(R.drawable.music_presed);

                SharedPreferences.Editor pre_editor = context.getSharedPreferences("whistleapp", Context.MODE_PRIVATE).edit();
                pre_editor.putBoolean("musicstatus", act.musicstatus);
                // commit writes synchronously, so the next whistle already sees the new value.
                pre_editor.commit();
                MyForeGroundService.contentView.setImageViewResource(R.id.btn_nring, R.drawable.musicnoty_presed);
                // Posting again under the same id replaces the shown notification, which makes the
                // new button image visible.
                act.nm.notify(Integer.parseInt(act.id1), act.notification);
            } else {
                act.musicstatus = false;
                act.music.setImageResource(R.drawable.music_unpresed);

                SharedPreferences.Editor pre_editor = context.getSharedPreferences("whistleapp", Context.MODE_PRIVATE).edit();
                pre_editor.putBoolean("musicstatus", act.musicstatus);
                pre_editor.commit();

                MyForeGroundService.contentView.setImageViewResource(R.id.btn_nring, R.drawable.musicnoty_unpresed);
                act.nm.notify(Integer.parseInt(act.id1), act.notification);
            }
        } else if (intent.getAction().equals("Flash_Action")) {
            if (!act.flashstatus) {
                act.flashstatus = true;
                act.flash.setImageResource(R.drawable.flash_presed);

                SharedPreferences.Editor pre_editor = context.getSharedPreferences("whistleapp", Context.MODE_PRIVATE).edit();
                pre_editor.putBoolean("flashstatus", act.flashstatus);
                pre_editor.commit();

                MyForeGroundService.contentView.setImageViewResource(R.id.btn_nflash, R.drawable.flashnoty_presed);
                act.nm.notify(Integer.parseInt(act.id1), act.notification);
            } else {

                act.flashstatus = false;
                act.flash.setImageResource(R.drawable.flash_unpresed);

                SharedPreferences.Editor pre_editor = context.getSharedPreferences("whistleapp", Context.MODE_PRIVATE).edit();
                pre_editor.putBoolean("flashstatus", act.flashstatus);
                pre_editor.commit();

                MyForeGroundService.contentView.setImageViewResource(R.id.btn_nflash, R.drawable.flashnoty_unpresed);
                act.nm.notify(Integer.parseInt(act.id1), act.notification);
            }
        } else if (intent.getAction().equals("Vibe_Action")) {
            if (!act.vibestatus) {
                act.vibestatus = true;
                act.vibe.setImageResource(R.drawable.vibrate_presed);

                SharedPreferences.Editor pre_editor = context.getSharedPreferences("whistleapp", Context.MODE_PRIVATE).edit();
                pre_editor.putBoolean("vibestatus", act.vibestatus);
                pre_editor.commit();

                MyForeGroundService.contentView.setImageViewResource(R.id.btn_nvib, R.drawable.vibrationnoty_presed);
                act.nm.notify(Integer.parseInt(act.id1), act.notification);
            } else {
                act.vibestatus = false;
                act.vibe.setImageResource(R.drawable.vibrate_unpresed);

                SharedPreferences.Editor pre_editor = context.getSharedPreferences("whistleapp", Context.MODE_PRIVATE).edit();
                pre_editor.putBoolean("vibestatus", act.vibestatus);
                pre_editor.commit();

                MyForeGroundService.contentView.setImageViewResource(R.id.btn_nvib, R.drawable.vibrationnoty_unpresed);
                act.nm.notify(Integer.parseInt(act.id1), act.notification);
            }
        } else if (intent.getAction().equals("Toggle_Action")) {
            // A missing value counts as 1 (on). A stored 0 becomes 1, and any other value becomes
            // 0.
            int toggle_status = context.getSharedPreferences("whistleapp", Context.MODE_PRIVATE).getInt("detectstatus", 1);
            if (toggle_status == 0) {
                SharedPreferences.Editor pre_editor1 = context.getSharedPreferences("whistleapp", Context.MODE_PRIVATE).edit();
                pre_editor1.putInt("detectstatus", 1);
                pre_editor1.commit();
                MyForeGroundService.contentView.setImageViewResource(R.id.btn_toggle, R.drawable.detection_on);
                act.nm.notify(Integer.parseInt(act.id1), act.notification);
            } else {
                SharedPreferences.Editor pre_editor1 = context.getSharedPreferences("whistleapp", Context.MODE_PRIVATE).edit();
                pre_editor1.putInt("detectstatus", 0);
                pre_editor1.commit();
                MyForeGroundService.contentView.setImageViewResource(R.id.btn_toggle, R.drawable.detection_off);
                act.nm.notify(Integer.parseInt(act.id1), act.notification);
            }
        } else if (intent.getAction().equals("Service_Close")) {
            SharedPreferences.Editor pre_editor = context.getSharedPreferences("whistleapp", Context.MODE_PRIVATE).edit();
            pre_editor.putInt("tooglestatus", 0);
            pre_editor.commit();
            MainActivity.service_toggle.setImageResource(R.drawable.switch_off);
            // Stopping the service runs its onDestroy, which stops detection and cancels the
            // notification.
            Intent serviceIntent = new Intent(context, MyForeGroundService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.stopService(serviceIntent);
            } else {
                context.stopService(serviceIntent);
            }
        }
    }
}
